/*
 * Spring REST controller under /wxPay that creates payment orders for a logged-in member and
 * forwards payment callbacks. Each order endpoint resolves the member code from Redis using the
 * quatatecSessionId header, loads the member, and picks a payment path: a UnionPay hand-off when
 * the member's brand is listed in unionPay.brands, otherwise a WeChat pay config passed to
 * WxPayService with openid, appId and memberCode filled in. Recharges for the one configured brand
 * also pass stored-value card checks (pending refund, gift cap, daily limit) before the order is
 * created. The newer recharge endpoints first verify an MD5 signature over the request's JSON plus
 * a salt, and the gift-card endpoint asks the gift-card service for the card id and price before
 * creating the payment.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.UnionPayService;
import com.quatatec.appletservice.interfaces.WxPayService;
import com.quatatec.appletservice.models.vo.CreateGitfCardOrderVo;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.customized.facade.interfaces.RechargeCardServiceFeign;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeGiveVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.serviceCard.interfaces.GiftCardStandardServiceFeign;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardInfoDTO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "充值", tags = "微信充值")
@RestController
@RequestMapping("/wxPay")
public class WxPayController {

    private static final Logger log = LoggerFactory.getLogger(WxPayController.class);
    private static final Logger logger = LoggerFactory.getLogger(WxPayController.class);

    @Autowired
    private WxPayService wxPayService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private RechargeCardServiceFeign rechargeCardServiceFeign;

    /**
     * Only members whose WeChat pay config has this brand id go through the stored-value card,
     * gift-cap and daily-limit checks in the recharge endpoints.
     */
    @Value("${ur.brandId}")
    private Long brandId;
    /**
     * Comma-separated brand ids, matched as exact strings against
     * String.valueOf(model.getBrandId()): "96,97" matches brand 96 and brand 97, but "96, 97"
     * would not match 97 because of the space.
     */
    @Value("${unionPay.brands}")
    private String unionPayBrands;

    /**
     * Appended to the request JSON before hashing in the signature checks of createRechargeNew and
     * createIntegralRechargeOrder.
     */
    @Value("${pay.salt}")
    private String paySalt;
    @Autowired
    private UnionPayService unionPayService;

    @Autowired
    private IntegrationShopService integrationShopService;

    @Autowired
    private GiftCardStandardServiceFeign giftCardStandardServiceFeign;

    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @ApiOperation(value = "创建充值单", notes = "创建充值单")
    @PostMapping("/createRecharge")
    public ResponseData createRecharge(CreateRechargeVO vo, HttpServletRequest request) {

        logger.info("createRecharge pararm:{}", JacksonUtil.bean2Json(vo));

        // Only a missing header is rejected here; the header value is then used as the Redis key
        // for the member code, openid and appId.
        final String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData responseData = new ResponseData();

        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }

        // Key is the session id followed by "memberCode", e.g. session "abc" gives
        // "abcmemberCode"; the openid and appId keys below put their prefix first instead
        // ("getOpenIdabc").
        String memberCode = this.redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        // Textual check: a blank value or exactly "0" is rejected, while other strings pass here
        // and are first parsed as numbers only on the stored-value path below.
        if ("0".equals(vo.getMoney()) || StringUtils.isBlank(vo.getMoney())) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }


        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // The lookup is by member code alone, so the member's own company and brand decide which
        // payment config and path are used, whatever the client sent.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        if(model == null){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        WxPayConfigPo po = new WxPayConfigPo();
        po.setSysCompanyId(model.getSysCompanyId());
        po.setSysBrandId(model.getBrandId());
        // 判断是否是银联支付
        String[] brands = unionPayBrands.split(",");
        // The UnionPay branch returns transit's response directly and skips the WeChat config
        // lookup and all stored-value card checks.
        if (Arrays.asList(brands).contains(String.valueOf(model.getBrandId()))) {
            return unionPayService.transit(vo,request);
        }

        //获取配置信息
        ResponseData<WxPayConfigPo> data = this.mbrRechargeServiceRpc.getWxPayConfigRpc(po);

        WxPayConfigPo wxConfig = data.getData();
        // No WeChat pay config for the member's company and brand ends the request with code 100.
        if (wxConfig == null) {
            responseData.setMessage("商户不存在");
            responseData.setCode(100);
            return responseData;
        }
        //查询openId
        String openId = this.redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        //查询appId
        String appId = this.redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);

        // Values from Redis always overwrite whatever openid and appId the client supplied.
        vo.setOpenid(openId);
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);

        // 指定品牌的储值卡校验
        if(brandId.equals(wxConfig.getSysBrandId())) {
            // The card query is made before the config check because its result is used twice: for
            // the pending-refund block right away and for the daily limit further down.
            CusUrRechargeCardPO rechargeCardPO = CusUrRechargeCardPO.builder()
                    .sysBrandId(wxConfig.getSysBrandId())
                    .sysCompanyId(wxConfig.getSysCompanyId())
                    .memberCode(memberCode)
                    .build();
            ResponseData<List<CusUrRechargeCardPO>> debitCardInfo = rechargeCardServiceFeign.queryDebitCardInfo(rechargeCardPO);
            if(CollectionUtils.isNotEmpty(debitCardInfo.getData())) {
                CusUrRechargeCardPO cardPO = debitCardInfo.getData().get(0);
                // Only the first card in the list is inspected; status 0 blocks any recharge while
                // a refund is pending.
                if(cardPO.getCardStatus() == 0){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("您有一笔退款流程正在审核中");
                    return responseData;
                }
            }

            ResponseData<CusUrRechargeConfigVO> rechargeConfig = rechargeCardServiceFeign.getRechargeConfig(wxConfig.getSysCompanyId(), wxConfig.getSysBrandId());
            // The config must be present and its code must not be FAILED; either failure returns
            // FAILED with a config-error message.
            if(rechargeConfig.getData() == null || rechargeConfig.getCode() == SysResponseEnum.FAILED.getCode()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("查询储蓄配置异常");
                return responseData;

            }
            CusUrRechargeConfigVO configData = rechargeConfig.getData();
            //计算赠送金额
            if (StringUtils.isNotBlank(configData.getRechargeJson())) {
                String rechargeJson = configData.getRechargeJson();
                // rechargeJson is a list of tiers, each with amount and giveAmount. Amounts are
                // compared with compareTo, so "100" and "100.00" match the same tier, and forEach
                // doesn't stop, so the last matching tier wins. Example: money "200" with tiers
                // [{100,10},{200,30}] sets giveMoney to "30".
                List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(rechargeJson, CusUrRechargeGiveVO.class);
                giveList.forEach(rechargeInfo -> {
                    if (new BigDecimal(vo.getMoney()).compareTo(new BigDecimal(String.valueOf(rechargeInfo.getAmount()))) == 0) {
                        vo.setGiveMoney(String.valueOf(rechargeInfo.getGiveAmount()));
                    }
                });
            }
            logger.info("ur vo:{}", JSON.toJSON(vo));
            //获取本次充值的金额
            BigDecimal money = new BigDecimal(vo.getMoney());
            // giveMoney is whatever vo holds after the tier loop: the matched tier's giveAmount,
            // or the value bound from the request when no tier matched.
            BigDecimal giveMoney = new BigDecimal(vo.getGiveMoney());

            // The configured gift limit is multiplied by 10000 before comparison. Example: limit 5
            // gives 50000; with 49990 already given and a 30 gift, 50020 > 50000 so the recharge
            // is refused.
            BigDecimal giveLimitAmount = configData.getGiveLimitAmount().multiply(new BigDecimal("10000"));
            if (configData.getGiveAmount().add(giveMoney).compareTo(giveLimitAmount) > 0) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("当前充值额度已超限额，暂不支持充值。如有疑问请联系客服400-000-0000");
                return responseData;
            }
            // 每日充值限额
            if (configData.getEveryDayLimit() == 1 && CollectionUtils.isNotEmpty(debitCardInfo.getData())) {
                if (debitCardInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("查询储蓄卡异常");
                    return responseData;
                }
                List<CusUrRechargeCardPO> cardInfoList = debitCardInfo.getData();
                CusUrRechargeCardPO cardInfo = cardInfoList.get(0);
                // Dates are compared as yyyy-MM-dd text in the JVM's default time zone, so "today"
                // follows the server clock.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                if (cardInfo.getLateRechargeDate() != null) {
                    //最后一次充值时间与今日时间不相等，今日时间为新一天则重置当日充值金额
                    if (!fmt.format(cardInfo.getLateRechargeDate()).equals(fmt.format(new Date()))) {
                        cardInfo.setOnDayRechargeAmount(new BigDecimal("0"));
                    }
                    // Only the paid money counts toward the daily limit, not the gift. Example:
                    // 800 already today plus 300 now is 1100, above a 1000 limit, so it is
                    // refused.
                    if (cardInfo.getOnDayRechargeAmount().add(money).compareTo(configData.getEveryDayLimitAmount()) > 0) {
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("为了您的资金安全，每人每天限充值" + configData.getEveryDayLimitAmount() + "，谢谢");
                        return responseData;
                    }
                }
            }

        }
        logger.info("充值入参={} , openId={} , appId={}", vo.toString(), openId, appId);
        //调用创建充值单接口
        Map<String, String> map = this.wxPayService.createRecharge(vo ,wxConfig);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(map);
        return responseData;
    }

    /**
     * Same flow as createRecharge with two differences: a signature check runs first, and the
     * client's openid is kept unless it is blank or the literal string "null".
     */
    @ApiOperation(value = "创建充值单 --新", notes = "创建充值单")
    @PostMapping("/createRechargeNew")
    public ResponseData createRechargeNew(CreateRechargeVO vo, HttpServletRequest request) {

        logger.info("createRecharge pararm:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // The sign field is cleared before serializing so the signed text can't contain the
        // signature itself; fastjson leaves null fields out, so the client must hash exactly the
        // JSON fastjson produces for the other fields.
        String sign = vo.getSign();
        vo.setSign(null);
        String params = JSONObject.toJSONString(vo);
        logger.info("createRechargeNew params:{}", params);
        // Expected signature is the uppercase hex MD5 of the JSON followed by the salt; a missing
        // sign never equals it, so unsigned requests are refused with code 100.
        String check = MD5Util.md5(params + paySalt).toUpperCase();
        logger.info("createRechargeNew check:{}", check);
        if (!check.equals(sign)) {
            responseData.setMessage("恶意访问");
            responseData.setCode(100);
            return responseData;
        }

        final String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }

        String memberCode = this.redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        if ("0".equals(vo.getMoney()) || StringUtils.isBlank(vo.getMoney())) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }


        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        if (model == null) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        WxPayConfigPo po = new WxPayConfigPo();
        po.setSysCompanyId(model.getSysCompanyId());
        po.setSysBrandId(model.getBrandId());
        // 判断是否是银联支付
        String[] brands = unionPayBrands.split(",");
        if (Arrays.asList(brands).contains(String.valueOf(model.getBrandId()))) {
            return unionPayService.transit(vo, request);
        }

        //获取配置信息
        ResponseData<WxPayConfigPo> data = this.mbrRechargeServiceRpc.getWxPayConfigRpc(po);

        WxPayConfigPo wxConfig = data.getData();
        if (wxConfig == null) {
            responseData.setMessage("商户不存在");
            responseData.setCode(100);
            return responseData;
        }
        //查询appId
        String appId = this.redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // The Redis openid is used only as a fallback, which lets a client pay with an openid it
        // supplies itself.
        if (StringUtils.isBlank(vo.getOpenid()) || "null".equals(vo.getOpenid())){
            //查询openId
            String openId = this.redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
            vo.setOpenid(openId);
        }
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);

        // 指定品牌的储值卡校验
        if (brandId.equals(wxConfig.getSysBrandId())) {
            CusUrRechargeCardPO rechargeCardPO = CusUrRechargeCardPO.builder()
                    .sysBrandId(wxConfig.getSysBrandId())
                    .sysCompanyId(wxConfig.getSysCompanyId())
                    .memberCode(memberCode)
                    .build();
            ResponseData<List<CusUrRechargeCardPO>> debitCardInfo = rechargeCardServiceFeign.queryDebitCardInfo(rechargeCardPO);
            if (CollectionUtils.isNotEmpty(debitCardInfo.getData())) {
                CusUrRechargeCardPO cardPO = debitCardInfo.getData().get(0);
                if (cardPO.getCardStatus() == 0) {
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("您有一笔退款流程正在审核中");
                    return responseData;
                }
            }

            ResponseData<CusUrRechargeConfigVO> rechargeConfig = rechargeCardServiceFeign.getRechargeConfig(wxConfig.getSysCompanyId(), wxConfig.getSysBrandId());
            if (rechargeConfig.getData() == null || rechargeConfig.getCode() == SysResponseEnum.FAILED.getCode()) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("查询储蓄配置异常");
                return responseData;

            }
            CusUrRechargeConfigVO configData = rechargeConfig.getData();
            //计算赠送金额
            if (StringUtils.isNotBlank(configData.getRechargeJson())) {
                String rechargeJson = configData.getRechargeJson();
                List<CusUrRechargeGiveVO> giveList = JSONObject.parseArray(rechargeJson, CusUrRechargeGiveVO.class);
                giveList.forEach(rechargeInfo -> {
                    if (new BigDecimal(vo.getMoney()).compareTo(new BigDecimal(String.valueOf(rechargeInfo.getAmount()))) == 0) {
                        vo.setGiveMoney(String.valueOf(rechargeInfo.getGiveAmount()));
                    }
                });
            }
            logger.info("ur vo:{}", JSON.toJSON(vo));
            //获取本次充值的金额
            BigDecimal money = new BigDecimal(vo.getMoney());
            // giveMoney is whatever vo holds after the tier loop: the matched tier's giveAmount,
            // or the value bound from the request when no tier matched.
            BigDecimal giveMoney = new BigDecimal(vo.getGiveMoney());

            // Same cap rule as in createRecharge: the configured limit is multiplied by 10000 and
            // compared with the already-given amount plus this gift.
            BigDecimal giveLimitAmount = configData.getGiveLimitAmount().multiply(new BigDecimal("10000"));
            if (configData.getGiveAmount().add(giveMoney).compareTo(giveLimitAmount) > 0) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("当前充值额度已超限额，暂不支持充值。如有疑问请联系客服400-000-0000");
                return responseData;
            }
            // 每日充值限额
            if (configData.getEveryDayLimit() == 1 && CollectionUtils.isNotEmpty(debitCardInfo.getData())) {
                if (debitCardInfo.getCode() == SysResponseEnum.FAILED.getCode()) {
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("查询储蓄卡异常");
                    return responseData;
                }
                List<CusUrRechargeCardPO> cardInfoList = debitCardInfo.getData();
                CusUrRechargeCardPO cardInfo = cardInfoList.get(0);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                if (cardInfo.getLateRechargeDate() != null) {
                    //最后一次充值时间与今日时间不相等，今日时间为新一天则重置当日充值金额
                    if (!fmt.format(cardInfo.getLateRechargeDate()).equals(fmt.format(new Date()))) {
                        cardInfo.setOnDayRechargeAmount(new BigDecimal("0"));
                    }
                    if (cardInfo.getOnDayRechargeAmount().add(money).compareTo(configData.getEveryDayLimitAmount()) > 0) {
                        responseData.setCode(SysResponseEnum.FAILED.getCode());
                        responseData.setMessage("为了您的资金安全，每人每天限充值" + configData.getEveryDayLimitAmount() + "，谢谢");
                        return responseData;
                    }
                }
            }

        }
        // The openid logged here may be the client's value or the Redis fallback, whichever ended
        // up on vo.
        logger.info("充值入参={} , openId={} , appId={}", vo.toString(), vo.getOpenid(), appId);
        //调用创建充值单接口
        Map<String, String> map = this.wxPayService.createRecharge(vo, wxConfig);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(map);
        return responseData;
    }


    /**
     * Takes a JSON body, unlike the recharge endpoints. There is no UnionPay branch and no amount
     * check, because the price comes back from the gift-card service.
     */
    @ApiOperation(value = "创建礼品卡订单", notes = "创建礼品卡订单")
    @PostMapping("/createGiftCardOrder")
    public ResponseData createGiftCardOrder(@RequestBody CreateGitfCardOrderVo vo, HttpServletRequest request) {

        logger.info("createGiftCardOrder pararm:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        // 请求须带签名头
        String auth = request.getHeader("authorizationSign");
        if (StringUtils.isEmpty(auth)) {
            responseData.setMessage("非法请求");
            responseData.setCode(-100);
            return responseData;
        }
        final String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        String memberCode = this.redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }


        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        final MemberInfoModel model = singleMemberModel.getData();
        if(model == null){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }


        WxPayConfigPo po = new WxPayConfigPo();
        po.setSysCompanyId(model.getSysCompanyId());
        po.setSysBrandId(model.getBrandId());
        //获取配置信息
        ResponseData<WxPayConfigPo> data = this.mbrRechargeServiceRpc.getWxPayConfigRpc(po);
        WxPayConfigPo wxConfig = data.getData();
        if (wxConfig == null) {
            responseData.setMessage("商户不存在");
            responseData.setCode(100);
            return responseData;
        }
        //查询openId
        String openId = this.redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        //查询appId
        String appId = this.redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        vo.setOpenid(openId);
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);
        // Brand and company come from the member record and overwrite any client values before
        // they are copied into the gift-card request.
        vo.setSysBrandId(model.getBrandId());
        vo.setSysCompanyId(model.getSysCompanyId());

        logger.info("充值入参={} , openId={} , appId={}", vo.toString(), openId, appId);

        ReqGiftCardInfoDTO dto = new ReqGiftCardInfoDTO();
        // A definition id that isn't numeric makes parseLong throw, so the exception leaves the
        // method instead of a ResponseData being returned.
        dto.setCardGiftDefinitionId(Long.parseLong(vo.getServiceCardDefinitionId()));
        dto.setMemberCode(vo.getMemberCode());
        dto.setSysBrandId(vo.getSysBrandId());
        dto.setSysCompanyId(vo.getSysCompanyId());
        dto.setMemberName(model.getName());
        dto.setMomberPhone(model.getPhone());

        // The gift-card service must answer with code 0 and a non-empty data string, otherwise the
        // request ends with -1 before any payment is created.
        ResponseData<String> gitfRes  = this.giftCardStandardServiceFeign.saveCreateOrder(dto);
        log.info("请求service-card创建订单res:{}", JSON.toJSONString(gitfRes));
        if (gitfRes.getCode() != 0 || StringUtils.isEmpty(gitfRes.getData())) {
            responseData.setCode(-1);
            responseData.setMessage("礼品卡服务异常");
            return responseData;
        }
        // Data is a JSON string; giftCardId and totalFee are copied onto vo, so the price charged
        // is the one computed by the gift-card service.
        JSONObject jsonObject = JSON.parseObject(gitfRes.getData());
        Long giftCardId = jsonObject.getLong("giftCardId");
        vo.setGiftCardId(giftCardId);
        vo.setSellPrice(jsonObject.getInteger("totalFee"));

        //调用创建礼品卡订单接口
        Map<String, String> map = this.wxPayService.createGiftCardOrder(vo,wxConfig);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(map);
        return responseData;
    }

    /**
     * Recharge for the integral path: the same signature rule as createRechargeNew, but the member
     * is found by group member code plus a brand id the client must send, and the pay config comes
     * from the company's master-card brand. No stored-value card checks run here.
     */
    @ApiOperation(value = "创建充值单 --新", notes = "创建充值单")
    @PostMapping("/createIntegralRechargeOrder")
    public ResponseData createIntegralRechargeOrder(CreateRechargeVO vo, HttpServletRequest request) {

        logger.info("createIntegralRechargeOrder pararm:{}", JacksonUtil.bean2Json(vo));
        ResponseData responseData = new ResponseData();
        String sign = vo.getSign();
        vo.setSign(null);
        String params = JSONObject.toJSONString(vo);
        logger.info("createIntegralRechargeOrder params:{}", params);
        String check = MD5Util.md5(params + paySalt).toUpperCase();
        logger.info("createIntegralRechargeOrder check:{}", check);
        if (!check.equals(sign)) {
            responseData.setMessage("恶意访问");
            responseData.setCode(100);
            return responseData;
        }

        final String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }

        String memberCode = this.redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        // A brand id is required because it narrows the member lookup below.
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("俱乐部信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        if ("0".equals(vo.getMoney()) || StringUtils.isBlank(vo.getMoney())) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }


        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        // The session's member code is used here as a group member code, which together with the
        // brand from vo selects one brand-level member record.
        memberInfoModel.setGroupMemberCode(memberCode);
        memberInfoModel.setBrandId(vo.getSysBrandId());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        if (model == null) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        WxPayConfigPo po = new WxPayConfigPo();
        po.setSysCompanyId(model.getSysCompanyId());
        po.setSysBrandId(model.getBrandId());
        // 判断是否是银联支付
        String[] brands = unionPayBrands.split(",");
        if (Arrays.asList(brands).contains(String.valueOf(model.getBrandId()))) {
            return unionPayService.transit(vo, request);
        }

        //获取配置信息

        WxPayConfigPo wxConfig = getIntegralRechargePayConfig(model);
        if (wxConfig == null) {
            responseData.setMessage("商户不存在");
            responseData.setCode(100);
            return responseData;
        }
        //查询appId
        String appId = this.redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // As in createRechargeNew, the Redis openid is only a fallback when the client's value is
        // blank or the literal "null".
        if (StringUtils.isBlank(vo.getOpenid()) || "null".equals(vo.getOpenid())){
            //查询openId
            String openId = this.redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
            vo.setOpenid(openId);
        }
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);

        logger.info("积分充值入参={} , openId={} , appId={}", vo.toString(), vo.getOpenid(), appId);
        //调用创建充值单接口
        Map<String, String> map = this.wxPayService.createIntegralRecharge(vo, wxConfig);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(map);
        return responseData;
    }

    /**
     * Lists the brands of the member's company, picks the first brand flagged as master card,
     * loads that brand's pay config and returns null on any miss. Example: brands
     * [A(master=false), B(master=true), C(master=true)] select B.
     */
    private WxPayConfigPo getIntegralRechargePayConfig(MemberInfoModel model) {
        Long sysCompanyId = model.getSysCompanyId();

        ResponseData<List<SysBrandPo>> companyResponseData = brandServiceRpc.getBrandListByCompanyId(sysCompanyId);
        logger.info("brandServiceRpc.getBrandListByCompanyId:{}", JSON.toJSONString(companyResponseData));
        List<SysBrandPo> brandPos =companyResponseData.getData();
        // A non-success code or a null list both give null, which the caller reports as a missing
        // merchant.
        if (companyResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || brandPos ==null){
            return null;
        }
        /**
         * 查询主卡俱乐部
         */
        SysBrandPo masterSysBrandPo=brandPos.stream()
                .filter(sysBrandPo -> sysBrandPo.getMasterCard())
                .findFirst()
                .orElse(null);
        if(masterSysBrandPo==null){
            logger.info("masterSysBrandPo is null");
            return null;
        }
        Long masterSysBrandPoSysBrandId = masterSysBrandPo.getSysBrandId();
        // The brand id is narrowed to int for the integration shop lookup.
        WxPayConfigPo payConfig= integrationShopService.getPayConfig(masterSysBrandPoSysBrandId.intValue());
        if (payConfig != null) {
            // The config is loaded by the master brand, but the member's company id is written
            // onto it so the order is tied to the member's company.
            payConfig.setSysCompanyId(sysCompanyId);
        }
        return payConfig;
    }


    /**
     * 微信支付回调接口
     */
    @PostMapping("/callback")
    public String callback(HttpServletRequest req, HttpServletResponse res){
        return this.wxPayService.callback(req, res);
    }

    /**
     * Prints a signature built with the same formula as the sign checks (uppercase MD5 of a JSON
     * text followed by a salt), so a signed value can be produced by hand.
     */
    public static void main(String[] args) {
        String s = "{\"appId\":\"YOUR_APP_ID\",\"memberCode\":\"member-code-example\",\"openid\":\"openid-example\",\"serviceCardDefinitionId\":\"240\",\"sysBrandId\":96,\"sysCompanyId\":3841}";
        String check = MD5Util.md5(s + "YOUR_PAY_SALT").toUpperCase();
        System.out.println(check);
    }
}
