// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "wxPublicServiceFeign", path = "/wxPublicServiceFeign")
public interface WxPublicServiceFeign {

    @GetMapping("/getWxPublicPOByAppId")
    ResponseData<WxPublicPO> getWxPublicPOByAppId(@RequestParam("appId") String appId);

    @GetMapping("/getMallBySysBrandId")
    ResponseData<WxPublicPO> getMallBySysBrandId(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getAccessTokenByAppId")
    ResponseData<String> getAccessTokenByAppId(@RequestParam("appId") String appId);

    @GetMapping("/getWxPublicBySysBrandId")
    ResponseData<WxPublicPO> getWxPublicBySysBrandId(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getWxPublicListBySysBrandId")
    ResponseData<List<WxPublicPO>> getWxPublicListBySysBrandId(@RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getWxPublicInfo")
    ResponseData<WxPublicPO> getWxPublicInfo(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId, @RequestParam("type") String type, @RequestParam("status") String status);
}
