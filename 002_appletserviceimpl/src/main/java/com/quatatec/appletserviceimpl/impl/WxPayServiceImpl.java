/*
 * Creates WeChat Pay JSAPI orders for stored-value recharge, gift-card purchase, points recharge
 * and paid member levels, and handles the asynchronous payment notifications for them. Each order
 * builds a key-sorted parameter map with a small JSON attach blob, signs it with MD5 and the
 * merchant key, posts it as XML to the unified-order endpoint, then signs the returned prepay_id
 * again into the parameter set the client uses to start payment. The callbacks pull fields out of
 * the notification XML and rebuild context from attach. They load the merchant key to verify the
 * signature, then route by order-number prefix or by brand id to the gift-card, points,
 * brand-specific or default recharge services, and answer with SUCCESS or FAIL XML. The attach
 * keys written when an order is created must match the keys the callbacks read.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.WxPayService;
import com.quatatec.appletservice.models.bo.AppletWxPayBo;
import com.quatatec.appletservice.models.bo.WxPayLevelBO;
import com.quatatec.appletservice.models.vo.CreateGitfCardOrderVo;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.WxpayCreateMpVO;
import com.quatatec.appletserviceimpl.common.RechargeTypeEnum;
import com.quatatec.appletserviceimpl.controllers.yw.StandardBSRechargeBrandIds;
import com.quatatec.appletserviceimpl.enums.OrderNoGeneratePrefixEnum;
import com.quatatec.appletserviceimpl.utils.WXPayConstants;
import com.quatatec.appletserviceimpl.utils.WXPayUtil;
import com.quatatec.appletserviceimpl.utils.WxConfig;
import com.quatatec.appletserviceimpl.utils.PropertiesUtil;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.customized.facade.interfaces.CusYwRechargeServiceFeign;
import com.quatatec.customized.facade.interfaces.RechargeCardServiceFeign;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeQueryVo;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.po.IntegralRechargeRecordPO;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelRechargeApiService;
import com.quatatec.members.facade.service.qywxapi.CompanyMemberApiService;
import com.quatatec.members.facade.service.qywxapi.WxMembersApiService;
import com.quatatec.members.facade.service.vg.VGIntegralRechargeRecordApiService;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.members.facade.vo.LevelRechargeCallBackRequestVO;
import com.quatatec.members.facade.vo.qywx.MemberFriendsKeyQueryVo;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordAddRequestVO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordPaidVO;
import com.quatatec.mktcenterservice.models.vo.MemberInfoModelVOActivity;
import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
import com.quatatec.serviceCard.interfaces.GiftCardStandardServiceFeign;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardInfoDTO;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton bean; every collaborator is field-injected, and the methods keep no per-request
 * state in fields, so concurrent callbacks share only the injected services.
 */
@Service
public class WxPayServiceImpl implements WxPayService {
    private static final Logger log = LoggerFactory.getLogger(WxPayServiceImpl.class);

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    @Autowired
    private WxMembersApiService wxMembersApiService;
    @Autowired
    private ActivityPayServiceRpc activityPayServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private CompanyMemberApiService companyMemberApiService;

    @Autowired
    private RedissonTemplate redissonTemplate;

    @Autowired
    private RechargeCardServiceFeign rechargeCardServiceFeign;

    @Autowired
    private MemberLevelRechargeApiService memberLevelRechargeApiService;

    @Autowired
    private CoreTraceFeign coreTraceFeign;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    @Autowired
    private GiftCardStandardServiceFeign giftCardStandardServiceFeign;

    @Autowired
    private VGIntegralRechargeRecordApiService vgIntegralRechargeRecordApiService;

    /**
     * Trace source_way values that addMbrRechargeRecordYw treats as arrivals through a guide, the
     * only case in which it binds the member to the traced guide and store.
     */
    public static final String[] SOURCE_WAY = new String[]{"appletGuide2MbrPetCard","wxqyGuide2friend"};
    /**
     * Brand id from the ur.brandId property; callback sends payments whose resolved brand equals
     * it to urAddMbrRechargeRecord instead of the default recharge record.
     */
    @Value("${ur.brandId}")
    private Long brandId;
    /**
     * 微信支付下单接口请求地址
     */
    private static final String PLACE_ORDER = PropertiesUtil.getProperty("outside.weixinPay") + "/pay/unifiedorder";
    /**
     * 字符编码
     */
    private static final String CHARSET = "UTF-8";

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private WxConfig wxConfig;
    /**
     * Second logger for the same class name; most methods write through it, while the gift-card
     * and points routing lines write through log.
     */
    public final static Logger logger = LoggerFactory.getLogger(WxPayServiceImpl.class);

    @Autowired
    private CusYwRechargeServiceFeign cusYwRechargeServiceFeign;

    /**
     * Brands in this list put card type and stored card code into attach instead of the name/style
     * pair, and their payments are recorded through addMbrRechargeRecordYw.
     */
    @Autowired
    private StandardBSRechargeBrandIds standardBSRechargeBrandIds;

    @Autowired
    private IntegrationShopService integrationShopService;


    /**
     * Builds a recharge order number and notify URL, then delegates signing and the unified-order
     * call to the recharge variant of createMp.
     */
    @Override
    public Map<String,String> createRecharge(CreateRechargeVO vo, WxPayConfigPo configPo) {

        String amount = vo.getMoney();
        // A new SimpleDateFormat per call, because the class is not thread-safe and this bean
        // serves concurrent requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Order number is prefix + 17-digit timestamp + 4 random digits: (Math.random() * 9 + 1) *
        // 1000 lies in [1000, 10000), so the int cast gives 1000 to 9999.
        String billNumber = OrderNoGeneratePrefixEnum.CHUZHI_CARD_OTHER.getSufixValue() + sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000);
        // Falls back to a fixed description when the caller's remark is blank; the value becomes
        // the body field of the order.
        String remark = StringUtils.isBlank(vo.getRemake()) ? "充值" : vo.getRemake();
        // Recharge, gift-card and points orders all use this same notification path; callback
        // tells them apart by order-number prefix.
        String notifyUrl = wxConfig.getBaseUrl() + "/wxPay/callback";

        Map<String,String> map = createMp(vo.getGiveMoney(), vo.getOpenid(), vo.getAppId(), billNumber, amount, remark, notifyUrl, configPo, vo.getMemberCode(), vo.getActivityId(), vo);

