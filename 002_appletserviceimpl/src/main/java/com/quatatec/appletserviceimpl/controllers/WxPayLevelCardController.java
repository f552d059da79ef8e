/*
 * Handles WeChat Pay purchase and renewal of paid membership levels. Both create endpoints read
 * member code, openid and appId from Redis keyed by the quatatecSessionId header. They then run
 * the same chain: fetch the member, map the brand's levels by id, check the requested status
 * against the member's current level, and validate the chosen level's payment settings before
 * calling WxPayService. createPayLevelRecharge takes merchant number and secret key from a
 * company-and-brand WeChat pay config. createPayLevelRechargeNew instead checks the brand's
 * merchant id and secret key and does not pass them on. Helper failures are thrown as
 * AppletQuatatecException, and the async callback is forwarded to the service.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.WxPayService;
import com.quatatec.appletservice.models.bo.WxPayLevelBO;
import com.quatatec.appletservice.models.vo.WxPayLevelCardRechargeRequestVO;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.utils.WxConfig;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.vo.PayLevelCardRequestVO;
import com.quatatec.members.facade.vo.PayLevelCardResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.jsonwebtoken.lang.Collections;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信支付购买付费卡
 */
@Slf4j
@RestController
@RequestMapping("/payLevelCard")
public class WxPayLevelCardController {

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private WxConfig wxConfig;
    @Autowired
    private WxPayService wxPayService;

    @PostMapping("/createPayLevelRecharge")
    public ResponseData<Map<String, String>> createPayLevelRecharge(@RequestBody @Valid WxPayLevelCardRechargeRequestVO rechargeRequestVO, HttpServletRequest request) {
        log.info("enter createPayLevelRecharge rechargeRequestVO:{}", JacksonUtil.bean2Json(rechargeRequestVO));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        Long sysBrandId = null;
        Long sysCompanyId = null;
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // Brand and company ids are parsed from headers only when the session has a member code;
        // otherwise both stay null and are passed as null to every later lookup. A non-numeric
        // header makes Long.valueOf throw NumberFormatException.
        if (StringUtils.isNotBlank(memberCode)) { //登陆状态
            sysBrandId = StringUtils.isBlank(request.getHeader("sysBrandId")) ? null : Long.valueOf(request.getHeader("sysBrandId"));
            sysCompanyId = StringUtils.isBlank(request.getHeader("sysCompanyId")) ? null : Long.valueOf(request.getHeader("sysCompanyId"));
        }
        ResponseData<Map<String, String>> mapResponseData = new ResponseData<>();
        //查询会员信息
        MemberInfoModel singleMemberInfo = queryMemberInfo(memberCode);
        //封装等级信息
        Map<Long, MbrLevelModel> levelMap = getlevelMap(sysBrandId);
        //校验状态是否与会员状态相符
        validateStatus(rechargeRequestVO, singleMemberInfo, levelMap);
        log.info("singleMemberInfo:{}", JacksonUtil.bean2Json(singleMemberInfo));
        //查询商家微信支付配置
        WxPayConfigPo wxPayConfig = queryWxPayConfig(sysBrandId, sysCompanyId);
        // The config is never null here, because queryWxPayConfig throws when it is missing.
        log.info("wxPayConfig merchantNumber:{}", wxPayConfig.getMerchantNumber());
        //查询支付等级信息
        MbrLevelModel levelModel=queryMbrLevelModel(rechargeRequestVO,levelMap,singleMemberInfo);
        // The merchant number and secret key from the pay config travel in the BO with the session
        // data; the validated level model goes to the service as a separate argument.
        WxPayLevelBO wxPayLevelBO = WxPayLevelBO.builder()
                .appId(appId)
                .sysCompanyId(sysCompanyId)
                .sysBrandId(sysBrandId)
                .memberCode(memberCode)
                .merchantNumber(wxPayConfig.getMerchantNumber())
                .openId(openId)
                .secretKey(wxPayConfig.getSecretKey()).build();
        Map<String, String> map = wxPayService.createPayLevelRecharge(levelModel, wxPayLevelBO);
        log.info("createPayLevelRecharge map:{}", JacksonUtil.bean2Json(map));
        // Success is set unconditionally once the service returns, because failures in the chain
        // above arrive as exceptions instead.
        mapResponseData.setCode(SysResponseEnum.SUCCESS.getCode());
        mapResponseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        mapResponseData.setData(map);
        return mapResponseData;
    }

