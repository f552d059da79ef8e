/*
 * Declares red packet activity operations, all taking an ActivityRedPacketVO: detail and index
 * lookup, record creation, zhuli records, coupon sending records, a send-coupon maximum check and
 * price records. Several exist as a plain form and a V2 form. selectActivityRedPacketIndexV2,
 * selectActivityRedPacketDetailV2, andActivityRedPacketCreateRecordV2 and
 * andActivityRedPacketZhuliRecordV2 also take the HttpServletRequest and return typed payloads.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.vg.VGActivityRedPacketVO;
import com.quatatec.mktcenterservice.models.bo.MktActivityRedPacketRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityRedPacketBatchPO;
import com.quatatec.mktcenterservice.models.vg.ActivityRedPacketInvitedRewardVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketDetailVO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import javax.servlet.http.HttpServletRequest;

public interface RedEnvelopesExpandService {

    ResponseData selectActivityRedPacketDetail(ActivityRedPacketVO activityRedPacketVO);

    ResponseData andActivityRedPacketCreateRecord(ActivityRedPacketVO activityRedPacketVO);

    /**
     * Returns an Integer payload, while its V2 form returns an ActivityRedPacketInvitedRewardVo.
     */
    ResponseData<Integer> andActivityRedPacketZhuliRecord(ActivityRedPacketVO activityRedPacketVO);

    ResponseData andActivityRedPacketSendCouponRecord(ActivityRedPacketVO activityRedPacketVO);

    ResponseData getRedPacketZhuLiRecord(ActivityRedPacketVO activityRedPacketVO);

    ResponseData<List<MktActivityRedPacketRecordBO>> getRedPacketCoponAppRecord(ActivityRedPacketVO activityRedPacketVO);

    /**
     * VGActivityRedPacketVO comes from this module's models.vo.vg package, while the detail VO of
     * the next method comes from mktcenterservice.models.vg.
     */
    ResponseData<VGActivityRedPacketVO > selectActivityRedPacketIndexV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request);

    ResponseData<VGActivityRedPacketDetailVO> selectActivityRedPacketDetailV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request);

    /**
     * The V2 form returns the created MktActivityRedPacketBatchPO, while
     * andActivityRedPacketCreateRecord returns a raw ResponseData.
     */
    ResponseData<MktActivityRedPacketBatchPO> andActivityRedPacketCreateRecordV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request);

    ResponseData<ActivityRedPacketInvitedRewardVo> andActivityRedPacketZhuliRecordV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request);

    /**
     * Answers with a Boolean payload rather than a record.
     */
    ResponseData<Boolean> checkActivityRedPacketSendCouponMax(ActivityRedPacketVO activityRedPacketVO);

    /**
     * Unlike the other V2 methods, this one and andActivityRedPacketSendCouponRecordV2 take no
     * request and return raw ResponseData.
     */
    ResponseData getRedPacketZhuLiRecordV2(ActivityRedPacketVO activityRedPacketVO);

    ResponseData andActivityRedPacketSendCouponRecordV2(ActivityRedPacketVO activityRedPacketVO);

    /**
     * The parameter is named vo, but it is the same ActivityRedPacketVO every other method here
     * takes.
     */
    ResponseData getActivityRedPacketPriceRecord(ActivityRedPacketVO vo);
}
