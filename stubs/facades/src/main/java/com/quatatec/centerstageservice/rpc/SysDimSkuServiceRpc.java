// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysDimSkuPo;
import com.quatatec.centerstageservice.models.rpc.SysDimSkuRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "centerstage-service", contextId = "sysDimSkuServiceRpc", path = "/sysDimSkuServiceRpc")
public interface SysDimSkuServiceRpc {

    @PostMapping("/getOffLineGoodsInfo")
    ResponseData<SysDimSkuRpc> getOffLineGoodsInfo(@RequestBody List<SysDimSkuPo> sysDimSkuPos);
}
