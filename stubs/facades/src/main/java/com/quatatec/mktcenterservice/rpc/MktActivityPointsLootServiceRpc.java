// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.github.pagehelper.PageInfo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootRequestVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPrizeRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktMbrPrizeRecordVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "mktActivityPointsLootServiceRpc")
public interface MktActivityPointsLootServiceRpc {

    @PostMapping("/mktActivityPointsLootServiceRpc/participationActivity")
    ResponseData<String> participationActivity(@RequestBody MktActivityPointsLootRequestVo vo);

    @PostMapping("/mktActivityPointsLootServiceRpc/selectActivityDetail")
    ResponseData<MktActivityPointsLootVo> selectActivityDetail(@RequestBody MktActivityPointsLootRequestVo vo);

    @PostMapping("/mktActivityPointsLootServiceRpc/selectParticipationActivityRecord")
    ResponseData<PageInfo<MktMbrPrizeRecordVo>> selectParticipationActivityRecord(@RequestBody MktActivityPointsLootRequestVo vo);

    @PostMapping("/mktActivityPointsLootServiceRpc/selectFitMbrActivityList")
    ResponseData<PageInfo<MktActivityPointsLootVo>> selectFitMbrActivityList(@RequestBody MktActivityPointsLootRequestVo vo);

    @PostMapping("/mktActivityPointsLootServiceRpc/selectDrawPrizeRecord")
    ResponseData<PageInfo<MktActivityPrizeRecordVO>> selectDrawPrizeRecord(@RequestBody MktActivityPointsLootRequestVo vo);
}
