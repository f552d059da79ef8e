// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.service.card.request.RequestOpenCardModel;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "miniProgramOpenCardService")
public interface MiniProgramOpenCardService {

    @PostMapping("/miniProgramOpenCardService/openCard")
    ResponseOpenCardModel openCard(@RequestBody RequestOpenCardModel requestOpenCardModel);

    @PostMapping("/miniProgramOpenCardService/openCardV")
    ResponseData<ResponseOpenCardModel> openCardV(@RequestBody RequestOpenCardModel requestOpenCardModel);
}
