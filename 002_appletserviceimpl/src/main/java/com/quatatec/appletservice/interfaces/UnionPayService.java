/*
 * Declares a recharge flow. It covers creating a recharge order from the request VO, brand, member
 * model and app id, a transit step that reads the HttpServletRequest, and a callback handler for
 * UnionPayCallBackVO.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.UnionPayCallBackVO;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface UnionPayService {

    ResponseData createRechargeOrder(CreateRechargeVO vo, SysBrandPo brandPo, MemberInfoModel model, String appId);

    ResponseData transit(CreateRechargeVO vo, HttpServletRequest request);

    /**
     * Declared as throws Exception, so callers must catch or pass on any checked exception, not
     * one specific type.
     */
    ResponseData<String> unionRechargeCallBack(UnionPayCallBackVO vo) throws Exception;
}
