// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.electcard;

import com.quatatec.members.facade.vo.MbrElectCardVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "electCardConfigApiService")
public interface ElectCardConfigApiService {

    @GetMapping("/electCardConfigApiService/queryElectCardConfigByCardId")
    ResponseData<MbrElectCardVO> queryElectCardConfigByCardId(@RequestParam("cardId") String cardId);
}