        return map;
    }

    /**
     * Gift-card orders use the SERVICE_GIFT prefix, which isGitfCard later compares against the
     * first two characters of out_trade_no to route the notification.
     */
    @Override
    public Map<String,String> createGiftCardOrder(CreateGitfCardOrderVo vo, WxPayConfigPo configPo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String billNumber = OrderNoGeneratePrefixEnum.SERVICE_GIFT.getSufixValue() + sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000);
        String remark = "礼品卡购买";
        String notifyUrl = wxConfig.getBaseUrl() + "/wxPay/callback";
        // The sell price is passed as text and converted to cents by getCentAmount inside
        // createMp; a non-numeric price throws before any request is sent.
        Map<String,String> map = createMp(vo.getOpenid(), vo.getAppId(), billNumber, vo.getSellPrice()+"", remark, notifyUrl, configPo, vo.getMemberCode(), vo);
        return map;
    }

    /**
     * Handles payment notifications for recharge, gift-card and points orders, reading fields,
     * checking the signature, then dispatching. The reply body is empty when the sign is missing
     * or invalid, FAIL XML when recording fails or anything throws, and SUCCESS XML otherwise.
     */
    @Override
    public String callback(HttpServletRequest req, HttpServletResponse res) {
        logger.info("enter callback:{}", JSON.toJSONString(standardBSRechargeBrandIds));
        // Stays empty on the two early returns for a missing or invalid signature, so those
        // replies carry no XML at all.
        StringBuffer buffer = new StringBuffer();
        //获取基本信息
        try {
            // The whole notification body is read once as UTF-8 and reused by read and by
            // WXPayUtil.xmlToMap.
            String inpuBody = IOUtils.toString(req.getInputStream(), CHARSET);
            logger.info("接收到微信通知,内容={}", inpuBody);

            //【商户系统内部订单号】
            String bizOrderNo = read(inpuBody, "out_trade_no");
            String weiXinOrderNo = read(inpuBody, "transaction_id");
            String timestamp = read(inpuBody, "time_end");
            String money = read(inpuBody, "cash_fee");
            // Only return_code decides the SUCCESS branch below; result_code is not read.
            String status = read(inpuBody, "return_code");
            String appId = read(inpuBody, "appid");
            String openid = read(inpuBody, "openid");
            String attachStr = read(inpuBody, "attach");
            String totalFee = read(inpuBody, "total_fee");
            logger.info("接收到微信通知,attachStr={}", attachStr);
            // attach carries the JSON written by createMp; it is null when the notification has no
            // attach field, and then every value below keeps its default.
            JSONObject attach = JSONObject.parseObject(attachStr);
            String giveMoney = "";
            String memberCode = "";
            String activityId = "";
            Long sysBrandId = null;
            Long sysCompanyId = null;
            String cardStyleCode = ""; //卡样式code
            String name = "";//卡名称
            Long cardType = null;
            String storedCardCode = null;
            Long mbrRechargeExplainId = null;
            // A missing key becomes the text "null" through String.valueOf, which is why later
            // checks compare activityId against "null" as well as testing for empty.
            if(attach != null){
                giveMoney = String.valueOf(attach.get("m"));
                memberCode = String.valueOf(attach.get("mC"));
                activityId = String.valueOf(attach.get("aid"));
                // bid and cid must be numeric text; anything else throws NumberFormatException,
                // which the outer catch turns into a FAIL reply.
                sysBrandId = Long.valueOf(String.valueOf(attach.get("bid"))) ;
                sysCompanyId = Long.valueOf(String.valueOf(attach.get("cid")));
                String cardTypeString = attach.getString("c");
                if(StringUtils.isNotEmpty(cardTypeString)){
                    cardType = Long.valueOf(cardTypeString);
                }
                storedCardCode = attach.getString("s");
                // p holds name and card style joined by a comma. For "Gold,S01" the split gives
                // name Gold and style S01; for "Gold," String.split drops the trailing empty
                // string, leaving one element, so only name is set.
                if(attach.get("p") != null){
                    String params = String.valueOf(attach.get("p"));
                    String[] split = params.split(",");
                    if(split.length>1){
                        name = split[0];
                        cardStyleCode = split[1];
                    }else{
                        name = split[0];
                    }
                }
                Object mbrRechargeExplainIdObj  = attach.get("mbrRechargeExplainId");
                // The explain id is taken only when it is present, not blank and not the literal
                // text "null"; otherwise it stays null.
                if(mbrRechargeExplainIdObj != null && StringUtils.isNotBlank(mbrRechargeExplainIdObj.toString()) && !"null".equals(mbrRechargeExplainIdObj.toString())){
                    mbrRechargeExplainId = Long.valueOf(attach.get("mbrRechargeExplainId").toString());
                }

            }
            logger.info("attach解析结束");
            //签名
            String sign = read(inpuBody, "sign");
            // Without a sign the notification cannot be verified, so processing stops and the
            // empty buffer is returned.
            if (StringUtils.isBlank(sign)) {
                logger.info("WXPAY callback sign is null");
                return buffer.toString();
            }

            //获取对应的微信支付配置用于验签
            WxPayConfigPo wxPayConfigPo = null; //微信支付配置
            // The merchant key for verification depends on the order type: points-recharge orders
            // take their config from the shop integration service by brand, the rest from the
            // recharge service by company and brand. A null brand id throws here.
            if(isIntegralRecharge(bizOrderNo)){
                wxPayConfigPo=integrationShopService.getPayConfig(sysBrandId.intValue());
            }else{
                WxPayConfigPo po = new WxPayConfigPo();
                po.setSysCompanyId(sysCompanyId);
                po.setSysBrandId(sysBrandId) ;
                ResponseData<WxPayConfigPo> data = mbrRechargeServiceRpc.getWxPayConfigRpc(po);
                wxPayConfigPo = data.getData();
            }
            // The full set of notification fields is parsed into a map because the signature
            // covers every field except sign itself.
            Map<String, String> stringStringMap = WXPayUtil.xmlToMap(inpuBody);

            //判断签名
            boolean signatureValid = WXPayUtil.isSignatureValid(stringStringMap, wxPayConfigPo.getSecretKey(), WXPayConstants.SignType.MD5);

            if (!signatureValid) {
                return buffer.toString();
            }

            // Gift-card orders are checked first, then points recharge, then stored value; the
            // first two return their own reply, and any exception they throw becomes FAIL in the
            // catch below.
            if ("SUCCESS".equals(status)) {
                if(isGitfCard(bizOrderNo)){
                    log.info("进入礼品卡回调流程");
                    return execGitfCardService(bizOrderNo,totalFee,weiXinOrderNo,memberCode,sysCompanyId,sysBrandId,attach);
                }
                if(isIntegralRecharge(bizOrderNo)){
                    log.info("进入示例品牌丙积分充值回调流程");
                    return execIntegralRechargeService(bizOrderNo,totalFee,weiXinOrderNo,memberCode,sysCompanyId,sysBrandId,attach);
                }
                AppletWxPayBo payBo = new AppletWxPayBo();
                payBo.setAppId(appId);
                payBo.setOpenId(openid);
                payBo.setMemberCode(memberCode);
                // Resolves brand and member code from the app id and member lookup; this resolved
                // brand, not the bid in attach, drives the brand routing further down.
                AppletWxPayBo wxPayBo = readSockt(payBo);
                DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                // time_end has the form yyyyMMddHHmmss and is read as local time in the JVM's
                // default zone before becoming a Date.
                LocalDateTime dateTime = LocalDateTime.parse(timestamp, pattern);
                //将LocalDateTime类型转换为Date类型
                ZoneId zoneId = ZoneId.systemDefault();
                ZonedDateTime zonedDateTime = (dateTime).atZone(zoneId);
                Date timeEnd = Date.from(zonedDateTime.toInstant());
                logger.info("PaymentDate={}",timeEnd);
                AppletWxPayBo appletWxPayBo = new AppletWxPayBo();
                appletWxPayBo.setMemberCode(wxPayBo.getMemberCode());
                // Converts total_fee back to yuan by dividing by moneyCode; with a moneyCode of
                // 100, a total_fee of "1050" gives 10.5.
                appletWxPayBo.setMoney((Double.parseDouble(totalFee)) / wxConfig.getMoneyCode());
                logger.info("testBrand start");
                String testBrand = wxConfig.getTestBrand();
                // For app ids in the test list, createMp sent the amount unconverted; with a
                // moneyCode of 100, an amount of 5 arrives as total_fee 5, becomes 0.05 above and
                // 5 again here.
                if(StringUtils.isNotEmpty(testBrand)){
                    List<String> ids = Arrays.asList(testBrand.split(","));
                    if(ids.contains(appId)){
                        appletWxPayBo.setMoney(appletWxPayBo.getMoney()*100);
                    }
                }
                logger.info("testBrand end");
                appletWxPayBo.setPaymentDate(timeEnd);
                appletWxPayBo.setSysBrandId(wxPayBo.getSysBrandId());
                // giveMoney must parse as a double; the "null" text left by a missing m key
                // throws, and the catch replies FAIL.
                appletWxPayBo.setGiveMoney(Double.valueOf(giveMoney));
                appletWxPayBo.setWxPayVoucherNo(weiXinOrderNo);

                logger.info("开始判断品牌:{}",wxPayBo.getSysBrandId());

                // The store id comes from a recent scan-code trace of the member; it is looked up
                // only when a member code was resolved.
                if(StringUtils.isNotEmpty(appletWxPayBo.getMemberCode())){
                    Long sysStoreId = getSysStoreId(appletWxPayBo.getMemberCode());
                    appletWxPayBo.setSysStoreId(sysStoreId);
                }
                ResponseData responseData = null;
                // Three-way routing by resolved brand: the configured brandId, the standard brand
                // list, or the default member recharge record; each branch sets only the fields
                // its recorder reads.
                if(brandId.equals(wxPayBo.getSysBrandId())){
                    logger.info("品牌id是示例品牌甲");
                    appletWxPayBo.setSysCompanyId(sysCompanyId);
                    appletWxPayBo.setCardStyleCode(cardStyleCode);
                    appletWxPayBo.setName(name);
                    appletWxPayBo.setOutTradeNo(bizOrderNo);
                    responseData = urAddMbrRechargeRecord(appletWxPayBo);
                }else if(standardBSRechargeBrandIds.getBrandList().contains(wxPayBo.getSysBrandId())){
                    logger.info("品牌id是示例品牌乙");
                    appletWxPayBo.setSysCompanyId(sysCompanyId);
                    appletWxPayBo.setCardType(cardType);
                    appletWxPayBo.setStoredCardCode(storedCardCode);
                    responseData = addMbrRechargeRecordYw(appletWxPayBo);
                }else{
                    appletWxPayBo.setOutTradeNo(bizOrderNo);
                    appletWxPayBo.setMbrRechargeExplainId(mbrRechargeExplainId);
                    responseData = addMbrRechargeRecord(appletWxPayBo);
                }
                logger.info("判断品牌结束");

                // A null or non-success answer from the recorder yields FAIL XML, telling WeChat
                // Pay the notification was not accepted; the activity step below is skipped.
                if (responseData == null || responseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                    logger.info("调用中台接口报错={}", JSON.toJSONString(responseData));
                    buffer.append("<xml>")
                            .append("<return_code><![CDATA[FAIL]]></return_code>")
                            .append("<return_msg><![CDATA[NO]]></return_msg>")
                            .append("</xml>");
                    return buffer.toString();
                }
                logger.info("执行储值活动 ");
                // The recharge activity runs only after the record succeeded and only when attach
                // carried a real activity id; its result is only logged and never changes the
                // reply.
                if(!"null".equals(activityId) && StringUtils.isNotEmpty(activityId)){
                    MemberInfoModel memberInfoModel = new MemberInfoModel();
                    memberInfoModel.setMemberCode(memberCode);
                    ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
                    MemberInfoModel data = singleMemberModel.getData();
                    MemberInfoModelVOActivity memberInfoVO = new MemberInfoModelVOActivity();
                    memberInfoVO.setMemberCode(memberCode);
                    // activityId must be integer text here; a non-numeric value throws and the
                    // whole notification is answered with FAIL even though the record was written.
                    memberInfoVO.setPayId(Integer.valueOf(activityId));
                    memberInfoVO.setLevelId(data.getLevelId());
                    memberInfoVO.setMbrRechargeExplainId(mbrRechargeExplainId);
                    // Same-named readable properties of data are copied onto memberInfoVO,
                    // including nulls, and replace the values set above wherever MemberInfoModel
                    // has a matching property.
                    BeanUtils.copyProperties(data,memberInfoVO);
                    logger.info("调用执行储值活动参数={}", JSON.toJSONString(memberInfoVO));
                    ResponseData result = activityPayServiceRpc.excuseActivityPay(memberInfoVO);
                    logger.info("调用执行储值活动出参={}",JSON.toJSONString(result));
                }
            }
            logger.info("业务订单={}, 微信订单={}, 时间显示={}, 支付金额={} ,充值是否成功={},赠送金额{}",
                    bizOrderNo, weiXinOrderNo, timestamp, money, status, attach);
        } catch (Exception e) {
            // Every exception, from parsing, lookups, routing or downstream calls, ends here with
            // a FAIL reply.
            e.printStackTrace();
            logger.warn("处理失败,失败信息={}", e.getMessage());
            logger.debug("{}", e);
            buffer.append("<xml>")
                    .append("<return_code><![CDATA[FAIL]]></return_code>")
                    .append("<return_msg><![CDATA[NO]]></return_msg>")
                    .append("</xml>");
            return buffer.toString();
        }

        // Reached after a valid signature whether or not status was SUCCESS, so a non-SUCCESS
        // notification is still acknowledged with SUCCESS.
        buffer.append("<xml>")
                .append("<return_code><![CDATA[SUCCESS]]></return_code>")
                .append("<return_msg><![CDATA[OK]]></return_msg>")
                .append("</xml>");
        return buffer.toString();
    }

    /**
     * Marks a gift-card order as paid in the card service, using ids from attach; did and gfcid
     * must parse as longs, and a non-zero response code throws so callback replies FAIL.
     */
    public String execGitfCardService(String bizOrderNo,String totalFee,String weiXinOrderNo,String memberCode,Long sysCompanyId,Long sysBrandId,JSONObject attach){
        //修改礼品卡订单状态
        String serviceDefinitionId = attach.getString("did");
        String cardNo = attach.getString("Co");
        ReqGiftCardInfoDTO dto=new ReqGiftCardInfoDTO();
        dto.setSysCompanyId(sysCompanyId);
        dto.setSysBrandId(sysBrandId);
        dto.setMemberCode(memberCode);
        dto.setCardGiftDefinitionId(Long.parseLong(serviceDefinitionId));
        dto.setGiftCardNo(cardNo);
        dto.setGiftCardId(Long.parseLong(attach.getString("gfcid")));
        log.info("请求service-card更新订单状态:{}", JSON.toJSONString(dto));
        ResponseData<String> paied = giftCardStandardServiceFeign.paied(dto);
        if(paied.getCode()!=0){
            throw new RuntimeException("礼品卡服务异常");
        }
        StringBuffer buffer =new StringBuffer();
        buffer.append("<xml>")
                .append("<return_code><![CDATA[SUCCESS]]></return_code>")
                .append("<return_msg><![CDATA[OK]]></return_msg>")
                .append("</xml>");
        return buffer.toString();
    }

    /**
     * Marks a points-recharge record as paid by order number and WeChat transaction id; a non-zero
     * response code throws so callback replies FAIL.
     */
    public String execIntegralRechargeService(String bizOrderNo,String totalFee,String weiXinOrderNo,String memberCode,Long sysCompanyId,Long sysBrandId,JSONObject attach){
        VGIntegralRechargeRecordPaidVO vgIntegralRechargeRecordPaidVO = new VGIntegralRechargeRecordPaidVO();
        vgIntegralRechargeRecordPaidVO.setOrderNo(bizOrderNo);
        vgIntegralRechargeRecordPaidVO.setTransactionId(weiXinOrderNo);
        ResponseData paid = vgIntegralRechargeRecordApiService.paid(vgIntegralRechargeRecordPaidVO);
        logger.info("vgIntegralRechargeRecordApiService.paid:{}", JSON.toJSONString(paid));
        if(paid.getCode()!=0){
            throw new RuntimeException("积分充值服务异常");
        }
        StringBuffer buffer =new StringBuffer();
        buffer.append("<xml>")
                .append("<return_code><![CDATA[SUCCESS]]></return_code>")
                .append("<return_msg><![CDATA[OK]]></return_msg>")
                .append("</xml>");
        return buffer.toString();
    }

    /**
     * Compares the first two characters of the order number with the gift-card prefix; an empty
     * order number throws, and a one-character one makes substring throw.
     */
    private boolean isGitfCard(String outTradeNo) {
        if( StringUtils.isNotEmpty(outTradeNo)){
            String sufixValue = outTradeNo.substring(0, 2);
            if(sufixValue.equals(OrderNoGeneratePrefixEnum.SERVICE_GIFT.getSufixValue())){
                return true;
            }
            return false;
        }else{
            throw new RuntimeException("订单号是空的");
        }

    }

    /**
     * Compares the first four characters with the points-recharge prefix, so order numbers shorter
     * than four characters make substring throw. Those orders get their numbers from the points
     * service in createIntegralRecharge, which must therefore start them with this prefix.
     */
    private boolean isIntegralRecharge(String outTradeNo) {
        if( StringUtils.isNotEmpty(outTradeNo)){
            String prefix="JHJF";
            String sufixValue = outTradeNo.substring(0, 4);
            if(sufixValue.equals(OrderNoGeneratePrefixEnum.INTEGRAL_RECHARGE.getSufixValue())){
                return true;
            }
            return false;
        }else{
            throw new RuntimeException("订单号是空的");
        }

    }


    /**
     * Recharge variant: signs and sends the unified order, then returns the client payment
     * parameters. A TreeMap keeps keys in ascending order, as the WeChat Pay MD5 signing rule
     * requires for the string built in getRequstXml.
     */
    private Map<String,String> createMp(String giveMoney, String openid, String appId, String billNumber, String amount, String remark, String notifyUrl, WxPayConfigPo configPo, String memberCode, String activityId,CreateRechargeVO rechargeVO) {
        //公众号支付
        Map<String, Object> paramMap = new TreeMap<>();
        //公众账号ID
        paramMap.put("appid", appId);
        //商户号
        paramMap.put("mch_id", configPo.getMerchantNumber());
        //随机字符串
        paramMap.put("nonce_str", UUID.randomUUID().toString().replaceAll("[-]", ""));
        //商户订单号
        paramMap.put("out_trade_no", billNumber);
        //商品描述
        paramMap.put("body", remark);
        //总金额（单位为分）
        paramMap.put("total_fee", getCentAmount(amount));
        // For app ids listed in the test brand setting the amount is sent unconverted; getAmount
        // accepts only whole numbers, so a decimal amount throws here.
        String testBrand = wxConfig.getTestBrand();
        if(StringUtils.isNotEmpty(testBrand)){
            List<String> ids = Arrays.asList(testBrand.split(","));
            if(ids.contains(appId)){
                paramMap.put("total_fee",getAmount(amount));
            }
        }
        // Compact attach keys read back by callback: m give money, mC member code, aid activity,
        // bid brand, cid company, plus explain id, card fields or p; renaming one here breaks the
        // callback.
        Map<String,String> attach = new HashMap<>();
        Long sysBrandId = configPo.getSysBrandId();
        attach.put("m", giveMoney);
        attach.put("mC", memberCode);
        attach.put("aid", activityId);
        // configPo must carry both brand and company ids, otherwise toString throws before any
        // request is made.
        attach.put("bid", configPo.getSysBrandId().toString());
        attach.put("cid", configPo.getSysCompanyId().toString());
        if(rechargeVO.getMbrRechargeExplainId() != null){
            attach.put("mbrRechargeExplainId",rechargeVO.getMbrRechargeExplainId().toString());
        }
        // Brands in the standard list carry card type and stored card code, each only when
        // present; every other brand carries the name and style pair instead.
        if(standardBSRechargeBrandIds.getBrandList().contains(sysBrandId)){
            Long cardType = rechargeVO.getCardType();
            if(cardType != null){
                attach.put("c", String.valueOf(cardType));
            }
            String storedCardCode = rechargeVO.getStoredCardCode();
            if(StringUtils.isNotEmpty(storedCardCode)){
                attach.put("s", storedCardCode);
            }
        }else{
            // Example: name Gold with no style gives "Gold,", which callback splits into name
            // only; a null name is written as the text "null".
            attach.put("p", rechargeVO.getName()+","+(rechargeVO.getCardStyleCode()==null?"":rechargeVO.getCardStyleCode()));
        }

        paramMap.put("attach", JSON.toJSONString(attach));
        //通知地址
        paramMap.put("notify_url", notifyUrl);
        //交易类型
        paramMap.put("trade_type", "JSAPI");
        //用户标识
        paramMap.put("openid", openid);
        //终端IP
        paramMap.put("spbill_create_ip", wxConfig.getServiceUrl());
        logger.info("paramMap={}", JSON.toJSONString(paramMap));
        // getRequstXml produces the signed XML body; the key never appears in it, only in the MD5
        // input.
        String requestXml = getRequstXml(paramMap, configPo.getSecretKey());

        logger.info("requestXml={}", JSON.toJSONString(requestXml));
        // invoke returns the parsed response; its prepay_id is used as is in the package value
        // below.
        WxpayCreateMpVO vo = invoke(requestXml);

        //再次签名
        Map<String, String> map = new HashMap<>();
        // Second signature for the client: the five fields are appended in the fixed order appId,
        // nonceStr, package, signType, timeStamp, which is alphabetical, and timeStamp is in
        // seconds.
        map.put("appId", appId);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("nonceStr", UUID.randomUUID().toString().replaceAll("[-]", ""));
        map.put("package", "prepay_id=" + vo.getPrepay_id());
        map.put("signType", "MD5");
        StringBuilder buffer = new StringBuilder();
        buffer.append("appId=").append(map.get("appId"));
        buffer.append("&nonceStr=").append(map.get("nonceStr"));
        buffer.append("&package=").append(map.get("package"));
        buffer.append("&signType=").append(map.get("signType"));
        buffer.append("&timeStamp=").append(map.get("timeStamp"));
        // paySign uses the same MD5-with-key rule as the order signature, with the merchant key of
        // this config.
        map.put("paySign",getSign(buffer.toString(), configPo.getSecretKey()));
        return map;
    }


    /**
     * Gift-card variant of createMp: same signing and request flow, but attach carries the card
     * definition and gift card id, which execGitfCardService reads back, and the reply also
     * returns the gift card id.
     */
    private Map<String,String> createMp(String openid, String appId, String billNumber, String amount, String remark, String notifyUrl, WxPayConfigPo configPo, String memberCode,CreateGitfCardOrderVo rechargeVO) {
        //公众号支付
        Map<String, Object> paramMap = new TreeMap<>();
        //公众账号ID
        paramMap.put("appid", appId);
        //商户号
        paramMap.put("mch_id", configPo.getMerchantNumber());
        //随机字符串
        paramMap.put("nonce_str", UUID.randomUUID().toString().replaceAll("[-]", ""));
        //商户订单号
        paramMap.put("out_trade_no", billNumber);
        //商品描述
        paramMap.put("body", remark);
        //总金额（单位为分）
        paramMap.put("total_fee", getCentAmount(amount));
        String testBrand = wxConfig.getTestBrand();
        if(StringUtils.isNotEmpty(testBrand)){
            List<String> ids = Arrays.asList(testBrand.split(","));
            if(ids.contains(appId)){
                paramMap.put("total_fee",getAmount(amount));
            }
        }
        Map<String,String> attach = new HashMap<>();
        configPo.getSysBrandId();
        attach.put("mC", memberCode);
        attach.put("did", rechargeVO.getServiceCardDefinitionId());
        attach.put("gfcid",rechargeVO.getGiftCardId()+"");
        attach.put("bid", configPo.getSysBrandId().toString());
        attach.put("cid", configPo.getSysCompanyId().toString());
        paramMap.put("attach", JSON.toJSONString(attach));
        //通知地址
        paramMap.put("notify_url", notifyUrl);
        //交易类型
        paramMap.put("trade_type", "JSAPI");
        //用户标识
        paramMap.put("openid", openid);
        //终端IP
        paramMap.put("spbill_create_ip", wxConfig.getServiceUrl());
        logger.info("paramMap={}", JSON.toJSONString(paramMap));
        String requestXml = getRequstXml(paramMap, configPo.getSecretKey());

        logger.info("requestXml={}", JSON.toJSONString(requestXml));
        WxpayCreateMpVO vo = invoke(requestXml);

        //再次签名
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("nonceStr", UUID.randomUUID().toString().replaceAll("[-]", ""));
        map.put("package", "prepay_id=" + vo.getPrepay_id());
        map.put("signType", "MD5");
        // giftCardId is added to the client reply but is not part of the paySign input string
        // below.
        map.put("giftCardId", rechargeVO.getGiftCardId()+"");
        StringBuilder buffer = new StringBuilder();
        buffer.append("appId=").append(map.get("appId"));
        buffer.append("&nonceStr=").append(map.get("nonceStr"));
        buffer.append("&package=").append(map.get("package"));
        buffer.append("&signType=").append(map.get("signType"));
        buffer.append("&timeStamp=").append(map.get("timeStamp"));
        map.put("paySign",getSign(buffer.toString(), configPo.getSecretKey()));
        return map;
    }
    /**
     * 通过发送HTTP请求调用微信支付的统一下单接口
     *
     * @param requestXml
     * @return
     */
    private WxpayCreateMpVO invoke(String requestXml) {
        // Network failures are rethrown unchecked, so they propagate out of the order-creation
        // entry points.
        try {
            // PLACE_ORDER is built once at class load from the outside.weixinPay property plus the
            // unified-order path.
            String outStr = HttpUtil.post(PLACE_ORDER, requestXml);
            // The XML reply is flattened to JSON so fastjson can map element names such as
            // prepay_id onto WxpayCreateMpVO fields.
            String result = getResponseData(outStr);
            logger.info("outStr={}", JSON.toJSONString(outStr));
            logger.info("result={}", JSON.toJSONString(result));
            WxpayCreateMpVO obj = JSON.parseObject(result, WxpayCreateMpVO.class);
            return obj;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String getResponseData(String outStr) {
        try {
            SAXReader reader = new SAXReader();
            // With DOCTYPE declarations disallowed, any response containing one fails to parse, so
            // no external entity in it is expanded.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = reader.read(IOUtils.toInputStream(outStr, CHARSET));
            Element root = document.getRootElement();
            // Only direct children of the root are kept; for repeated element names the last one
            // wins in the map.
            List<Element> list = root.elements();
            Map<String, String> dataMap = new HashMap<>();
            for (Element element : list) {
                String name = element.getName();
                String value = element.getText();
                dataMap.put(name, value);
            }
            return JSON.toJSONString(dataMap);
        } catch (Exception e) {
            // Any parse failure is rethrown as a runtime exception without the original cause.
            throw new RuntimeException("无法解析微信返回报文,请联系技术人员");
        }
    }

    /**
     * 获得xml形式提交的参数，参数值有特殊字符，需要采用<![CDATA[]]>形式
     *
     * @param paramMap
     * @param key
     * @return
     */
    private String getRequstXml(Map<String, Object> paramMap, String key) {
        // Emits each non-null, non-empty entry as a CDATA element and collects the same entries as
        // name=value pairs for signing, in map order. For {appid=A, body=B} the sign input is
        // "appid=A&body=B", signed as MD5 of "appid=A&body=B&key=K".
        String tab = "\t";
        String line = "\n";
        String cdataStart = "<![CDATA[";
        String cdataEnd = "]]>";
        StringBuffer buffer = new StringBuffer("<xml>");
        StringBuffer stringA = new StringBuffer();
        Set set = paramMap.entrySet();
        Iterator it = set.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            if (null != value && !"".equals(value)) {
                buffer.append(tab).append("<").append(name).append(">")
                        .append(cdataStart).append(value).append(cdataEnd)
                        .append("</").append(name).append(">").append(line);
                stringA.append(name).append("=").append(value).append("&");
            }
        }
        // Drops the trailing ampersand; with no usable entries lastIndexOf returns -1 and
        // deleteCharAt throws.
        stringA.deleteCharAt(stringA.lastIndexOf("&"));
        String sign = getSign(stringA.toString(), key);
        // The sign element is added last and without CDATA, since the uppercase hex digest has no
        // special characters.
        buffer.append(tab).append("<sign>").append(sign).append("</sign>").append(line);
        buffer.append("</xml>");
        return buffer.toString();
    }

    /**
     * 计算签名
     *
     * @param data
     * @param key
     * @return
     */
    private String getSign(String data, String key) {
        // Appends the merchant key as &key=, hashes with MD5 and uppercases the hex, giving 32
        // characters.
        String stringSignTemp = data + "&key=" + key;
        return DigestUtils.md5Hex(stringSignTemp).toUpperCase();
    }

    /**
     * 将元为单位的金额转成分为单位的字符串
     *
     * @param amount
     * @return
     */
    private String getCentAmount(String amount) {

        // Tries whole-number conversion first and falls back to decimal; with a moneyCode of 100,
        // "12" gives "1200" and "12.5" fails Integer.valueOf and gives "1250". Text that is not a
        // number at all throws from the fallback.
        String value = null;
        try {
            value = getCentAmountInteger(amount);
        } catch (Exception e) {
            logger.info("getCentAmount_error:{}",e);
            value = getCentAmountDouble(amount);
        }
        return value;
    }

    private String getCentAmountInteger(String amount) {
        Integer integer = Integer.valueOf(amount);
        // Integer multiplication wraps without error when the product passes Integer.MAX_VALUE.
        integer = integer * wxConfig.getMoneyCode();
        logger.info("integer={}", integer);
        String valueOf = String.valueOf(integer);
        logger.info("amount={}", valueOf);
        return  valueOf;
    }

    private String getCentAmountDouble(String amount) {
        // doubleValue only feeds the log line; the result is computed with BigDecimal from the
        // original text, so 0.29 with a moneyCode of 100 gives 29, where double arithmetic gives
        // 28.999999999999996.
        Double doubleValue = Double.valueOf(amount);
        doubleValue = doubleValue * wxConfig.getMoneyCode();
        logger.info("doubleValue={}", doubleValue);
        // intValue drops any remaining fraction: 0.015 times 100 is 1.5, which becomes 1.
        String valueOf = String.valueOf(new BigDecimal(amount).multiply(new BigDecimal(wxConfig.getMoneyCode())).intValue());
        logger.info("amount={}", valueOf);
        return  valueOf;
    }

    /**
     * 测试品牌使用：金额不做单位换算，按整数原样返回
     *
     * @param amount
     * @return
     */
    private String getAmount(String amount) {

        // Whole numbers only: "5" stays "5", while "5.5" throws NumberFormatException out of
        // createMp.
        Integer integer = Integer.valueOf(amount);
        integer = integer * 1;
        logger.info("integer={}", integer);
        String valueOf = String.valueOf(integer);
        logger.info("amount={}", valueOf);
        return  valueOf;
    }

    /**
     * Records a payment for the configured brand in the recharge-card service: the WeChat
     * transaction id goes in as merchant number and out_trade_no as business trade number, and
     * money and give money are converted from double to BigDecimal.
     */
    private ResponseData urAddMbrRechargeRecord(AppletWxPayBo appletWxPayBo) {
        logger.info("urAddMbrRechargeRecord param:{}",JacksonUtil.bean2Json(appletWxPayBo));
        UrRechargeCardVo urRechargeCardVo=new UrRechargeCardVo();
        urRechargeCardVo.setCardStyleCode(appletWxPayBo.getCardStyleCode());
        urRechargeCardVo.setMemberCode(appletWxPayBo.getMemberCode());
        urRechargeCardVo.setAmount(BigDecimal.valueOf(appletWxPayBo.getMoney()));
        urRechargeCardVo.setGiveAmount(BigDecimal.valueOf(appletWxPayBo.getGiveMoney()));
        urRechargeCardVo.setCreateDate(appletWxPayBo.getPaymentDate());
        urRechargeCardVo.setMerchantNo(appletWxPayBo.getWxPayVoucherNo());
        urRechargeCardVo.setSysBrandId(appletWxPayBo.getSysBrandId());
        urRechargeCardVo.setSysCompanyId(appletWxPayBo.getSysCompanyId());
        urRechargeCardVo.setName(appletWxPayBo.getName());
        urRechargeCardVo.setSysStoreId(appletWxPayBo.getSysStoreId());
        urRechargeCardVo.setBizTradeNo(appletWxPayBo.getOutTradeNo());
        ResponseData responseData=rechargeCardServiceFeign.addDebitCardRechargeRecord(urRechargeCardVo);
        logger.info("addMbrRechargeRecord={}", JSON.toJSONString(responseData));
        return responseData;
    }

    /**
     * Default recorder: loads the member's card number, name and ERP id, then writes a WeChat-pay
     * recharge record with state 0 and give money defaulting to 0. A missing member leaves data
     * null, and the dereference throws into the callback's catch.
     */
    private ResponseData addMbrRechargeRecord(AppletWxPayBo appletWxPayBo){
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberCardProgramApiService.queryMemberIntegral(appletWxPayBo.getMemberCode());
        MemberInfoModel data = memberInfoModelResponseData.getData();
        MbrRechargeRecordPo mbrRechargeRecordPo = new MbrRechargeRecordPo();
        mbrRechargeRecordPo.setSysBrandId(appletWxPayBo.getSysBrandId());
        mbrRechargeRecordPo.setCardNo(data.getCardNo());
        mbrRechargeRecordPo.setName(data.getName());
        mbrRechargeRecordPo.setRechargeMoney(appletWxPayBo.getMoney());
        mbrRechargeRecordPo.setState(0L);
        mbrRechargeRecordPo.setGiveMoney(ObjectUtils.defaultIfNull(appletWxPayBo.getGiveMoney(), 0D));
        mbrRechargeRecordPo.setPayVoucherNo(appletWxPayBo.getWxPayVoucherNo());
        mbrRechargeRecordPo.setPaymentDate(appletWxPayBo.getPaymentDate());
        mbrRechargeRecordPo.setErpId(data.getErpId());
        mbrRechargeRecordPo.setRechargeType(RechargeTypeEnum.WECHAT_PAY.getCode());
        mbrRechargeRecordPo.setOutTradeNo(appletWxPayBo.getOutTradeNo());
        mbrRechargeRecordPo.setSysStoreId(appletWxPayBo.getSysStoreId());
        mbrRechargeRecordPo.setMbrRechargeExplainId(appletWxPayBo.getMbrRechargeExplainId());
        logger.info("入参========mbrRechargeRecordBo========" + JSON.toJSONString(mbrRechargeRecordPo));
        ResponseData responseData = mbrRechargeServiceRpc.addMbrRechargeRecord(mbrRechargeRecordPo);
        logger.info("addMbrRechargeRecord={}", JSON.toJSONString(responseData));
        return responseData;
    }


    /**
     * Standard-brand recorder: replaces the give amount with the one the custom recharge service
     * computes, binds the member to a guide found through the trace record, fills the record from
     * member details and sends it over MQ. If member details are not found, only the store id is
     * set on the record.
     */
    private ResponseData addMbrRechargeRecordYw(AppletWxPayBo appletWxPayBo){
        logger.info("enter addMbrRechargeRecordYw:{}", JSON.toJSONString(appletWxPayBo));
        YwRechargeRecordVo ywRechargeRecordVo = new YwRechargeRecordVo();
        String memberCode = appletWxPayBo.getMemberCode();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setBrandId(appletWxPayBo.getSysBrandId());
        memberInfoModel.setMemberCode(memberCode);
        ywRechargeRecordVo.setSysStoreId(appletWxPayBo.getSysStoreId());
        //获取赠送金额
        YwRechargeQueryVo ywRechargeQueryVo = new YwRechargeQueryVo();
        ywRechargeQueryVo.setSysCompanyId(appletWxPayBo.getSysCompanyId());
        ywRechargeQueryVo.setSysBrandId(appletWxPayBo.getSysBrandId());
        ywRechargeQueryVo.setCardType(appletWxPayBo.getCardType());
        ywRechargeQueryVo.setRechargeMoney(appletWxPayBo.getMoney());
        // The service-side give amount wins whenever the call succeeds with a value, overriding
        // the m value carried in attach.
        ResponseData<Double> doubleResponseData = cusYwRechargeServiceFeign.judgeAndGetGiveAmount(ywRechargeQueryVo);
        if(doubleResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && doubleResponseData.getData() != null){
            if(!doubleResponseData.getData().equals(appletWxPayBo.getGiveMoney())){
                appletWxPayBo.setGiveMoney(doubleResponseData.getData());
            }
        }

        String staffCode = "";
        String storeCode = "";
        //根据会员code,获取会员详情
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        logger.info("根据企业id,查询会员信息:{}",JSON.toJSONString(singleMemberModel));
        if(singleMemberModel.getCode() == SysResponseEnum.SUCCESS.getCode() && singleMemberModel.getData()!= null){
            String wxUnionId = singleMemberModel.getData().getWxUnionId();
            //通过微信UnionID查询临导数据
            TraceRecordPO traceRecordPO = getSceneInstance(wxUnionId, appletWxPayBo.getSysCompanyId(),appletWxPayBo.getSysBrandId());
            if(traceRecordPO != null){
                //根据临导数据判断店員是否是導購群二維碼進來的
                JSONObject obj = JSON.parseObject(traceRecordPO.getTraceValue());
                String sourceWay =  String.valueOf(obj.get("source_way") != null ? obj.get("source_way") : "");
                logger.info("unionID:{}, sourceWay:{}, TraceValue:{}", wxUnionId,sourceWay, traceRecordPO.getTraceValue());
                // Binding happens only for the SOURCE_WAY sources and only when guideId and
                // storeId are both present; both must be numeric text, otherwise parseLong throws.
                if(Arrays.asList(SOURCE_WAY).contains(sourceWay)){
                    staffCode = String.valueOf(obj.get("guideId") != null ? obj.get("guideId") : "");
                    storeCode = String.valueOf(obj.get("storeId") != null ? obj.get("storeId") : "");
                    if(!"".equals(staffCode) && !"".equals(storeCode)){
                        //根据临导数据绑定店员
                        BatchUpdateMemberInfoVo batchUpdateMemberInfoVo = new BatchUpdateMemberInfoVo();
                        batchUpdateMemberInfoVo.setSysCompanyId(appletWxPayBo.getSysCompanyId());
                        batchUpdateMemberInfoVo.setMembersCode(Lists.newArrayList(memberCode));
                        batchUpdateMemberInfoVo.setServiceGuideId(Long.parseLong(staffCode));
                        batchUpdateMemberInfoVo.setServiceStoreId(Long.parseLong(storeCode));
                        // The result of the binding call is not checked; the record is sent
                        // whether or not the binding took effect.
                        companyMemberApiService.batchUpdateServiceGuide(batchUpdateMemberInfoVo);
                        // staffCode starts as the guide's numeric id and is replaced by the staff
                        // code only when the staff lookup succeeds with data.
                        ResponseData<SysStaffPo> staffById = staffServiceRpc.getStaffById(Long.parseLong(staffCode));
                        if(staffById.getCode() == SysResponseEnum.SUCCESS.getCode() && staffById.getData() != null){
                            staffCode = staffById.getData().getStaffCode();
                        }
                    }
                }
            }
        }
        //根据会员code,获取会员信息
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        logger.info("memberInfoModelResponseData:{}",JSON.toJSONString(memberInfoModelResponseData));
        if(memberInfoModelResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && memberInfoModelResponseData.getData() != null){
            MemberInfoModel data = memberInfoModelResponseData.getData();
            ywRechargeRecordVo.setCardType(appletWxPayBo.getCardType());
            ywRechargeRecordVo.setName(data.getName());
            ywRechargeRecordVo.setErpId(data.getErpId());
            ywRechargeRecordVo.setCardNo(data.getCardNo());
            ywRechargeRecordVo.setPhone(data.getPhone());
            ywRechargeRecordVo.setRechargeMoney(appletWxPayBo.getMoney());
            ywRechargeRecordVo.setState(0L);
            ywRechargeRecordVo.setGiveMoney(ObjectUtils.defaultIfNull(appletWxPayBo.getGiveMoney(), 0D));
            ywRechargeRecordVo.setWxPayVoucherNo(appletWxPayBo.getWxPayVoucherNo());
            ywRechargeRecordVo.setPaymentDate(appletWxPayBo.getPaymentDate());
            ywRechargeRecordVo.setPetcard(appletWxPayBo.getStoredCardCode());
            ywRechargeRecordVo.setSysBrandId(appletWxPayBo.getSysBrandId());
            ywRechargeRecordVo.setSysCompanyId(appletWxPayBo.getSysCompanyId());
            ywRechargeRecordVo.setStaffCode(staffCode);
        }
        logger.info("调用 sendMq:{}",JSON.toJSONString(ywRechargeRecordVo));
        //cusYwRechargeServiceFeign使用MQ
        ResponseData<String> responseData = cusYwRechargeServiceFeign.sendMq(ywRechargeRecordVo);
        return responseData;
    }

    /**
     * Plain text extraction, not XML parsing: uses the first occurrence of each tag, returns null
     * when either is missing or the close tag comes first, and unwraps CDATA. For
     * "<a><![CDATA[x]]></a>" and key a it returns "x".
     */
    private String read(String inputString, String key) {
        String startStr = "<" + key + ">";
        String endStr = "</" + key + ">";
        int start = inputString.indexOf(startStr);
        int end = inputString.indexOf(endStr);
        if (start != -1 && end != -1) {
            if (start >= end) {
                return null;
            }
            String data = inputString.substring(start + startStr.length(), end);
            if (StringUtils.startsWith(data, "<![CDATA[") && StringUtils.endsWith(data, "]]>")) {
                return data.substring("<![CDATA[".length(), data.length() - "]]>".length());
            } else {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns a new object: brand from the public-account config for the app id and member code
     * from the member lookup, both set only when that lookup returns a non-blank member code and
     * left null otherwise.
     */
    private AppletWxPayBo readSockt(AppletWxPayBo wxPayBo) {
        AppletWxPayBo appletWxPayBo = new AppletWxPayBo();

        String appId = wxPayBo.getAppId();
        wxPayBo.getOpenId();
        ResponseData<WxPublicPO> wxPublicPOByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appId);
        MemberFriendsKeyQueryVo memberFriendsKeyQueryVo = new MemberFriendsKeyQueryVo();
        memberFriendsKeyQueryVo.setMemberCode(wxPayBo.getMemberCode());
        //根据memberCode查询会员实体对象
        ResponseData<MemberInfoModel> withMultiKeyWord = wxMembersApiService.getMemberFriendsWithMultiKeyWord(memberFriendsKeyQueryVo);
        if (StringUtils.isNotBlank(withMultiKeyWord.getData().getMemberCode())) {
            appletWxPayBo.setSysBrandId(wxPublicPOByAppId.getData().getSysBrandId());
            appletWxPayBo.setMemberCode(withMultiKeyWord.getData().getMemberCode());
        }
        return appletWxPayBo;
    }

    /**
     * Places the unified order for a paid member level, then signs its prepay_id into the client
     * payment parameters.
     */
    @Override
    public Map<String,String> createPayLevelRecharge(MbrLevelModel levelModel, WxPayLevelBO wxPayLevelBO) {

        WxpayCreateMpVO vo = unifiedOrder(levelModel, wxPayLevelBO);
        Map<String,String> map = paySign(wxPayLevelBO, vo);
        return map;
    }

    /**
     * Paid-level notification handler with the same reply rules as callback. attach is required
     * here: a missing attach makes attach.get throw, which the catch turns into FAIL.
     */
    @Override
    public String payLevelCallBack(HttpServletRequest req, HttpServletResponse res) {
        StringBuffer buffer = new StringBuffer();
        //获取基本信息
        try {
            String inpuBody = IOUtils.toString(req.getInputStream(), CHARSET);
            logger.info("接收到微信通知,内容={}", inpuBody);
            //【商户系统内部订单号】
            String bizOrderNo = read(inpuBody, "out_trade_no");
            String weiXinOrderNo = read(inpuBody, "transaction_id");
            String timestamp = read(inpuBody, "time_end");
            String money = read(inpuBody, "cash_fee");
            String status = read(inpuBody, "return_code");
            String appId = read(inpuBody, "appid");
            read(inpuBody, "openid");
            String attachStr = read(inpuBody, "attach");
            String totalFee = read(inpuBody, "total_fee");
            logger.info("接收到微信通知,attachStr={}", attachStr);
            JSONObject attach = JSONObject.parseObject(attachStr);
            //成为付费会员需要传递的参数
            String memberCode = String.valueOf(attach.get("m"));
            Long sysBrandId = Long.valueOf(String.valueOf(attach.get("b")));
            Long sysCompanyId = Long.valueOf(String.valueOf(attach.get("c")));
            Long levelId = Long.valueOf(String.valueOf(attach.get("l")));

            //签名
            String sign = read(inpuBody, "sign");
            if (StringUtils.isBlank(sign)) {
                logger.info("WXPAY callback sign is null");
                return buffer.toString();
            }

            // The merchant key always comes from the recharge service config for the company and
            // brand in attach.
            WxPayConfigPo po = new WxPayConfigPo();
            po.setSysCompanyId(sysCompanyId);
            po.setSysBrandId(sysBrandId) ;
            ResponseData<WxPayConfigPo> data = mbrRechargeServiceRpc.getWxPayConfigRpc(po);
            WxPayConfigPo wxPayConfigPo = data.getData();
            Map<String, String> stringStringMap = WXPayUtil.xmlToMap(inpuBody);

            //判断签名
            boolean signatureValid = WXPayUtil.isSignatureValid(stringStringMap, wxPayConfigPo.getSecretKey(), WXPayConstants.SignType.MD5);

            if (!signatureValid) {
                return buffer.toString();
            }

            if ("SUCCESS".equals(status)) {
                //调用会员详情更新付费会员信息
                ResponseData<String> responseData = invokeLevelRechargeCallBack(bizOrderNo,weiXinOrderNo,timestamp,appId,totalFee,memberCode,
                        sysBrandId,sysCompanyId,levelId);
                if (responseData == null || responseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                    logger.info("调用中台接口报错={}", JSON.toJSONString(responseData));
                    buffer.append("<xml>")
                            .append("<return_code><![CDATA[FAIL]]></return_code>")
                            .append("<return_msg><![CDATA[NO]]></return_msg>")
                            .append("</xml>");
                    return buffer.toString();
                }
            }
            logger.info("业务订单={}, 微信订单={}, 时间显示={}, 支付金额={} ,充值是否成功={},赠送金额{}",
                    bizOrderNo, weiXinOrderNo, timestamp, money, status, attach);
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("处理失败,失败信息={}", e.getMessage());
            logger.debug("{}", e);
            buffer.append("<xml>")
                    .append("<return_code><![CDATA[FAIL]]></return_code>")
                    .append("<return_msg><![CDATA[NO]]></return_msg>")
                    .append("</xml>");
            return buffer.toString();
        }

        buffer.append("<xml>")
                .append("<return_code><![CDATA[SUCCESS]]></return_code>")
                .append("<return_msg><![CDATA[OK]]></return_msg>")
                .append("</xml>");
        return buffer.toString();
    }

    /**
     * Turns time_end into a Date in the JVM default zone and total_fee into yuan; with a moneyCode
     * of 100, "9900" becomes 99.0, passed on with the order and transaction numbers.
     */
    private ResponseData<String> invokeLevelRechargeCallBack(String bizOrderNo,String weiXinOrderNo,String timestamp,String appId,String totalFee,String memberCode,Long sysBrandId,Long sysCompanyId,Long levelId){
        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        LocalDateTime dateTime = LocalDateTime.parse(timestamp, pattern);
        //将LocalDateTime类型转换为Date类型
        ZoneId zoneId = ZoneId.systemDefault();
        ZonedDateTime zonedDateTime = (dateTime).atZone(zoneId);
        Date timeEnd = Date.from(zonedDateTime.toInstant());

        LevelRechargeCallBackRequestVO callBackRequestVO = new LevelRechargeCallBackRequestVO();
        callBackRequestVO.setSysCompanyId(sysCompanyId);
        callBackRequestVO.setBrandId(sysBrandId);
        callBackRequestVO.setMemberCode(memberCode);
        callBackRequestVO.setMbrLevelId(levelId);
        callBackRequestVO.setMemberCode(memberCode);
        callBackRequestVO.setOutTradeNo(bizOrderNo);
        callBackRequestVO.setTransactionId(weiXinOrderNo);
        callBackRequestVO.setPayTime(timeEnd);
        callBackRequestVO.setTotalFee(BigDecimal.valueOf(Double.parseDouble(totalFee) / wxConfig.getMoneyCode()));
        return memberLevelRechargeApiService.levelRechargeCallBack(callBackRequestVO);
    }

    /**
     * Same client signing as in createMp, using the app id and key carried by the level order.
     */
    private Map<String,String> paySign(WxPayLevelBO wxPayLevelBO, WxpayCreateMpVO vo) {
        //再次签名
        Map<String, String> map = new HashMap<>();
        map.put("appId", wxPayLevelBO.getAppId());
        map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("nonceStr", UUID.randomUUID().toString().replaceAll("[-]", ""));
        map.put("package", "prepay_id=" + vo.getPrepay_id());
        map.put("signType", "MD5");
        StringBuilder buffer = new StringBuilder();
        buffer.append("appId=").append(map.get("appId"));
        buffer.append("&nonceStr=").append(map.get("nonceStr"));
        buffer.append("&package=").append(map.get("package"));
        buffer.append("&signType=").append(map.get("signType"));
        buffer.append("&timeStamp=").append(map.get("timeStamp"));
        map.put("paySign", getSign(buffer.toString(), wxPayLevelBO.getSecretKey()));
        return map;
    }

    /**
     * 微信统一下单
     * @param levelModel
     * @param wxPayLevelBO
     * @return
     */
    private WxpayCreateMpVO unifiedOrder(MbrLevelModel levelModel, WxPayLevelBO wxPayLevelBO) {
        //公众号支付
        String.valueOf((levelModel.getPayMoney()).intValue());
        // The order number is the timestamp alone, with no prefix; kk gives hours 1 to 24 and S
        // gives unpadded milliseconds.
        String billNumber = new SimpleDateFormat("yyyyMMddkkmmssS").format(new Date()); // 单号
        String remark = String.format("付费卡购买:%s", levelModel.getLevelName()); // 描述
        String notifyUrl = wxConfig.getBaseUrl() + "/payLevelCard/payLevelCallBack"; // 微信回调地址

        Map<String, Object> paramMap = new TreeMap<>();
        // 公众账号ID
        paramMap.put("appid", wxPayLevelBO.getAppId());
        //商户号
        paramMap.put("mch_id", wxPayLevelBO.getMerchantNumber());
        //随机字符串
        paramMap.put("nonce_str", UUID.randomUUID().toString().replaceAll("[-]", ""));
        //商户订单号
        paramMap.put("out_trade_no", billNumber);
        //商品描述
        paramMap.put("body", remark);
        //总金额（单位为分）
        paramMap.put("total_fee", String.valueOf(levelModel.getPayMoney().multiply(new BigDecimal(wxConfig.getMoneyCode())).intValue()));

        // Keys read back by payLevelCallBack: m member code, b brand, c company, l level id;
        // brand, company and level id must be non-null or toString throws.
        Map<String,String> attach = new HashMap<>();
        attach.put("m", wxPayLevelBO.getMemberCode());
        attach.put("b", wxPayLevelBO.getSysBrandId().toString());
        attach.put("c", wxPayLevelBO.getSysCompanyId().toString());
        attach.put("l", levelModel.getMbrLevelId().toString());
        paramMap.put("attach", JSON.toJSONString(attach));

        //通知地址
        paramMap.put("notify_url", notifyUrl);
        //交易类型
        paramMap.put("trade_type", "JSAPI");
        //用户标识
        paramMap.put("openid", wxPayLevelBO.getOpenId());
        //终端IP
        paramMap.put("spbill_create_ip", wxConfig.getServiceUrl());
        logger.info("paramMap={}", JSON.toJSONString(paramMap));

        String requestXml = getRequstXml(paramMap, wxPayLevelBO.getSecretKey());
        logger.info("requestXml={}", JSON.toJSONString(requestXml));
        // Only the unified order is placed here; paySign builds the client parameters afterwards.
        return invoke(requestXml);
    }

    /**
     * Fetches the member's latest trace record by union id, company and brand; an exception or a
     * null response gives null, and so does a response with no data.
     */
    private TraceRecordPO getSceneInstance(String unionId, Long sysCompanyId,Long brandId) {
        TraceRecordVo traceRecordVo = new TraceRecordVo();
        traceRecordVo.setUnionId(unionId);
        traceRecordVo.setSysCompanyId(sysCompanyId);
        traceRecordVo.setBrandId(brandId);
        ResponseData<TraceRecordPO> data = null;
        try {
            data = coreTraceFeign.selectTraceRecord(traceRecordVo);
            logger.info("selectTraceRecord方法返回:{}", JacksonUtil.bean2Json(data));
            if (data == null){
                logger.error("调用bizvane-core模块selectTraceRecord方法，data返回空");
                return null;
            }
        } catch (Exception e) {
            logger.error("调用bizvane-core异常"+e);
            return null;
        }
        return data.getData();
    }

    /**
     * 获取店铺id
     */
    @Override
    public Long getSysStoreId(String memberCode){
        // Returns the traced store id only when the trace says appletScanCodeRecharge, carries a
        // storeId and is at most one day old as counted by DateUtils.daysBetween; in every other
        // case, including a ParseException, it returns null.
        logger.info("获取会员信息入参：{}",memberCode);
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        logger.info("获取会员信息返回值：{}", JacksonUtil.bean2Json(singleMemberModel));
        if(singleMemberModel.getData()!=null){
            MemberInfoModel memberInfo = singleMemberModel.getData();
            TraceRecordPO sceneInstance = getSceneInstance(memberInfo.getWxUnionId(),memberInfo.getSysCompanyId(),memberInfo.getBrandId());
            //查询到临导数据，并且入参不为空
            if (sceneInstance != null && StringUtils.isNotEmpty(sceneInstance.getTraceValue())) {
                //解析临导信息
                JSONObject ob = JSONObject.parseObject(sceneInstance.getTraceValue());
                Long sysStoreId = ob.getLong("storeId");
                String sourceWay = ob.getString("source_way");
                //判断临导信息中创建时间与当前时间插值为1天内
                Date createTime = sceneInstance.getCreateTime();
                try {
                    int day = DateUtils.daysBetween(createTime, new Date());
                    if("appletScanCodeRecharge".equals(sourceWay) && sysStoreId != null && day <=1){
                        return sysStoreId;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, String> createPayLevelRechargeNew(MbrLevelModel levelModel, WxPayLevelBO wxPayLevelBO) {
        return null;
    }

    /**
     * Creates the points-recharge record first and uses its order number as out_trade_no, so
     * callback can recognise the payment by prefix. A non-numeric money value throws in new
     * BigDecimal before any record is created, and a non-zero service code throws before any order
     * is placed.
     */
    @Override
    public Map<String,String> createIntegralRecharge(CreateRechargeVO vo, WxPayConfigPo configPo) {
        String amount = vo.getMoney();
        //调积分充值接口生成充值记录
        VGIntegralRechargeRecordAddRequestVO vgIntegralRechargeRecordAddRequestVO=new VGIntegralRechargeRecordAddRequestVO();
        vgIntegralRechargeRecordAddRequestVO.setSysBrandId(vo.getSysBrandId());
        vgIntegralRechargeRecordAddRequestVO.setMemberCode(vo.getMemberCode());
        vgIntegralRechargeRecordAddRequestVO.setAmount(new BigDecimal(vo.getMoney()));
        vgIntegralRechargeRecordAddRequestVO.setPoint(vo.getPoint());
        ResponseData<IntegralRechargeRecordPO> responseData = vgIntegralRechargeRecordApiService.addIntegralRechargeRecord(vgIntegralRechargeRecordAddRequestVO);
        logger.info("vgIntegralRechargeRecordApiService.addIntegralRechargeRecord:{}", JSON.toJSONString(responseData));
        if(responseData.getCode()!=0){
            throw new RuntimeException("积分充值服务异常");
        }
        IntegralRechargeRecordPO integralRechargeRecordPO = responseData.getData();
        String billNumber = integralRechargeRecordPO.getOrderNo();

        String remark = StringUtils.isBlank(vo.getRemake()) ? "积分充值" : vo.getRemake();
        String notifyUrl = wxConfig.getBaseUrl() + "/wxPay/callback";

        // Give money is fixed at "0", and the recharge VO is passed through, so attach also gets
        // the brand-list card fields or the name/style pair.
        Map<String,String> map = createMp("0", vo.getOpenid(), vo.getAppId(), billNumber, amount, remark, notifyUrl, configPo, vo.getMemberCode(), vo.getActivityId(), vo);
        // Added after paySign is computed, so the order number reaches the caller without being
        // part of the signed values.
        map.put("integralRechargeOrderNo",billNumber);
        return map;
    }

}
