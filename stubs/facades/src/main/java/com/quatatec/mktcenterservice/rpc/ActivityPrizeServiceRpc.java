// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.MktActivityPrizeRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeBO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeRecordDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import java.util.Map;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "activityPrizeServiceRpc")
public interface ActivityPrizeServiceRpc {

    @PostMapping("/activityPrizeServiceRpc/getPrizeRecordListRpc")
    ResponseData<List<MktActivityPrizeRecordPO>> getPrizeRecordListRpc(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    @PostMapping("/activityPrizeServiceRpc/getPrizeRecordListRpcNew")
    ResponseData<List<MktActivityPrizeRecordBO>> getPrizeRecordListRpcNew(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    @GetMapping("/activityPrizeServiceRpc/selectPrizeList")
    ResponseData<ActivityPrizeBO> selectPrizeList(@RequestParam(value = "activePriceCode", required = false) String activePriceCode);

    @GetMapping("/activityPrizeServiceRpc/executeActivityPrize")
    ResponseData executeActivityPrize(@RequestParam(value = "activePriceCode", required = false) String activePriceCode, @RequestParam(value = "memberCode", required = false) String memberCode);

    @PostMapping("/activityPrizeServiceRpc/residueMemberNumber")
    ResponseData<Map<String, Integer>> residueMemberNumber(@RequestBody ProbabilityVO probabilityVO);

    @PostMapping("/activityPrizeServiceRpc/winningRecordDetail")
    ResponseData<ActivityPrizeRecordDetailBO> winningRecordDetail(@RequestBody MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    @PostMapping("/activityPrizeServiceRpc/selectStoreIds")
    ResponseData<List<Long>> selectStoreIds(@RequestBody MktActivityPrizeRecordPO po);

    @PostMapping("/activityPrizeServiceRpc/selectStoreIdsByRecordId")
    ResponseData<List<Long>> selectStoreIdsByRecordId(@RequestBody MktActivityPrizeRecordPO po);
}
