/*
 * Serves POST endpoints under /yw/recharge for recharge features. Gift amount and recharge-rule
 * queries are forwarded to the customized Feign client. Card list and card detail go to the local
 * YwRechargeService, which also receives the servlet request. Every method returns the callee's
 * ResponseData as is. Parameters carry no @RequestBody, so Spring binds them from request or form
 * parameters, not from a JSON body.
 */
package com.quatatec.appletserviceimpl.controllers.yw;

import com.quatatec.appletservice.interfaces.yw.YwRechargeService;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.customized.facade.interfaces.CusYwRechargeServiceFeign;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.vo.yiwen.CusYwRechargeRuleVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeCardYwResponseVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/yw/recharge", method = RequestMethod.POST)
public class YwRechargeController {

    private static final Logger log = LoggerFactory.getLogger(YwRechargeController.class);


    @Autowired
    private CusYwRechargeServiceFeign cusYwRechargeServiceFeign;


    @Autowired
    private YwRechargeService ywRechargeService;

    /**
     * @Description 根据客户配置单数赠送金额查询
     */
    @RequestMapping(value = "/judgeAndGetGiveAmount", method = RequestMethod.POST)
    public ResponseData<Double> judgeAndGetGiveAmount(YwRechargeQueryVo ywRechargeQueryVo) {
        return cusYwRechargeServiceFeign.judgeAndGetGiveAmount(ywRechargeQueryVo);
    }

    /**
     * @Description 取该单个集团储值规则
     */
    @RequestMapping(value = "/getMbrRechargeRule", method = RequestMethod.POST)
    public ResponseData<CusYwRechargeRuleVo> getMbrRechargeRule(CusYwRechargeExplainPo po) {
        return cusYwRechargeServiceFeign.getMbrRechargeRule(po);
    }

    /**
     * @Description 获取卡詳情列表
     */
    @RequestMapping(value = "/getCardList", method = RequestMethod.POST)
    public ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getCardList(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request) {
        return ywRechargeService.getCardList(rechargeCardYwQueryVo, request);
    }

    /**
     * @Description 获取卡详情
     */
    @RequestMapping(value = "/getCardInfo", method = RequestMethod.POST)
    public ResponseData<RechargeCardYwResponseVo> getCardInfo(RechargeCardYwQueryVo rechargeCardYwQueryVo, HttpServletRequest request) {
        return ywRechargeService.getCardInfo(rechargeCardYwQueryVo, request);
    }

}
