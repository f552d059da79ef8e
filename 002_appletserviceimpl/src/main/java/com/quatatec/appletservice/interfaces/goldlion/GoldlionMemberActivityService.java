/*
 * Declares three member-activity calls built on customized facade VOs. takeEquity takes a
 * TakeEquityReqVo and returns raw ResponseData. A list query returns MemberActivityListResVo
 * items, and getById returns one BizGoldLionMemberActivityVo for a Long
 * cusGoldlionMemberActivityId.
 */
package com.quatatec.appletservice.interfaces.goldlion;

import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface GoldlionMemberActivityService {

    ResponseData takeEquity(TakeEquityReqVo takeEquityReqVo);

    ResponseData<List<MemberActivityListResVo>> memberActivityList(MemberActivityListReqVo memberActivityListReqVo);

    ResponseData<BizGoldLionMemberActivityVo> getById(Long cusGoldlionMemberActivityId);
}
