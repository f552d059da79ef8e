/*
 * Creates Alipay stored-value recharge pre-orders through a remote pay service and settles them
 * when the payment gateway calls back. createRechargeOrder signs the merchant id and pay type,
 * requests a pre-order, saves a WAIT_PAY row and caches the attach JSON in Redis under the
 * transaction id. alipayRechargeCallBack re-derives the same signature, reads that cached attach,
 * and routes the order to the gift-card service or to the recharge path by order-number prefix.
 * The recharge path updates the saved row under a Redisson lock keyed by brand and transaction id
 * and, on a successful pay status, publishes a recharge record to RocketMQ. Amounts are scaled by
 * wxConfig's money code except for appIds in the test-brand setting, and the callback divides by
 * it again with its own test-brand adjustment.
 */
package com.quatatec.appletserviceimpl.impl.alipay;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.AliPayService;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoExample;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoWithBLOBs;
import com.quatatec.appletservice.models.vo.AlipayCallBackVO;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.UnionPay2MQVo;
import com.quatatec.appletserviceimpl.common.PayOrderStatusEnum;
import com.quatatec.appletserviceimpl.controllers.yw.StandardBSRechargeBrandIds;
import com.quatatec.appletserviceimpl.enums.OrderNoGeneratePrefixEnum;
import com.quatatec.appletserviceimpl.mappers.SysRechargeOrderPoMapper;
import com.quatatec.appletserviceimpl.utils.MD5Utils;
import com.quatatec.appletserviceimpl.utils.WxConfig;
import com.quatatec.base.common.bean.PayPackageResult;
import com.quatatec.base.common.bean.ResultBean;
import com.quatatec.base.remote.service.IRemotePayService;
import com.quatatec.centercontrolservice.models.enums.FusionPayBusinessChannelEnum;
import com.quatatec.centercontrolservice.models.enums.FusionPayBusinessTypeEnum;
import com.quatatec.centercontrolservice.models.po.SysFusionPayBusinessPlatformHistoryPo;
import com.quatatec.centercontrolservice.models.vo.FusionPayBusinessRelationVo;
import com.quatatec.centercontrolservice.models.vo.FusionPayRecordWrapperVo;
import com.quatatec.centercontrolservice.rpc.SysCompanyFusionPayRecordServiceRpc;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.serviceCard.interfaces.GiftCardStandardServiceFeign;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardInfoDTO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.common.DateUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AliPayServiceImpl implements AliPayService {
    private static final Logger log = LoggerFactory.getLogger(AliPayServiceImpl.class);

    /**
     * Supplies the brand's Alipay recharge merchant configuration used to sign and route the
     * pre-order.
     */
    @Autowired
    private FusionPayService fusionPayService;

    /**
     * Remote pay client; the createPreOrder result is returned to the front end as
     * payPackageResult.
     */
    @Autowired
    private IRemotePayService iRemotePayService;
    @Autowired
    private StandardBSRechargeBrandIds standardBSRechargeBrandIds;

    /**
     * Passed as a fixed argument of createPreOrder next to the member name.
     */
    private static final String PRIVATE_PURCHASE = "私人购买";

    /**
     * Data string returned to the gateway when a callback is rejected or fails.
     */
    private static final String CALLBACK_FAIL = "FAIL";

    /**
     * Data string returned to the gateway when a callback has been handled.
     */
    private static final String CALLBACK_SUCCESS = "SUCCESS";

    /**
     * Pattern for parsing the callback's timeEnd into the MQ record's createDate and paymentDate.
     */
    private static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";

    /**
     * Supplies the money multiplier and the comma-separated test-brand appId list used when
     * converting amounts in both directions.
     */
    @Autowired
    private WxConfig wxConfig;

    @Autowired
    MemberInfoApiService memberInfoApiService;

    @Autowired
    RocketMQTemplate rocketMQTemplate;

    @Autowired
    BrandServiceRpc brandServiceRpc;

    @Autowired
    private GiftCardStandardServiceFeign giftCardStandardServiceFeign;

    /**
     * Provides the per-transaction lock taken in the recharge callback.
     */
    @Autowired
    private RedissonTemplate redissonTemplate;

    @Autowired
    private SysRechargeOrderPoMapper sysRechargeOrderPoMapper;

    /**
     * Carries the attach JSON from createRechargeOrder to alipayRechargeCallBack, keyed by
     * transaction id.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Looks up the merchant record, including its secret key and brand, by merchant id and pay
     * type for callback verification.
     */
    @Autowired
    private SysCompanyFusionPayRecordServiceRpc sysCompanyFusionPayRecordServiceRpc;

    /**
     * Converts a decimal amount string to the integer fee sent to the pay service: normally amount
     * times the money code, truncated by intValue; appIds in the test-brand list get the bare
     * amount truncated. With a money code of 100, "12.50" gives 1250, or 12 for a test appId. A
     * non-numeric amount makes BigDecimal throw NumberFormatException.
     */
    private Integer getCentAmount(String amount,String appId) {
        Integer value = new BigDecimal(amount).multiply(BigDecimal.valueOf(wxConfig.getMoneyCode())).intValue();
        String testBrand = wxConfig.getTestBrand();
        if(StringUtils.isNotEmpty(testBrand)) {
            // Matching is exact per comma-split token, so spaces around ids stop them from
            // matching.
            List<String> ids = Arrays.asList(testBrand.split(","));
            if(ids.contains(appId)) {
                value = new BigDecimal(amount).intValue();
            } else {
                value = new BigDecimal(amount).multiply(BigDecimal.valueOf(wxConfig.getMoneyCode())).intValue();
            }
        }
        return value;
    }

    /**
     * Builds the short-keyed JSON attach that goes with the pre-order, is stored on the order row
     * and is cached in Redis; the callback reads mC and aid back from it. m holds vo's giveMoney,
     * mC the member code, aid the activity id, bid and cid the brand and company ids. A null brand
     * or company id throws NullPointerException at toString.
     */
    private String getAttach(CreateRechargeVO vo, MemberInfoModel model) {
        Map<String,String> attachMap = new HashMap<>();
        attachMap.put("m",vo.getGiveMoney());
        attachMap.put("mC",model.getMemberCode());
        attachMap.put("aid",vo.getActivityId());
        attachMap.put("bid",model.getBrandId().toString());
        attachMap.put("cid",model.getSysCompanyId().toString());
        return JSONObject.toJSONString(attachMap);
    }

    /**
     * Returns code 100 when the brand has no Alipay recharge merchant and -100 when the pay
     * service fails; otherwise data holds payPackageResult. The row is inserted and the attach
     * cached only after a successful pre-order, because both need the trade number and transaction
     * id the pay service returns.
     */
    @Override
    public ResponseData createRechargeOrder(CreateRechargeVO vo, SysBrandPo brandPo, MemberInfoModel model, String appId) {
        ResponseData responseData = new ResponseData();
        FusionPayBusinessRelationVo fusionPayBusinessRelationVo = fusionPayService.getBrandBusinessFusionPayByBrandId(model.getBrandId(), FusionPayBusinessChannelEnum.RECHARGE.getCode(), FusionPayBusinessTypeEnum.ALIPAY.getCode());
        if (fusionPayBusinessRelationVo == null) {
            responseData.setMessage("商户不存在");
            responseData.setCode(100);
            return responseData;
        }
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = fusionPayService.getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, FusionPayBusinessTypeEnum.ALIPAY.getCode());
        SysFusionPayBusinessPlatformHistoryPo fusionPayBusinessPlatformHistoryPo = fusionPayRecordWrapperVo.getFusionPayBusinessPlatformHistoryPo();
        String quatatecMerchantId = fusionPayBusinessPlatformHistoryPo.getQuatatecMerchantId();
        String PAY_TYPE = fusionPayBusinessPlatformHistoryPo.getPlatformPayTypeCode();
        String salt = fusionPayBusinessPlatformHistoryPo.getQuatatecSecretKey();
        String buyerUserId = vo.getUserId();
        // The callback checks its cryptData against the same MD5 of merchant id plus pay type,
        // salted with the secret key and uppercased, so the two formulas have to stay identical.
        String cryptData = MD5Utils.encode(quatatecMerchantId + PAY_TYPE, salt).toUpperCase();
        // Becomes outTradeNo; its first two characters decide in the callback whether the order is
        // treated as a gift card, so a recharge order only reaches the recharge path if this
        // prefix differs from SERVICE_GIFT's.
        String serialNumber = this.makeSerialNumber(OrderNoGeneratePrefixEnum.CHUZHI_CARD_ONLINE_NEW);

        Integer totalFee = getCentAmount(vo.getMoney(),appId);
        String attach = getAttach(vo,model);
        String detail = "购买储值卡";
        String spbillCreateIp = "";
        String subject = "储值卡";
        log.info("createRechargeOrder cryptData:{},totalFee:{},attach:{}",cryptData,totalFee,attach);
        ResultBean<PayPackageResult> preOrderResult = iRemotePayService.createPreOrder(quatatecMerchantId,serialNumber,"",model.getName(),
                PRIVATE_PURCHASE,buyerUserId,subject,totalFee,spbillCreateIp, detail,
                PAY_TYPE,attach,cryptData);
        log.info("createRechargeOrder resp:{}", JSONObject.toJSONString(preOrderResult));
        // Treats a failed call and a successful call whose result code is FAIL alike; nothing is
        // stored or cached in either case.
        if(Boolean.FALSE.equals(preOrderResult.getSuccess()) ||
                (Boolean.TRUE.equals(preOrderResult.getSuccess()) && "FAIL".equals(preOrderResult.getResult().getResultCode()))){
            responseData.setMessage("调用支付服务异常");
            responseData.setCode(-100);
            return responseData;
        }
        PayPackageResult result = preOrderResult.getResult();
        // 先将数据存储到库里
        this.insertRechargeOrder(vo, model, serialNumber, totalFee, result, attach, buyerUserId);
        // 返回前端调用支付的参数
        Map<String, Object> map = new HashMap<>();
        map.put("payPackageResult", result);
        // The callback rebuilds this key from its transactionid, so the attach is found only if
        // the gateway reports the same transaction id and the entry is still present.
        String redisAttchKey = "recharge_attch" + result.getTransactionId();
        redisTemplateService.stringSetValueAndExpireTime(redisAttchKey,attach, 10800000L);
        responseData.setData(map);
        return responseData;
    }

    /**
     * Saves the pending order that the callback later finds by trade number, out trade number and
     * brand. rechargeMoney keeps the original decimal amount while totalFee keeps the converted
     * integer, and a blank giveMoney is stored as zero. appId comes from the pay service's result,
     * and the callback checks this stored value against the test-brand list.
     */
    private void insertRechargeOrder(CreateRechargeVO vo, MemberInfoModel model, String serialNumber, Integer totalFee, PayPackageResult result, String attach, String buyerUserId) {
        SysRechargeOrderPoWithBLOBs preOrder = new SysRechargeOrderPoWithBLOBs();
        preOrder.setQuatatecTradeNo(result.getQuatatecTradeNo());
        preOrder.setCreateDate(new Date());
        preOrder.setGiveMoney(StringUtils.isBlank(vo.getGiveMoney()) ? BigDecimal.ZERO : new BigDecimal(vo.getGiveMoney()));
        preOrder.setOutTradeNo(serialNumber);
        preOrder.setMemberCode(model.getMemberCode());
        preOrder.setOpenId(buyerUserId);
        preOrder.setPayType(0);
        preOrder.setRechargeMoney(new BigDecimal(vo.getMoney()));
        preOrder.setStatus(PayOrderStatusEnum.WAIT_PAY.getCode());
        preOrder.setSysCompanyId(model.getSysCompanyId());
        preOrder.setSysBrandId(model.getBrandId());
        preOrder.setAttach(attach);
        preOrder.setTotalFee(totalFee);
        preOrder.setAppId(result.getAppid());
        sysRechargeOrderPoMapper.insertSelective(preOrder);
    }

    /**
     * Builds an order number from the enum's prefix, a 14-digit local timestamp and the first four
     * characters of UUIDUtil.getUUID(), so two orders in the same second differ only in those four
     * characters.
     */
    private static String makeSerialNumber(OrderNoGeneratePrefixEnum prefixEnum) {
        String format = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return prefixEnum.getSufixValue() + format + UUIDUtil.getUUID().substring(0, 4);
    }

    /**
     * Compares the first two characters of the order number with SERVICE_GIFT's prefix; a null or
     * empty number throws RuntimeException, and a one-character number throws
     * StringIndexOutOfBoundsException from substring.
     */
    private static boolean isGitfCard(String outTradeNo) {
        if (StringUtils.isNotEmpty(outTradeNo)) {
            String sufixValue = outTradeNo.substring(0, 2);
            if (sufixValue.equals(OrderNoGeneratePrefixEnum.SERVICE_GIFT.getSufixValue())) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new RuntimeException("订单号是空的");
        }
    }

    /**
     * Marks a gift-card order paid in the service-card service. It reads did, Co, bid, cid and mC
     * from the attach carried by the callback, not from the Redis cache, and a missing numeric key
     * makes Long.parseLong throw NumberFormatException. A non-zero response code yields FAILED
     * with data FAIL; otherwise data is SUCCESS and no code is set.
     */
    public ResponseData<String> execGitfCardService(String out_trade_no, String total_fee, String transaction_id, String attachStr) {
        ResponseData<String> responseData = new ResponseData<>();
        com.alibaba.fastjson.JSONObject attach = JSON.parseObject(attachStr);
        String serviceDefinitionId = attach.getString("did");
        String cardNo = attach.getString("Co");
        String sysBrandId = attach.getString("bid");
        String sysCompanyId = attach.getString("cid");
        String memberCode = attach.getString("mC");
        ReqGiftCardInfoDTO dto = new ReqGiftCardInfoDTO();
        dto.setSysCompanyId(Long.parseLong(sysCompanyId));
        dto.setSysBrandId(Long.parseLong(sysBrandId));
        dto.setMemberCode(memberCode);
        dto.setCardGiftDefinitionId(Long.parseLong(serviceDefinitionId));

        dto.setGiftCardNo(cardNo);

        log.info("请求service-card更新订单状态:{}", com.alibaba.fastjson.JSON.toJSONString(dto));
        ResponseData<String> paied = giftCardStandardServiceFeign.paied(dto);
        if (paied.getCode() != 0) {
            log.info("修改service-card 更新订单状态为已付款 失败:{}", paied.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setData(CALLBACK_FAIL);
            return responseData;
        }
        responseData.setData(CALLBACK_SUCCESS);
        return responseData;
    }

    /**
     * Checks run in order: merchant record, signature, brand, gift-card routing, then the locked
     * recharge update. Every rejection returns data FAIL, while a gift-card callback whose pay
     * status is not success returns SUCCESS without further work.
     */
    @Override
    public ResponseData<String> alipayRechargeCallBack(AlipayCallBackVO vo) throws Exception {
        ResponseData<String> responseData = new ResponseData<>();
        ResponseData<SysFusionPayBusinessPlatformHistoryPo> fusionPayHistoryByMerchantIdAndPayType = sysCompanyFusionPayRecordServiceRpc.getFusionPayHistoryByMerchantIdAndPayType(vo.getQuatatecMid(),vo.getPayType());
        int code = fusionPayHistoryByMerchantIdAndPayType.getCode();
        SysFusionPayBusinessPlatformHistoryPo data = fusionPayHistoryByMerchantIdAndPayType.getData();
        // Both a non-success code and a missing record reject the callback, since the secret key
        // for verification comes from this record.
        if( code != SysResponseEnum.SUCCESS.getCode() || data == null ){
            log.info("alipayRechargeCallBack 查询支付网关配置失败!");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setData(CALLBACK_FAIL);
            return responseData;
        }
        // 验签
        String quatatecSecretKey = data.getQuatatecSecretKey();
        String payType = vo.getPayType();
        String sign = MD5Utils.encode(vo.getQuatatecMid() + payType, quatatecSecretKey).toUpperCase();
        // A mismatch stops processing before any Redis entry or order row is read.
        if( !vo.getCryptData().equals(sign) ){
            log.info("alipayRechargeCallBack 验签失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setData(CALLBACK_FAIL);
            return responseData;
        }
        // The brand comes from the merchant record matched by the callback's merchant id, not from
        // the callback body, and it scopes the order lookup and the lock key.
        Long sysBrandId = data.getSysBrandId();
        // 处理支付成功订单

        try {
            // 根据支付流水号在redis中获取对应的attach
            String redisAttchKey = "recharge_attch" + vo.getTransactionid();
            String attch = redisTemplateService.stringGetStringByKey(redisAttchKey);
            JSONObject attachObj = JSONObject.parseObject(attch);
            ResponseData<SysBrandPo> brandResp = brandServiceRpc.getBrandByID(sysBrandId);
            // Only the FAILED code counts as an error here; any other code with data goes ahead.
            if( brandResp.getCode() == SysResponseEnum.FAILED.getCode() || brandResp.getData() == null ) {
                log.info("alipayRechargeCallBack 查询品牌信息错误");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            SysBrandPo brandInfo = brandResp.getData();

            log.info("订单号是:{}", vo.getOutTradeNo());
            // Gift-card orders skip the lock and the recharge table.
            if (isGitfCard(vo.getOutTradeNo())) {
                if (!PayOrderStatusEnum.PAY_SUCCESS.getMessage().equals(vo.getPayStatus())) {
                    responseData.setData(CALLBACK_SUCCESS);
                    return responseData;
                }
                return execGitfCardService(vo.getOutTradeNo(), vo.getTotalFee(), vo.getTransactionid(), vo.getAttach());
            }
            //其他走充值

            String lockKey = sysBrandId + vo.getTransactionid();
            // The key is brand id followed by transaction id, the same string released in finally,
            // taken with a 90-second argument; concurrent callbacks for one transaction contend
            // for it around the status check and update below.
            redissonTemplate.getRLock(lockKey, 90L, TimeUnit.SECONDS);
            SysRechargeOrderPoExample example = new SysRechargeOrderPoExample();
            example.createCriteria()
                    .andQuatatecTradeNoEqualTo(vo.getQuatatecTradeNo())
                    .andOutTradeNoEqualTo(vo.getOutTradeNo())
                    .andSysBrandIdEqualTo(sysBrandId);
            // All three keys must match, and only the first returned row is used.
            List<SysRechargeOrderPoWithBLOBs> poWithBLOBs = sysRechargeOrderPoMapper.selectByExampleWithBLOBs(example);
            if(CollectionUtils.isEmpty(poWithBLOBs)) {
                log.info("unionRechargeCallBack 查询预充值单流水失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            SysRechargeOrderPoWithBLOBs po = poWithBLOBs.get(0);
            // Any status other than WAIT_PAY means the order was already handled, so a repeated
            // callback gets FAIL and no second MQ record is sent.
            if(!PayOrderStatusEnum.WAIT_PAY.getCode().equals(po.getStatus())) {
                log.info("unionRechargeCallBack 已支付 支付服务重复调用");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            // With a money code of 100, a totalFee of "1250" gives 12.5. For a test appId the fee
            // was never scaled, so "12" gives 0.12 and the multiplication by 100 below restores
            // 12.0.
            Double money = Double.parseDouble(vo.getTotalFee()) / wxConfig.getMoneyCode();
            // 测试品牌下单时金额未按分换算，此处还原
            String testBrand = wxConfig.getTestBrand();
            if(StringUtils.isNotEmpty(testBrand)) {
                List<String> ids = Arrays.asList(testBrand.split(","));
                if(ids.contains(po.getAppId())) {
                    money = money * 100;
                }
            }
            // 获取会员信息
            String memberCode = String.valueOf(attachObj.get("mC"));
            // Loads the member by company, brand and the member code from the cached attach; a
            // missing mC becomes the text "null". The member's card number, ERP id, level and name
            // fill the MQ record.
            MemberInfoModel member = this.getMemberInfoModel(brandInfo, memberCode);
            Integer status = null;

            // Maps the callback's payStatus text to an enum code by message; if no message
            // matches, status stays null.
            for (PayOrderStatusEnum value : PayOrderStatusEnum.values()) {
                if (value.getMessage().equals(vo.getPayStatus())) {
                    status = value.getCode();
                }
            }
            po.setPlatSerialNum(vo.getTransactionid());
            po.setStatus(status);
            po.setModifiedDate(new Date());
            po.setPayServiceStatus(vo.getPayStatus());
            // A zero update count rejects the callback, and nothing is published.
            int count = sysRechargeOrderPoMapper.updateByPrimaryKeySelective(po);
            if(count == 0) {
                log.info("unionRechargeCallBack 更新充值流水状态失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            // 支付成功异步添加充值记录
            if (PayOrderStatusEnum.PAY_SUCCESS.getMessage().equals(vo.getPayStatus())) {
                String activityId = attachObj.getString("aid");
                // createDate and paymentDate both come from timeEnd; payId is the attach's
                // activity id, null when blank, and a non-numeric id throws NumberFormatException.
                UnionPay2MQVo mqMessage = UnionPay2MQVo.builder()
                        .cardNo(member.getCardNo())
                        .createDate(DateUtil.parse(vo.getTimeEnd(),TIME_FORMATTER))
                        .erpId(member.getErpId())
                        .giveMoney(ObjectUtils.defaultIfNull(po.getGiveMoney().doubleValue(), 0d))
                        .rechargeMoney(money)
                        .levelId(member.getLevelId())
                        .memberCode(member.getMemberCode())
                        .paymentDate(DateUtil.parse(vo.getTimeEnd(),TIME_FORMATTER))
                        .name(member.getName())
                        .payId(StringUtils.isBlank(activityId) ? null : Integer.valueOf(activityId))
                        .state(0L)
                        .sysBrandId(sysBrandId)
                        .payVoucherNo(vo.getTransactionid())
                        .build();
                // Published only after the row update has succeeded; the send result is only
                // logged.
                SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("public_ali_pay_recharge_record").build(), JSON.toJSONString(mqMessage));
                log.info("alipayRechargeCallBack sendResult:{}", JSONObject.toJSONString(sendResult));
            }
        }finally {
            // Releases the same key on every exit from the try, including the early returns.
            redissonTemplate.getRUnLook(sysBrandId + vo.getTransactionid());
        }
        responseData.setData(CALLBACK_SUCCESS);
        return responseData;
    }

    /**
     * Queries the member service by member code, company and brand, and returns the response data
     * without checking the response code.
     */
    private MemberInfoModel getMemberInfoModel(SysBrandPo brandInfo, String memberCode) {
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setSysCompanyId(brandInfo.getSysCompanyId());
        memberInfoModel.setBrandId(brandInfo.getSysBrandId());
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        return memberInfoModelResponseData.getData();
    }
}
