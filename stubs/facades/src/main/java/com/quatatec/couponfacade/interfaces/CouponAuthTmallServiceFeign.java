// Stands in for the facade of the coupon service (couponfacade), which can't be had: its Feign client.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.mktcenterservice.models.vo.ActivityManualVO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "coupon-service", contextId = "couponAuthTmallServiceFeign", path = "/couponAuthTmallServiceFeign")
public interface CouponAuthTmallServiceFeign {

    @PostMapping("/getTaobaoName")
    ResponseData<String> getTaobaoName(@RequestBody ActivityManualVO activityManualVO);

    @PostMapping("/getTmallNick")
    ResponseData<String> getTmallNick(@RequestBody CouponRecordVO couponRecordVO);
}
