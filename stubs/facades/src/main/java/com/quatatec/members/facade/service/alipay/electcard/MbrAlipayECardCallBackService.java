// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.alipay.electcard;

import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.members.facade.vo.alipay.electcard.AlipayElectCardFromNotifyVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "mbrAlipayECardCallBackService")
public interface MbrAlipayECardCallBackService {

    @PostMapping("/mbrAlipayECardCallBackService/cardNotify")
    ResponseData<ResponseOpenCardModel> cardNotify(@RequestBody AlipayElectCardFromNotifyVo alipayElectCardFromNotifyVo);
}
