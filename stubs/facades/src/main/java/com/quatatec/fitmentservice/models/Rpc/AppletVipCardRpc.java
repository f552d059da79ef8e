// Stands in for the facade of the fitment service (fitmentservice), which can't be had: its Feign client.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.vo.AppletPayVipCardRequestVO;
import com.quatatec.fitmentservice.models.vo.AppletPayVipCardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "fitment-service", contextId = "appletVipCardRpc", path = "/appletVipCardRpc")
public interface AppletVipCardRpc {

    @PostMapping("/queryAppletPayVipCard")
    ResponseData<List<AppletPayVipCardResponseVO>> queryAppletPayVipCard(@RequestBody AppletPayVipCardRequestVO appletPayVipCardRequestVO);
}
