// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had: its Feign client.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.bo.StoreStaffRelBo;
import com.quatatec.centerstageservice.models.vo.StoreStaffRelReqVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "centerstage-service", contextId = "storeStaffRelServiceRpc", path = "/storeStaffRelServiceRpc")
public interface StoreStaffRelServiceRpc {

    @PostMapping("/queryStoreIdByGuideId")
    ResponseData<List<StoreStaffRelBo>> queryStoreIdByGuideId(@RequestBody StoreStaffRelReqVo storeStaffRelReqVo);
}
