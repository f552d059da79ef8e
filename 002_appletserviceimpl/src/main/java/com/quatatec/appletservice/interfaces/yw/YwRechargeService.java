/*
 * Declares two recharge card queries that both take a RechargeCardYwQueryVo plus the
 * HttpServletRequest. getCardList returns a PageInfo page of YwRechargeCardInfoResponseVo, and
 * getCardInfo returns one RechargeCardYwResponseVo.
 */
package com.quatatec.appletservice.interfaces.yw;

import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface YwRechargeService {

    ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request);

    ResponseData<RechargeCardYwResponseVo> getCardInfo(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request);
}
