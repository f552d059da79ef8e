// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "cusHqCouponTranServiceFeign", path = "/cusHqCouponTranServiceFeign")
public interface CusHqCouponTranServiceFeign {

    @PostMapping("/couponCardCheck")
    ResponseData<HqCouponTranResponseVO> couponCardCheck(
            @RequestBody HqCouponTranRequestVO hqCouponTranRequestVO);
}
