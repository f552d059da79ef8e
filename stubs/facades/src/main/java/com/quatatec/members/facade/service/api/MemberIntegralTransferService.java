// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MbrIntegralTransferModel;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "memberIntegralTransferService")
public interface MemberIntegralTransferService {

    @PostMapping("/memberIntegralTransferService/addIntegralTransfer")
    ResponseData<String> addIntegralTransfer(@RequestBody MbrIntegralTransferModel mbrIntegralTransferModel);

    @PostMapping("/memberIntegralTransferService/integralRecipient")
    ResponseData<String> integralRecipient(@RequestBody MbrIntegralTransferModel mbrIntegralTransferModel);
}
