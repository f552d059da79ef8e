// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.po.AppletResourcesPO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "fitment-service", contextId = "mbrCenterPictureRpc", path = "/mbrCenterPictureRpc")
public interface MbrCenterPictureRpc {

    @GetMapping("/showMbrCenterPictures")
    ResponseData<List<AppletResourcesPO>> showMbrCenterPictures(@RequestParam("modularCode") String modularCode, @RequestParam("sysBrandId") Long sysBrandId);

    @GetMapping("/getIsShareImg")
    ResponseData<Object> getIsShareImg(@RequestParam("sysBrandId") Long sysBrandId);
}
