// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had: its Feign client.
package com.quatatec.wechatenterprise.service.rpc;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.po.WxqyStaffCardPO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechatenterprise-service", contextId = "wxqyStaffCardRpc", path = "/wxqyStaffCardRpc")
public interface WxqyStaffCardRpc {

    @GetMapping("/getStaffCard")
    ResponseData<WxqyStaffCardPO> getStaffCard(@RequestParam("staffCode") String staffCode, @RequestParam("sysBrandId") Long sysBrandId);
}
