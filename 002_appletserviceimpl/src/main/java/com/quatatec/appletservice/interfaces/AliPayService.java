/*
 * Declares creating a recharge order from a CreateRechargeVO, brand, member model and app id, and
 * handling the recharge callback described by an AlipayCallBackVO.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.AlipayCallBackVO;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.ResponseData;

public interface AliPayService {

    ResponseData createRechargeOrder(CreateRechargeVO vo, SysBrandPo brandPo, MemberInfoModel model, String appId);

    /**
     * Declares throws Exception, so any checked failure in callback handling reaches the caller,
     * which must catch or rethrow it.
     */
    ResponseData<String> alipayRechargeCallBack(AlipayCallBackVO vo) throws Exception;
}
