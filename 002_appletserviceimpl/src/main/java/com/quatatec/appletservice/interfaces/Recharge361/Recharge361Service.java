/*
 * Both methods take the same MbrRechargeRecordBo plus the HttpServletRequest and return typed
 * payloads, one a card list and the other a recharge record list.
 */
package com.quatatec.appletservice.interfaces.Recharge361;

import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.vo.RechargeCardList361ResponseVo;
import com.quatatec.appletservice.models.vo.RechargeRecordList361ResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface Recharge361Service {

    ResponseData<RechargeCardList361ResponseVo> getCardNoRechargeList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request);

    /**
     * Same arguments as getCardNoRechargeList; only the payload type differs.
     */
    ResponseData<RechargeRecordList361ResponseVo> getCardNoRechargeRecordList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request);
}