    @PostMapping("/createPayLevelRechargeNew")
    public ResponseData<Map<String, String>> createPayLevelRechargeNew(@RequestBody @Valid WxPayLevelCardRechargeRequestVO rechargeRequestVO, HttpServletRequest request) {
        log.info("enter#createPayLevelRechargeNew,rechargeRequestVO:{}", JacksonUtil.bean2Json(rechargeRequestVO));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // Unlike createPayLevelRecharge, the brand and company headers are always parsed. A blank
        // header stays null and is rejected by the check below, before any remote call.
        Long sysBrandId = StringUtils.isBlank(request.getHeader("sysBrandId")) ? null : Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = StringUtils.isBlank(request.getHeader("sysCompanyId")) ? null : Long.valueOf(request.getHeader("sysCompanyId"));
        // openId and appId are only checked for null, while the session id and member code must
        // also be non-blank.
        if (StringUtils.isBlank(quatatecSessionId) || StringUtils.isBlank(memberCode) || openId == null || appId == null || sysBrandId == null || sysCompanyId == null) {
            log.info("enter#createPayLevelRechargeNew,必传参数校验不通过,bizvaneSessionId={},memberCode={},openId={},appId={},sysBrandId={},sysCompanyId={}",
                    quatatecSessionId, memberCode, openId, appId, sysBrandId, sysCompanyId);
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "必传参数校验不通过");
        }
        //查询会员信息
        MemberInfoModel singleMemberInfo = queryMemberInfo(memberCode);
        //封装等级信息
        Map<Long, MbrLevelModel> levelMap = getlevelMap(sysBrandId);
        //校验状态是否与会员状态相符
        validateStatus(rechargeRequestVO, singleMemberInfo, levelMap);
        log.info("singleMemberInfo:{}", JacksonUtil.bean2Json(singleMemberInfo));
        //获取品牌商户号支付信息配置
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);
        // The brand must carry both a merchant id and a secret key. These are only checked here,
        // since the BO built below has no merchant fields.
        if (sysBrandPoResponseData == null || sysBrandPoResponseData.getData() == null ||
                StringUtils.isBlank(sysBrandPoResponseData.getData().getQuatatecMid()) ||
                StringUtils.isBlank(sysBrandPoResponseData.getData().getQuatatecSecretKey())) {
            log.info("brandServiceRpc#getBrandByID,获取品牌商户号支付信息配置为空,sysBrandId={}", sysBrandId);
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "获取品牌商户号信息为空");
        }
        //查询支付等级信息
        MbrLevelModel levelModel=queryMbrLevelModel(rechargeRequestVO,levelMap,singleMemberInfo);
        WxPayLevelBO wxPayLevelBO = WxPayLevelBO.builder()
                .appId(appId)
                .sysCompanyId(sysCompanyId)
                .sysBrandId(sysBrandId)
                .memberCode(memberCode)
                .openId(openId)
                .build();
        wxPayService.createPayLevelRechargeNew(levelModel, wxPayLevelBO);
        return null;
    }

    /**
     * 查询品牌等级信息
     * @param sysBrandId 品牌id
     */
    private Map<Long, MbrLevelModel> getlevelMap(Long sysBrandId) {
        // Fails on a null response or on any code other than SUCCESS. After that, getData() must
        // be non-null for stream() to work.
        ResponseData<List<MbrLevelModel>> levelModelResponseData = memberLevelApiService.queryAllLevelList(sysBrandId);
        if (levelModelResponseData == null || SysResponseEnum.SUCCESS.getCode() != (levelModelResponseData.getCode())) {
            throw new AppletQuatatecException("查询付费卡信息失败");
        }
        // Collectors.toMap throws IllegalStateException if two levels share the same id.
        Map<Long, MbrLevelModel> levelMap = levelModelResponseData.getData().stream().collect(Collectors.toMap(MbrLevelModel::getMbrLevelId, Function.identity()));
        // An empty level list passes the code check but is rejected here.
        if (Collections.isEmpty(levelMap)) {
            throw new AppletQuatatecException("请配置付费卡描述信息");
        }
        return levelMap;
    }

    /**
     * 校验状态是否与会员状态相符
     * @param rechargeRequestVO 请求参数
     * @param singleMemberInfo 会员信息
     * @param levelMap 会员等级信息
     */
    private void validateStatus(@RequestBody @Valid WxPayLevelCardRechargeRequestVO rechargeRequestVO, MemberInfoModel singleMemberInfo, Map<Long, MbrLevelModel> levelMap) {
        // A null status skips every check. Status 0 is refused when the member's current level is
        // in the map with payFlag 1. Status 2 requires the requested level id to equal the
        // member's current level, so status 2 with mbrLevelId 5 and a member at level 3 throws.
        // Any other status passes.
        if (rechargeRequestVO.getStatus() != null) {
            if (rechargeRequestVO.getStatus().equals(0)) {
                if (levelMap.containsKey(singleMemberInfo.getLevelId())) {
                    if (levelMap.get(singleMemberInfo.getLevelId()).getPayFlag().equals(1)) {
                        throw new AppletQuatatecException("当前会员已经是付费会员卡等级");
                    }
                }
            } else if (rechargeRequestVO.getStatus().equals(2)) {
                if (!rechargeRequestVO.getMbrLevelId().equals(singleMemberInfo.getLevelId())) {
                    throw new AppletQuatatecException("续费会员卡等级验证失败");
                }
            }
        }
    }

    /**
     * 查询品牌等级购买限制信息
     * @param sysBrandId 品牌id
     * @param sysCompanyId 公司id
     */
    private ResponseData<PayLevelCardResponseVO> queryPayLevelCardInfo(Long sysBrandId, Long sysCompanyId) {
        // Builds the request from company and brand ids and returns the remote response as is,
        // without checking its code.
        PayLevelCardRequestVO payLevelCardRequestVO = new PayLevelCardRequestVO();
        payLevelCardRequestVO.setSysCompanyId(sysCompanyId);
        payLevelCardRequestVO.setBrandId(sysBrandId);
        return memberLevelApiService.queryPayLevelCard(payLevelCardRequestVO);
    }

    /**
     * 查询等级信息详情
     * @param payBuyLimitLevel 等级id
     * @return MbrLevelModel 支付限制等级信息
     */
    private MbrLevelModel queryMbrLimitLevelModel(Long payBuyLimitLevel) {
        // A null response or null data returns null without the code being checked; a non-SUCCESS
        // code throws only when data is present.
        ResponseData<MbrLevelModel> levelModelResponseData = memberLevelApiService.queryLevelModel(payBuyLimitLevel);
        if (levelModelResponseData != null && levelModelResponseData.getData() != null) {
            if (SysResponseEnum.SUCCESS.getCode() != levelModelResponseData.getCode()) {
                throw new AppletQuatatecException("查询付费卡信息失败");
            }
            return levelModelResponseData.getData();
        } else {
            return null;
        }
    }

    /**
     * 查询支付等级信息
     * @param rechargeRequestVO 请求参数
     * @param levelMap 品牌等级信息
     * @return  MbrLevelModel 付费卡支付等级信息
     */
    private MbrLevelModel queryMbrLevelModel(@RequestBody @Valid WxPayLevelCardRechargeRequestVO rechargeRequestVO, Map<Long, MbrLevelModel> levelMap, MemberInfoModel singleMemberInfo) {
        // The requested level must exist in the brand's map and be flagged as paid; a null or zero
        // payFlag is rejected.
        MbrLevelModel levelModel = levelMap.get(rechargeRequestVO.getMbrLevelId());
        if (levelModel == null || levelModel.getPayFlag() == null || levelModel.getPayFlag().intValue() == 0) {
            throw new AppletQuatatecException("该等级不是付费卡等级");
        }
        // Configuration is checked in order and the first invalid field throws. The price must be
        // above zero, the effective years at least 1, and the level-change type set.
        if (levelModel.getPayMoney() == null || levelModel.getPayMoney().compareTo(new BigDecimal(0)) <= 0) {
            throw new AppletQuatatecException("付费卡等级配置无效");
        }
        if (levelModel.getEffectiveYear() == null || levelModel.getEffectiveYear() <= 0) {
            throw new AppletQuatatecException("付费卡等级有效期无效");
        }
        if (levelModel.getLevelChangeType() == null) {
            throw new AppletQuatatecException("付费卡等级到期后如何处理无效");
        }
        // 购买限制不为空验证购买限制
        if (levelModel.getPayBuyLimitEnable() != null) {
            // The limit applies only when payBuyLimitEnable is exactly 1. A null or other value
            // skips the limit.
            if (levelModel.getPayBuyLimitEnable().equals(1)) { // 需要校验是否限制
                if (StringUtils.isBlank(levelModel.getPayBuyLimitLevel())) {// 限制等级为空时不可购买
                    throw new AppletQuatatecException("当前卡等级暂不可购买");
                }
                // The limit is a comma-separated list of level ids, one of which the member must
                // currently hold. For example, "3,5" lets a member at level 5 buy and refuses
                // level 4. The split does not trim, so "3, 5" would not match level 5.
                String[] payBuyLimitLevel = org.springframework.util.StringUtils.commaDelimitedListToStringArray(levelModel.getPayBuyLimitLevel());
                List<String> payBuyLevelList = Arrays.asList(payBuyLimitLevel);
                // The member's level id is compared as a string against the list entries.
                if (!payBuyLevelList.contains(singleMemberInfo.getLevelId().toString())) {
                    throw new AppletQuatatecException("当前卡等级暂不可购买");
                }
            }
        }
        return levelModel;
    }

    /**
     * 查询商户支付信息
     * @param sysBrandId 品牌id
     * @param sysCompanyId 公司id
     * @return WxPayConfigPo
     */
    private WxPayConfigPo queryWxPayConfig(Long sysBrandId, Long sysCompanyId) {
        // The config is looked up by company and brand id together. Anything but a SUCCESS
        // response with data throws.
        WxPayConfigPo po = new WxPayConfigPo();
        po.setSysCompanyId(sysCompanyId);
        po.setSysBrandId(sysBrandId);
        ResponseData<WxPayConfigPo> payConfigRes = mbrRechargeServiceRpc.getWxPayConfigRpc(po);
        if (payConfigRes == null || SysResponseEnum.SUCCESS.getCode() != payConfigRes.getCode()
                || payConfigRes.getData() == null) {
            throw new AppletQuatatecException("商户信息无效");
        }
        return payConfigRes.getData();
    }

    /**
     * 查询会员信息
     * @param memberCode 会员编号
     * @return MemberInfoModel   会员信息
     */
    private MemberInfoModel queryMemberInfo(String memberCode) {
        // The query carries only the member code, with no brand id. A null response, a non-SUCCESS
        // code or null data all throw.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberRes = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (singleMemberRes == null || singleMemberRes.getCode() != SysResponseEnum.SUCCESS.getCode()
                || singleMemberRes.getData() == null) {
            throw new AppletQuatatecException("会员信息无效");
        }
        return singleMemberRes.getData();
    }

    /**
     * 微信付费卡等级异步回调
     * @param req 请求
     * @param res 响应
     */
    @PostMapping("/payLevelCallBack")
    public String payLevelCallBack(HttpServletRequest req, HttpServletResponse res) {
        // The raw servlet request and response are passed to the service, and its returned string
        // is sent as the response body.
        return wxPayService.payLevelCallBack(req, res);
    }

}
