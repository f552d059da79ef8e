// Stands in for the facade of the Alipay service (alipayfacade), which can't be had: its Feign client.
package com.quatatec.alipayfacade.interfaces;

import com.quatatec.alipayfacade.models.po.AlipayPublicPo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "alipay-service", contextId = "alipayPublicServiceFeign", path = "/alipayPublicServiceFeign")
public interface AlipayPublicServiceFeign {

    @GetMapping("/getAlipayPublicByAppid")
    ResponseData<AlipayPublicPo> getAlipayPublicByAppid(@RequestParam("appid") String appid);
}
