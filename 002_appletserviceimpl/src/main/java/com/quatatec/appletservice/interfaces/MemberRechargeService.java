/*
 * Takes an MbrRechargeRecordBo and answers with an MbrRechargeRuleAppletVo payload.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.vo.MbrRechargeRuleAppletVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberRechargeService {

    ResponseData<MbrRechargeRuleAppletVo> getMbrQuickRecharge(MbrRechargeRecordBo mbrRechargeRecordBo);
}
