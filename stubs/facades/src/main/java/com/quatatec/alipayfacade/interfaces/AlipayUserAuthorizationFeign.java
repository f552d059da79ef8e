// Stands in for the facade of the Alipay service (alipayfacade), which can't be had: its Feign client.
package com.quatatec.alipayfacade.interfaces;

import com.quatatec.alipayfacade.models.vo.AlipayCodeResolveVo;
import com.quatatec.alipayfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.alipayfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "alipay-service", contextId = "alipayUserAuthorizationFeign", path = "/alipayUserAuthorizationFeign")
public interface AlipayUserAuthorizationFeign {

    @PostMapping("/getPhoneNumber")
    ResponseData<UserAuthorizationGetPhoneNumberResponseVO> getPhoneNumber(@RequestBody UserAuthorizationGetPhoneNumberRequestVO userAuthorizationGetPhoneNumberRequestVO);

    @GetMapping("/byCode")
    ResponseData<AlipayCodeResolveVo> byCode(@RequestParam("code") String code, @RequestParam("appid") String appid);
}
