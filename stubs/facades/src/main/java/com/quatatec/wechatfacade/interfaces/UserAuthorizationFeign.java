// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoResponseVO;
import com.quatatec.wechatfacade.models.vo.WxCodeResolveVo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "userAuthorizationFeign", path = "/userAuthorizationFeign")
public interface UserAuthorizationFeign {

    @GetMapping("/wxCodeResolve")
    ResponseData<WxCodeResolveVo> wxCodeResolve(@RequestParam("code") String code, @RequestParam("appid") String appid);

    @GetMapping("/byCode")
    ResponseData<String> byCode(@RequestParam("code") String code, @RequestParam("appid") String appid);

    @PostMapping("/getPhoneNumber")
    ResponseData<UserAuthorizationGetPhoneNumberResponseVO> getPhoneNumber(@RequestBody UserAuthorizationGetPhoneNumberRequestVO userAuthorizationGetPhoneNumberRequestVO);

    @PostMapping("/getUserInfo")
    ResponseData<UserAuthorizationGetUserInfoResponseVO> getUserInfo(@RequestBody UserAuthorizationGetUserInfoRequestVO userAuthorizationGetUserInfoRequestVO);
}
