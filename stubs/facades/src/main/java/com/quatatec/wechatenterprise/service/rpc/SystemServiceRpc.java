// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had: its Feign client.
package com.quatatec.wechatenterprise.service.rpc;

import com.quatatec.centerstageservice.models.vo.WxqyLoginResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.po.MiniProgramLoginParam;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "wechatenterprise-service", contextId = "systemServiceRpc", path = "/systemServiceRpc")
public interface SystemServiceRpc {

    @PostMapping("/miniProgramLogin")
    ResponseData<WxqyLoginResponseVO> miniProgramLogin(@RequestBody MiniProgramLoginParam miniProgramLoginParam);
}
