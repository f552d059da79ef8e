// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.ur;

import com.quatatec.members.facade.ur.vo.UrIntegralRequestVo;
import com.quatatec.members.facade.ur.vo.UrIntegralResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "urIntegralApiService")
public interface UrIntegralApiService {

    @PostMapping("/urIntegralApiService/getUrIntegralRecord")
    ResponseData<PageInfo<UrIntegralResponseVo>> getUrIntegralRecord(@RequestBody UrIntegralRequestVo urIntegralRequestVo);
}
