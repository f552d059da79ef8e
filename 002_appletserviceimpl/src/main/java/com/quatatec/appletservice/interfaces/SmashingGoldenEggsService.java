/*
 * Declares the calls for a prize activity: listing and reading prize records, reading activity
 * details, smashEggs, sharing and opening a share. Five of the six calls take either a
 * MktActivityPrizeRecordPO or a ProbabilityVO from the marketing center models, and openShare
 * alone takes an ActivityGoldenStatisticsBo.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.mktcenterservice.models.bo.ActivityGoldenStatisticsBo;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface SmashingGoldenEggsService {

    ResponseData<List<MktActivityPrizeRecordPO>> wheelPlanting(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    /**
     * Returns a raw ResponseData, so the compiler does not check the payload type and callers must
     * cast it.
     */
    ResponseData records(MktActivityPrizeRecordPO mktActivityPrizeRecordPO);

    ResponseData<MktActivityPOWithBLOBs> details(ProbabilityVO probabilityVO);

    /**
     * Declares ParseException and IOException, so every caller must catch or pass on both checked
     * exceptions.
     */
    ResponseData smashEggs(ProbabilityVO probabilityVO) throws ParseException, IOException;

    /**
     * Declares only ParseException. The payload maps string keys to Integer values.
     */
    ResponseData<Map<String, Integer>> share(ProbabilityVO probabilityVO) throws ParseException;

    ResponseData<Integer> openShare(ActivityGoldenStatisticsBo goldenStatisticsBo);
}
