// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.bo.MiniProgramEuCurrencyRecordBo;
import com.quatatec.members.facade.vo.MiniProgramQueryEuCurrencyRecordVo;
import com.quatatec.members.facade.vo.MiniProgramQueryEuCurrencyValueVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "euCurrencyApiService")
public interface EuCurrencyApiService {

    @PostMapping("/euCurrencyApiService/queryEuCurrencyRecord")
    ResponseData<PageInfo<MiniProgramEuCurrencyRecordBo>> queryEuCurrencyRecord(@RequestBody MiniProgramQueryEuCurrencyRecordVo miniProgramQueryEuCurrencyRecordVo);

    @PostMapping("/euCurrencyApiService/queryEuCurrencyValue")
    ResponseData queryEuCurrencyValue(@RequestBody MiniProgramQueryEuCurrencyValueVo miniProgramQueryEuCurrencyValueVo);
}
