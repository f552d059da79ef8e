// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.ur;

import com.quatatec.members.facade.ur.vo.MiniUrOrderRequestVo;
import com.quatatec.members.facade.ur.vo.MiniUrOrderResponseVo;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordDetailReqVo;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordDetailResVo;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordResVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "urOrderApiService")
public interface UrOrderApiService {

    @PostMapping("/urOrderApiService/getUrOrderRecord")
    ResponseData<PageInfo<MiniUrOrderResponseVo>> getUrOrderRecord(@RequestBody MiniUrOrderRequestVo miniUrOrderRequestVo);

    @GetMapping("/urOrderApiService/queryRechargeCardConsumeRecord")
    ResponseData<PageInfo<UrRechargeConsumeRecordResVo>> queryRechargeCardConsumeRecord(@RequestParam("memberCode") String memberCode, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("pageNumber") Integer pageNumber, @RequestParam(value = "pageSize", required = false) Integer pageSize);

    @PostMapping("/urOrderApiService/queryRechargeCardConsumeRecordDetail")
    ResponseData<UrRechargeConsumeRecordDetailResVo> queryRechargeCardConsumeRecordDetail(@RequestBody UrRechargeConsumeRecordDetailReqVo urRechargeConsumeRecordDetailReqVo);
}
