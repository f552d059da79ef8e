/*
 * Exposes member distribution (commission) operations as POST endpoints under
 * /memberDistributionRpc, each passing its deserialised request body unchanged to the injected
 * MemberDistributionRpcServiceFeign and returning that call's ResponseData as the HTTP response.
 * Every handler logs its entry and then makes exactly one call on the shared client. No state is
 * kept between requests beyond that client and the logger. Results, paging and error codes come
 * entirely from the called service.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.customized.facade.interfaces.MemberDistributionRpcServiceFeign;
import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.vo.DistributionVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionPageVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionShareVo;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberDistributionRpc")
public class MenberDistributionController {

    /**
     * Single shared instance used by every handler below; the controller adds no caching or retry
     * around its calls, so a failure raised by it propagates straight out of the handler.
     */
    @Autowired
    private MemberDistributionRpcServiceFeign memberDistributionRpcServiceFeign;

    /** 日志 */
    public static final Logger logger = LoggerFactory.getLogger(MenberDistributionController.class);

    /**
     * Echoes the page VO type back, so the result carries the same MemberDistributionPageVo shape
     * the client sent, as filled in by the called service.
     */
    @RequestMapping(value = "/queryDistribution",method = RequestMethod.POST)
    public ResponseData<MemberDistributionPageVo> queryDistribution(@RequestBody @Valid MemberDistributionPageVo memberDistributionPageVo) {
        logger.info("enter MenberDistributionController queryDistribution method! ");
        return memberDistributionRpcServiceFeign.queryDistribution(memberDistributionPageVo);
    }


    /**
     * 查询会员分销规则
     *
     * @param memberDistributionPageVo
     * @return
     */
    @RequestMapping(value = "/querycommissionRegular", method = RequestMethod.POST)
    ResponseData<String> queryCommissionRegular(@RequestBody @Valid MemberDistributionPageVo memberDistributionPageVo) {
        logger.info("enter MenberDistributionController queryCommissionRegular method! ");
        return memberDistributionRpcServiceFeign.queryCommissionRegular(memberDistributionPageVo);
    }

    @RequestMapping(value = "/queryCommissionExchange", method = RequestMethod.POST)
    ResponseData<PageInfo<CusDistributionExchangePO>> queryCommissionExchange(@RequestBody @Valid MemberDistributionVo memberDistributionVo) {
        logger.info("enter MenberDistributionController queryCommissionExchange method! ");
        return memberDistributionRpcServiceFeign.queryCommissionExchange(memberDistributionVo);
    }

    /**
     * 获取分销积分列表
     * @param memberDistributionVo
     * @return
     */
    @RequestMapping(value = "/getCommissionRecord", method = RequestMethod.POST)
    ResponseData<PageInfo<CusDistributionRecordPO>> getCommissionRecord(@RequestBody MemberDistributionVo memberDistributionVo){
        logger.info("enter MenberDistributionController getCommissionRecord method! ");
        return memberDistributionRpcServiceFeign.getCommissionRecord(memberDistributionVo);
    }

    /**
     * 获取商品兑换得分销积分列表
     * @param memberDistributionPageVo
     * @return
     */
    @RequestMapping(value = "/queryExchangeRate", method = RequestMethod.POST)
    ResponseData<MemberDistributionPageVo> queryExchangeRate(@RequestBody @Valid MemberDistributionPageVo memberDistributionPageVo){
        logger.info("enter MenberDistributionController queryExchangeRate method! ");
        return memberDistributionRpcServiceFeign.queryExchangeRate(memberDistributionPageVo);
    }

    /**
     * @Description 选择朋友分享
     * @Param [memberDistributionShareVo]
     */
    @RequestMapping(value = "/getChooseFriends",method = RequestMethod.POST)
    ResponseData<MemberDistributionShareVo> getChooseFriends(@RequestBody @Valid MemberDistributionShareVo memberDistributionShareVo){
        logger.info("enter MenberDistributionController getChooseFriends method! ");
        return memberDistributionRpcServiceFeign.getChooseFriends(memberDistributionShareVo);
    }
    
    /**
     * @Description 分享海报
     * @Param [memberDistributionShareVo]
     */
    @RequestMapping(value = "/getSharePosters",method = RequestMethod.POST)
    ResponseData<MemberDistributionShareVo> getSharePosters(@RequestBody @Valid MemberDistributionShareVo memberDistributionShareVo){
        logger.info("enter MenberDistributionController getSharePosters method! ");
        return memberDistributionRpcServiceFeign.getSharePosters(memberDistributionShareVo);
    }

    /**
     * @Description 分销规则,积分兑换
     * @Param [memberDistributionPageVo]
     */
    @RequestMapping(value = "/commissionExchangeIntegral",method = RequestMethod.POST)
    ResponseData commissionExchangeIntegral(@RequestBody MemberDistributionPageVo memberDistributionPageVo){
        // Logging serialises the whole body to JSON before the remote call, so every request pays
        // that conversion and its fields show up in the info log.
        logger.info("enter MenberDistributionController commissionExchangeIntegral method param:{}", JacksonUtil.bean2Json(memberDistributionPageVo));
        return memberDistributionRpcServiceFeign.commissionExchangeIntegral(memberDistributionPageVo);
    }

    /**
     * @Description 我的会员列表
     * @Param [distributionVo]
     */
    @RequestMapping(value = "/queryMyMember",method = RequestMethod.POST)
    ResponseData queryMyMember(@RequestBody DistributionVo distributionVo){
        logger.info("enter MenberDistributionController queryMyMember method param:{}", JacksonUtil.bean2Json(distributionVo));
        return memberDistributionRpcServiceFeign.queryMyMember(distributionVo);
    }

    /**
     * @Description 会员分销积分列表查询
     * @Param [memberDistributionPageVo]
     */
    @RequestMapping(value = "/queryCommissionIntegral",method = RequestMethod.POST)
    ResponseData queryCommissionIntegral(@RequestBody MemberDistributionPageVo memberDistributionPageVo){
        // Same pattern as the two handlers above: the full body is logged as JSON, then passed on
        // unvalidated.
        logger.info("enter MenberDistributionController queryCommissionIntegral method param:{}", JacksonUtil.bean2Json(memberDistributionPageVo));
        return memberDistributionRpcServiceFeign.queryCommissionIntegral(memberDistributionPageVo);
    }

}
