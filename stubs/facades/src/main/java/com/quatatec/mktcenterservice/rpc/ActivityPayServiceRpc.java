// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vo.MemberInfoModelVOActivity;
import com.quatatec.mktcenterservice.models.vo.MktActivityPayVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityPayServiceRpc")
public interface ActivityPayServiceRpc {

    @PostMapping("/activityPayServiceRpc/selectActivityBrandList")
    ResponseData selectActivityBrandList(@RequestBody MktActivityPayVo activityVO);

    @PostMapping("/activityPayServiceRpc/excuseActivityPay")
    ResponseData excuseActivityPay(@RequestBody MemberInfoModelVOActivity memberInfoVO);
}
