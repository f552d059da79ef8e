// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.vg;

import com.quatatec.members.facade.models.po.IntegralRechargeRecordPO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordAddRequestVO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordCalculationRequestVO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordPaidVO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordSearchRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "vgIntegralRechargeRecordApiService")
public interface VGIntegralRechargeRecordApiService {

    @PostMapping("/vgIntegralRechargeRecordApiService/addIntegralRechargeRecord")
    ResponseData<IntegralRechargeRecordPO> addIntegralRechargeRecord(@RequestBody VGIntegralRechargeRecordAddRequestVO vgIntegralRechargeRecordAddRequestVO);

    @PostMapping("/vgIntegralRechargeRecordApiService/calculationAmount")
    ResponseData<Integer> calculationAmount(@RequestBody VGIntegralRechargeRecordCalculationRequestVO vgIntegralRechargeRecordCalculationRequestVO);

    @PostMapping("/vgIntegralRechargeRecordApiService/paid")
    ResponseData paid(@RequestBody VGIntegralRechargeRecordPaidVO vgIntegralRechargeRecordPaidVO);

    @PostMapping("/vgIntegralRechargeRecordApiService/queryIntegralRechargeRecordByOrderNo")
    ResponseData<IntegralRechargeRecordPO> queryIntegralRechargeRecordByOrderNo(@RequestBody VGIntegralRechargeRecordSearchRequestVO vgIntegralRechargeRecordSearchRequestVO);
}
