// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.electcard;

import com.quatatec.members.facade.vo.MbrCardLabelRefVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "mbrBrandLabelRelRpcService")
public interface MbrBrandLabelRelRpcService {

    @GetMapping("/mbrBrandLabelRelRpcService/queryMbrBrandLabelRel")
    ResponseData<List<MbrCardLabelRefVO>> queryMbrBrandLabelRel(@RequestParam("sysBrandId") Long sysBrandId);
}
