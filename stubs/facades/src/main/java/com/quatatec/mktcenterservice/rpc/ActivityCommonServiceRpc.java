// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityCommonServiceRpc")
public interface ActivityCommonServiceRpc {

    @PostMapping("/activityCommonServiceRpc/addPrizeAddress")
    ResponseData addPrizeAddress(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    @PostMapping("/activityCommonServiceRpc/addPrizeAddressNew")
    ResponseData addPrizeAddressNew(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);
}
