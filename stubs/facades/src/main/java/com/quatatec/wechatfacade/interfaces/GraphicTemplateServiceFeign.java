// Stands in for the facade of the WeChat service (wechatfacade), which can't be had: its Feign client for graphic templates and mass sending.
package com.quatatec.wechatfacade.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;
import java.util.Map;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechat-service", contextId = "graphicTemplateServiceFeign", path = "/graphicTemplateServiceFeign")
public interface GraphicTemplateServiceFeign {

    @PostMapping("/obtainGraphicTemplate")
    ResponseData<Map<String, Object>> obtainGraphicTemplate(@RequestBody Map<String, Object> obtainGraphic);

    @PostMapping("/groupSending")
    ResponseData<Object> groupSending(@RequestBody Map<String, Object> obtainGraphic);

    @GetMapping("/groupSendingDoing")
    ResponseData<Object> groupSendingDoing(@RequestParam("msgId") String msgId, @RequestParam("brandId") Long brandId);

    @GetMapping("/groupSendDelete")
    ResponseData<Object> groupSendDelete(@RequestParam("msgId") String msgId, @RequestParam("brandId") Long brandId);
}
