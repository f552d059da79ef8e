// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had: its Feign client.
package com.quatatec.centercontrolservice.rpc;

import com.quatatec.centercontrolservice.models.vo.BrandBusinessFusionPayMethodVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "centercontrol-service", contextId = "brandBusinessFusionPayRpcService", path = "/brandBusinessFusionPayRpcService")
public interface BrandBusinessFusionPayRpcService {

    @GetMapping("/getBrandBusinessFusionPayByBrandId")
    ResponseData<List<BrandBusinessFusionPayMethodVo>> getBrandBusinessFusionPayByBrandId(@RequestParam("sysBrandId") Long sysBrandId, @RequestParam("businessChannelCode") String businessChannelCode);
}
