/*
 * Declares lottery operations keyed mostly by an activePriceCode string and a memberCode: rules,
 * drawing, integral information, winning records and their details, rotation and address
 * recording. Several come in pairs whose New variant takes the same input as the plain one but
 * returns a different type.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.mktcenterservice.models.bo.MktActivityPrizeRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeBO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeRecordDetailBO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.ParseException;

public interface MemberLotteryService {

    ResponseData<MktActivityPrizeRecordPO> winningRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    /**
     * Takes the same PO as winningRecord but returns an MktActivityPrizeRecordBO payload.
     */
    ResponseData<MktActivityPrizeRecordBO> winningRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    ResponseData<ActivityPrizeBO> activityRules(String activePriceCode);

    /**
     * Same code argument as activityRules, but the payload is MktActivityPOWithBLOBs instead of
     * ActivityPrizeBO.
     */
    ResponseData<MktActivityPOWithBLOBs> activityRulesNew(String activePriceCode);

    ResponseData lotteryDoIng(String activePriceCode, String memberCode);

    ResponseData<ActivityPrizeBO> theWayToAcquireIntegral(String activePriceCode);

    /**
     * Declares java.text.ParseException, so callers must catch or rethrow a parse failure.
     */
    ResponseData<ActivityPrizeBO> luckDraw(String activePriceCode, String memberCode) throws ParseException;

    ResponseData<MktActivityPrizeRecordPO> rotation(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    ResponseData countIntegral(String memberCode);

    /**
     * Takes memberCode before activityCode, the reverse of the code-then-member order in
     * lotteryDoIng and luckDraw.
     */
    ResponseData scanningLottery(String memberCode, String activityCode);

    /**
     * Returns void, whereas addressLotteryRecordNew with the same argument returns a ResponseData
     * the caller can inspect.
     */
    void addressLotteryRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    ResponseData addressLotteryRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    ResponseData<ActivityPrizeRecordDetailBO> winningRecordDetail(MktActivityPrizeRecordPO mktActivityPrizeRecordPo);
}
