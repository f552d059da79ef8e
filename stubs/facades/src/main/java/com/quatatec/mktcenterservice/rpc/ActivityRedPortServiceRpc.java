// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vo.MktRedPortRecordVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityRedPortServiceRpc")
public interface ActivityRedPortServiceRpc {

    @PostMapping("/activityRedPortServiceRpc/updateRedPort")
    ResponseData updateRedPort(@RequestBody MktRedPortRecordVO mktRedPortRecordVO);
}
