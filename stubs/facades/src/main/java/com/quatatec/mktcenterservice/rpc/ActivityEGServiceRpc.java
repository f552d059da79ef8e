// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityEGServiceRpc")
public interface ActivityEGServiceRpc {

    @PostMapping("/activityEGServiceRpc/getMktActivityBO2C")
    ResponseData<MktActivityDetailAndPicture> getMktActivityBO2C(@RequestBody ProbabilityVO probabilityVO);

    @PostMapping("/activityEGServiceRpc/getEGPrizeRecordList")
    ResponseData<List<MktActivityPrizeRecordPO>> getEGPrizeRecordList(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    @PostMapping("/activityEGServiceRpc/getMktActivityPOWithBLOBs")
    ResponseData<MktActivityDetailAndPicture> getMktActivityPOWithBLOBs(@RequestBody ProbabilityVO probabilityVO);

    @PostMapping("/activityEGServiceRpc/getActivityId")
    ResponseData<MktActivityPOWithBLOBs> getActivityId(@RequestBody ProbabilityVO probabilityVO);

    @PostMapping("/activityEGServiceRpc/residueMemberNumber")
    ResponseData<Map<String, Integer>> residueMemberNumber(@RequestBody ProbabilityVO probabilityVO) throws ParseException;

    @PostMapping("/activityEGServiceRpc/doEggFrenzy")
    ResponseData<String> doEggFrenzy(@RequestBody ProbabilityVO probabilityVO);

    @PostMapping("/activityEGServiceRpc/addMemberNumber")
    ResponseData<Map<String, Integer>> addMemberNumber(@RequestBody ProbabilityVO probabilityVO);
}
