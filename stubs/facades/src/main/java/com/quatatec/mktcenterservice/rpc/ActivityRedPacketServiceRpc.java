// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.ActivityRedPacketBO;
import com.quatatec.mktcenterservice.models.bo.MktActivityRedPacketRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityRedPacketBatchPO;
import com.quatatec.mktcenterservice.models.vg.ActivityRedPacketInvitedRewardVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityJudgeMemberConditionRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityJudgeMemberConditionResponseVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityMemberRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketDetailVO;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketInvitedRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketPriceRecordResponseVO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketV2VO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketVO;
import com.quatatec.mktcenterservice.models.vo.AndActivityRedPacketZhuliRecordVO;
import com.quatatec.mktcenterservice.models.vo.RedPacketSocketVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityRedPacketServiceRpc")
public interface ActivityRedPacketServiceRpc {

    @PostMapping("/activityRedPacketServiceRpc/selectActivityRedPacketDetail")
    ResponseData<ActivityRedPacketBO> selectActivityRedPacketDetail(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketCreateRecord")
    ResponseData andActivityRedPacketCreateRecord(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketZhuliRecordVg")
    ResponseData<AndActivityRedPacketZhuliRecordVO> andActivityRedPacketZhuliRecordVg(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketSendCouponRecord")
    ResponseData<Integer> andActivityRedPacketSendCouponRecord(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/getRedPacketZhuLiRecordByAPP")
    ResponseData getRedPacketZhuLiRecordByAPP(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/getRedPacketCoponAppRecord")
    ResponseData<List<MktActivityRedPacketRecordBO>> getRedPacketCoponAppRecord(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/doIfActivityRedPacket")
    ResponseData<Integer> doIfActivityRedPacket(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/selectActivityRedPacketV2")
    ResponseData<ActivityRedPacketV2VO> selectActivityRedPacketV2(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/judgeMemberCondition")
    ResponseData<VGActivityJudgeMemberConditionResponseVo> judgeMemberCondition(@RequestBody VGActivityJudgeMemberConditionRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/selectActivityRedPacketMemberDoingBatchDetail")
    ResponseData<MktActivityRedPacketBatchPO> selectActivityRedPacketMemberDoingBatchDetail(@RequestBody VGActivityMemberRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/selectActivityRedPacketBatch")
    ResponseData<MktActivityRedPacketBatchPO> selectActivityRedPacketBatch(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/selectActivityRedPacketMemberDetail")
    ResponseData<VGActivityRedPacketDetailVO> selectActivityRedPacketMemberDetail(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketCreateRecordV2")
    ResponseData<MktActivityRedPacketBatchPO> andActivityRedPacketCreateRecordV2(@RequestBody ActivityRedPacketVO activityRedPacketVO);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketZhuliRecordV2")
    ResponseData<ActivityRedPacketInvitedRewardVo> andActivityRedPacketZhuliRecordV2(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/beforeCheckActivityRedPacketSendCouponRecordCount")
    ResponseData<Boolean> beforeCheckActivityRedPacketSendCouponRecordCount(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/getRedPacketZhuLiRecordByAPPV2")
    ResponseData<RedPacketSocketVO> getRedPacketZhuLiRecordByAPPV2(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/andActivityRedPacketSendCouponRecordV2")
    ResponseData<VGActivityRedPacketDetailVO> andActivityRedPacketSendCouponRecordV2(@RequestBody VGActivityRedPacketInvitedRequestVo vo);

    @PostMapping("/activityRedPacketServiceRpc/getActivityRedPacketPriceRecord")
    ResponseData<VGActivityRedPacketPriceRecordResponseVO> getActivityRedPacketPriceRecord(@RequestBody ActivityRedPacketVO activityRedPacketVO);
}
