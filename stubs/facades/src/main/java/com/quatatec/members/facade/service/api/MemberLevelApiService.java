// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.members.facade.vo.PayLevelCardRequestVO;
import com.quatatec.members.facade.vo.PayLevelCardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberLevelApiService")
public interface MemberLevelApiService {

    @GetMapping("/memberLevelApiService/queryAllLevelList")
    ResponseData<List<MbrLevelModel>> queryAllLevelList(@RequestParam("brandId") Long brandId);

    @GetMapping("/memberLevelApiService/queryLevelList")
    List<MbrLevelModel> queryLevelList(@RequestParam("brandId") Long brandId);

    @GetMapping("/memberLevelApiService/queryLevelModel")
    ResponseData<MbrLevelModel> queryLevelModel(@RequestParam("mbrLevelId") Long mbrLevelId);

    @GetMapping("/memberLevelApiService/queryMemberSys")
    ResponseData<MembersSysModel> queryMemberSys(@RequestParam("brandId") Long brandId);

    @PostMapping("/memberLevelApiService/queryPayLevelCard")
    ResponseData<PayLevelCardResponseVO> queryPayLevelCard(@RequestBody PayLevelCardRequestVO payLevelCardRequestVO);
}
