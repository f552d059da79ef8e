// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestJPGVO;
import com.quatatec.wechatfacade.models.vo.UrlMinaQRCodeCreateRequestVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "qRCodeServiceFeign", path = "/qRCodeServiceFeign")
public interface QRCodeServiceFeign {

    @GetMapping("/queryParam")
    ResponseData<String> queryParam(@RequestParam("paramId") Long paramId);

    @PostMapping("/createMiniprgmQRCodeJPG")
    ResponseData<String> createMiniprgmQRCodeJPG(@RequestBody CreateMiniprgmQRCodeRequestJPGVO createMiniprgmQRCodeRequestJPGVO);

    @PostMapping("/createUrlMinaQRCode")
    ResponseData<String> createUrlMinaQRCode(@RequestBody UrlMinaQRCodeCreateRequestVO urlMinaQRCodeCreateRequestVO);
}
