// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.MktGeneralizePvRecordBo;
import com.quatatec.mktcenterservice.models.vo.MktGeneralizeVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "mktGeneralizeChannelServiceRpc")
public interface MktGeneralizeChannelServiceRpc {

    @GetMapping("/mktGeneralizeChannelServiceRpc/getGeneralizeVoById")
    ResponseData<MktGeneralizeVo> getGeneralizeVoById(@RequestParam(value = "sysCompanyId", required = false) Long sysCompanyId, @RequestParam(value = "sysBrandId", required = false) Long sysBrandId, @RequestParam(value = "mktGeneralizeId", required = false) Long mktGeneralizeId);

    @PostMapping("/mktGeneralizeChannelServiceRpc/addQrPvRecord")
    ResponseData<String> addQrPvRecord(@RequestBody MktGeneralizePvRecordBo mktGeneralizePvRecordBo);
}
