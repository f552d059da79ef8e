// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.electcard;

import com.quatatec.members.facade.vo.MbrElectCardOpenErrorVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "mbrElectCardOpenErrorRpcService")
public interface MbrElectCardOpenErrorRpcService {

    @PostMapping("/mbrElectCardOpenErrorRpcService/deleteByVo")
    ResponseData deleteByVo(@RequestBody MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo);

    @PostMapping("/mbrElectCardOpenErrorRpcService/getByVo")
    ResponseData<MbrElectCardOpenErrorVo> getByVo(@RequestBody MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo);

    @PostMapping("/mbrElectCardOpenErrorRpcService/saveByVo")
    ResponseData<Long> saveByVo(@RequestBody MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo);

    @PostMapping("/mbrElectCardOpenErrorRpcService/updateByVo")
    ResponseData updateByVo(@RequestBody MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo);
}
