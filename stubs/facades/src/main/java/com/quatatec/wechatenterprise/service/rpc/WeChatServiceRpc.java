// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had: its Feign client.
package com.quatatec.wechatenterprise.service.rpc;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.vo.StaffCardResponseVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "wechatenterprise-service", contextId = "weChatServiceRpc", path = "/weChatServiceRpc")
public interface WeChatServiceRpc {

    @GetMapping("/getStoreStaffInfo")
    ResponseData<StaffCardResponseVO> getStoreStaffInfo(@RequestParam("memberCode") String memberCode);
}
