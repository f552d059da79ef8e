// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.MiniProgramPropertyVipCardShowBo;
import com.quatatec.members.facade.vo.ExtendPropertyFormVO;
import com.quatatec.members.facade.vo.ExtendPropertyValueVO;
import com.quatatec.members.facade.vo.PersonalDataVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "wxAppletApiService")
public interface WxAppletApiService {

    @GetMapping("/wxAppletApiService/existsPhone")
    ResponseData<Boolean> existsPhone(@RequestParam("brandId") Long brandId, @RequestParam("phone") String phone);

    @PostMapping("/wxAppletApiService/getBaseAndExtendPropertyValue")
    ResponseData<PersonalDataVo> getBaseAndExtendPropertyValue(@RequestBody MemberInfoModel memberInfoModel);

    @GetMapping("/wxAppletApiService/getMiniProgramPropertyIntegral")
    ResponseData getMiniProgramPropertyIntegral(@RequestParam("brandId") Long brandId, @RequestParam(value = "memberCardNo", required = false) String memberCardNo, @RequestParam("memberCode") String memberCode);

    @GetMapping("/wxAppletApiService/getMiniProgramPropertyVipCardShow")
    ResponseData<List<MiniProgramPropertyVipCardShowBo>> getMiniProgramPropertyVipCardShow(@RequestParam("brandId") Long brandId, @RequestParam("memberCode") String memberCode);

    @GetMapping("/wxAppletApiService/getOpenCardStoreId")
    ResponseData<Long> getOpenCardStoreId(@RequestParam("memberCode") String memberCode);

    @GetMapping("/wxAppletApiService/getServiceStoreId")
    ResponseData<Long> getServiceStoreId(@RequestParam("memberCode") String memberCode);

    @GetMapping("/wxAppletApiService/sendVerificationEmail")
    ResponseData sendVerificationEmail(@RequestParam("memberCode") String memberCode, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId, @RequestParam("email") String email);

    @PostMapping("/wxAppletApiService/updateBaseAndExtendPropertyValue")
    ResponseData updateBaseAndExtendPropertyValue(@RequestBody ExtendPropertyValueVO extendPropertyValueVO);

    @GetMapping("/wxAppletApiService/updateOpenCardStoreIdByMemberCode")
    ResponseData updateOpenCardStoreIdByMemberCode(@RequestParam("storeId") Long storeId, @RequestParam("memberCode") String memberCode);

    @PostMapping("/wxAppletApiService/updatePropertyValueForm")
    ResponseData<Integer> updatePropertyValueForm(@RequestBody ExtendPropertyFormVO extendPropertyFormVO);
}
