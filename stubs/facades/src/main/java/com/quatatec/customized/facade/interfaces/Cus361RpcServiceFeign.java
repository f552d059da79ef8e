// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.Cus361RechargeCardListResponseVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeInfoRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordListResponseVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "cus361RpcServiceFeign", path = "/cus361RpcServiceFeign")
public interface Cus361RpcServiceFeign {

    @PostMapping("/getCardNoRechargeList")
    ResponseData<Cus361RechargeCardListResponseVO> getCardNoRechargeList(
            @RequestBody Cus361RechargeInfoRequestVo cus361RechargeInfoRequestVo);

    @PostMapping("/getRechargeRecordListByPetCard")
    ResponseData<Cus361RechargeRecordListResponseVo> getRechargeRecordListByPetCard(
            @RequestBody Cus361RechargeRecordRequestVo cus361RechargeRecordRequestVo);
}
