/*
 * Creates recharge payment orders through a remote pay service and handles the pay service's
 * callbacks for them. transit checks the request headers, the member data cached in Redis for the
 * session, the amount and the brand's pay settings. It then hands off to createRechargeOrder,
 * which gets a pre-order, stores a WAIT_PAY recharge row and returns client payment parameters.
 * unionRechargeCallBack later re-derives the same MD5 signature to check cryptData and sends
 * gift-card order numbers to the gift-card service. Otherwise it updates the matching recharge row
 * under a Redisson lock and publishes a RocketMQ message on success. The attach JSON built at
 * order time carries the short keys (bid, mC, aid, Co, did, cid) that the callback paths read
 * back, so writer and reader must keep the same keys.
 */
package com.quatatec.appletserviceimpl.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.UnionPayService;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoExample;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoWithBLOBs;
import com.quatatec.appletservice.models.vo.CreateGitfCardOrderVo;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.UnionPay2MQVo;
import com.quatatec.appletservice.models.vo.UnionPayCallBackVO;
import com.quatatec.appletserviceimpl.common.PayOrderStatusEnum;
import com.quatatec.appletserviceimpl.enums.OrderNoGeneratePrefixEnum;
import com.quatatec.appletserviceimpl.mappers.SysRechargeOrderPoMapper;
import com.quatatec.appletserviceimpl.utils.MD5Utils;
import com.quatatec.appletserviceimpl.utils.WxConfig;
import com.quatatec.base.common.bean.PayPackageResult;
import com.quatatec.base.common.bean.ResultBean;
import com.quatatec.base.remote.service.IRemotePayService;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.customized.facade.utils.UUIDUtil;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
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

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UnionPayServiceImpl implements UnionPayService {

    private static final Logger log = LoggerFactory.getLogger(UnionPayServiceImpl.class);

    /**
     * Supplies getMoneyCode, the yuan-to-cent factor, and getTestBrand, a comma-separated list of
     * app ids whose amounts skip that factor both when ordering and when the callback converts
     * back.
     */
    @Autowired
    private WxConfig wxConfig;

    @Autowired
    private SysRechargeOrderPoMapper sysRechargeOrderPoMapper;
    @Autowired
    IRemotePayService iRemotePayService;
    @Autowired
    BrandServiceRpc brandServiceRpc;
    @Autowired
    MbrRechargeServiceRpc mbrRechargeServiceRpc;
    @Autowired
    MemberInfoApiService memberInfoApiService;
    @Autowired
    ActivityPayServiceRpc activityPayServiceRpc;
    @Autowired
    private RedissonTemplate redissonTemplate;
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private GiftCardStandardServiceFeign giftCardStandardServiceFeign;

    /**
     * Fixed text passed to createPreOrder right after the member name.
     */
    private static final String PRIVATE_PURCHASE = "私人购买";
    /**
     * Sent as the pay type and also appended to the brand's mid before signing, so changing it
     * changes every cryptData value the callback compares against.
     */
    private static final String PAY_TYPE = "UNION_TYPE";
    /**
     * CALLBACK_SUCCESS and CALLBACK_FAIL are the data strings returned to the pay service from the
     * callback paths.
     */
    private static final String CALLBACK_SUCCESS = "SUCCESS";
    private static final String CALLBACK_FAIL = "FAIL";
    /**
     * Pattern used to parse the callback's timeEnd into the create and payment dates.
     */
    private static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";

    /**
     * Expects a brand whose mid and secret key are non-blank, which transit checks first. On a
     * failed pre-order it returns code -100 and inserts no row.
     */
    @Override
    public ResponseData createRechargeOrder(CreateRechargeVO vo, SysBrandPo brandPo, MemberInfoModel model,String appId) {
        ResponseData responseData=new ResponseData();
        // 生成预充值流水单号
        String serialNumber = getSerialNumber(OrderNoGeneratePrefixEnum.CHUZHI_CARD_ONLINE_NEW);
        //金额单位换算 元=>分
        Integer totalFee = getCentAmount(vo.getMoney(),appId);
        // 附加属性
        String attach = getAttach(vo, model);
        // The signature is MD5Utils.encode(mid + "UNION_TYPE", secret key) upper-cased;
        // unionRechargeCallBack recomputes it the same way from the callback's mid to verify
        // cryptData.
        String salt = brandPo.getQuatatecSecretKey();
        String cryptData = MD5Utils.encode(brandPo.getQuatatecMid() + PAY_TYPE, salt).toUpperCase();
        log.info("createRechargeOrder totalFee:{},attach:{}", totalFee, attach);
        // The pay service gets the serial number as the external order number, the member's openId
        // and name, the amount in cents and the attach JSON that the callback later parses.
        ResultBean<PayPackageResult> preOrderResult = iRemotePayService.createPreOrder(brandPo.getQuatatecMid(), serialNumber, "",
        model.getName(), PRIVATE_PURCHASE, model.getWxOpenId(), "", totalFee, "", "", PAY_TYPE, attach, cryptData);
        log.info("createRechargeOrder resp:{}", JSONObject.toJSONString(preOrderResult));
        // A false success flag, or a true one carrying result code "FAIL", both end the request
        // before any recharge row is written.
        if (Boolean.FALSE.equals(preOrderResult.getSuccess()) || (Boolean.TRUE.equals(preOrderResult.getSuccess()) && "FAIL".equals((preOrderResult.getResult()).getResultCode()))) {
            responseData.setMessage("调用支付服务异常");
            responseData.setCode(-100);
            return responseData;
        }

        PayPackageResult result = preOrderResult.getResult();
        //生成充值流水，待支付
        insertRechargeOrder(vo, model, serialNumber, totalFee, result, attach);
        // Client payment parameters: the prepay id goes under "package" and the sign type is
        // always "RSA".
        Map<String,String> map=new HashMap<>();
        map.put("appId",result.getAppid());
        map.put("timeStamp",result.getTimeStamp());
        map.put("nonceStr",result.getNonceStr());
        map.put("package",result.getPrepayId());
        map.put("signType","RSA");
        map.put("paySign",result.getSign());
        responseData.setData(map);
        return  responseData;
    }

    @Override
    public ResponseData transit(CreateRechargeVO vo, HttpServletRequest request) {
        log.info("UnionPayServiceImpl transit param:{}", JSONObject.toJSONString(vo));
        ResponseData responseData = new ResponseData();
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysBrandId)) {
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a missing header is rejected here; the session id then prefixes or suffixes every
        // Redis key read below.
        if (quatatecSessionId == null) {
            responseData.setMessage("无bizvaneSessionId");
            responseData.setCode(100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //验证会员信息
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        //充值金额
        if (StringUtils.isBlank(vo.getMoney()) || 0 >= new BigDecimal(vo.getMoney()).compareTo(new BigDecimal("0"))) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }
        //查询会员
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // Long.valueOf throws for a non-numeric brand header, since only blankness was checked
        // above.
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        if(model==null){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        // openId and appId come from keys "getOpenId"+session and "getAppId"+session; the appId
        // later decides whether the amount is multiplied into cents.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        vo.setOpenid(openId);
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);
        ResponseData<SysBrandPo> brandResp = brandServiceRpc.getBrandByID(Long.valueOf(sysBrandId));
        if (brandResp.getCode() == SysResponseEnum.FAILED.getCode() || brandResp.getData() == null) {
            responseData.setMessage("查询品牌信息失败");
            responseData.setCode(-100);
            return responseData;
        }
        SysBrandPo brandPo = brandResp.getData();
        // Both values feed the pre-order signature, so a brand missing either one cannot create
        // orders.
        if (StringUtils.isAnyBlank(brandPo.getQuatatecMid(), brandPo.getQuatatecSecretKey())) {
            responseData.setMessage("商户银联支付信息未配置");
            responseData.setCode(-100);
            return responseData;
        }
        return createRechargeOrder(vo, brandPo, model,appId);
    }

    @Override
    @Transactional
    public ResponseData<String> unionRechargeCallBack(UnionPayCallBackVO vo) throws Exception {
        ResponseData<String> responseData = new ResponseData<>();
        JSONObject attachObj = JSONObject.parseObject(vo.getAttach());
        Long sysBrandId = Long.parseLong(String.valueOf(attachObj.get("bid")));
        try {
            //查询brand信息
            ResponseData<SysBrandPo> brandResp = brandServiceRpc.getBrandByID(sysBrandId);
            // An unknown brand means the signing key cannot be found, so the callback is answered
            // with FAIL.
            if (brandResp.getCode() == SysResponseEnum.FAILED.getCode() || brandResp.getData() == null) {
                log.info("unionRechargeCallBack 查询品牌信息错误");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            SysBrandPo brandInfo = brandResp.getData();
            // Same derivation as createRechargeOrder: MD5 of the callback's mid plus PAY_TYPE,
            // salted with the brand's secret key and upper-cased.
            String sign = MD5Utils.encode(vo.getQuatatecMid() + PAY_TYPE, brandInfo.getQuatatecSecretKey()).toUpperCase();
            if(!vo.getCryptData().equals(sign)) {
                log.info("unionRechargeCallBack 验签失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            log.info("订单号是:{}",vo.getOutTradeNo());
            //不是充值订单，是礼品卡订单
            if(isGitfCard(vo.getOutTradeNo())){
                if (!PayOrderStatusEnum.PAY_SUCCESS.getMessage().equals(vo.getPayStatus())) {
                    responseData.setData(CALLBACK_SUCCESS);
                    return responseData;
                }
                return execGitfCardService(vo.getOutTradeNo(), vo.getTotalFee(), vo.getTransactionid(), vo.getAttach());
            }
            // Lock key is the brand id joined to the transaction id, e.g. brand 12 and transaction
            // "T9" give "12T9", with a 90 second lease; the finally block releases the same key.
            redissonTemplate.getRLock(sysBrandId + vo.getTransactionid(), 90L, TimeUnit.SECONDS);
            SysRechargeOrderPoExample example = new SysRechargeOrderPoExample();
            // The row must match trade number, external order number and brand, so a callback for
            // another brand's order finds nothing and gets FAIL.
            example.createCriteria().andQuatatecTradeNoEqualTo(vo.getQuatatecTradeNo())
                    .andOutTradeNoEqualTo(vo.getOutTradeNo()).andSysBrandIdEqualTo(sysBrandId);
            List<SysRechargeOrderPoWithBLOBs> poWithBLOBs = sysRechargeOrderPoMapper.selectByExampleWithBLOBs(example);
            if (CollectionUtils.isEmpty(poWithBLOBs)) {
                log.info("unionRechargeCallBack 查询预充值单流水失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            SysRechargeOrderPoWithBLOBs po = poWithBLOBs.get(0);
            // Only WAIT_PAY rows are processed; a repeated callback for a row already updated is
            // answered with FAIL and changes nothing.
            if (!PayOrderStatusEnum.WAIT_PAY.getCode().equals(po.getStatus())) {
                log.info("unionRechargeCallBack 已支付 支付服务重复调用");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            // 金额转化 分=>元
            Double money = Double.parseDouble(vo.getTotalFee()) / wxConfig.getMoneyCode();
            String testBrand = wxConfig.getTestBrand();
            if (StringUtils.isNotEmpty(testBrand)) {
                List<String> ids = Arrays.asList(testBrand.split(","));
                if (ids.contains(po.getAppId())) {
                    money = money * 100;
                }
            }
            // 查询充值用户信息
            String memberCode = String.valueOf(attachObj.get("mC"));
            MemberInfoModel member = getMemberInfoModel(brandInfo, memberCode);
            // Maps the pay service's status text to our code by matching enum messages; text that
            // matches no enum leaves status null.
            Integer status = null;
            for (PayOrderStatusEnum value : PayOrderStatusEnum.values()) {
                if (value.getMessage().equals(vo.getPayStatus())) {
                    status = value.getCode();
                }
            }
            //修改流水记录
            po.setPlatSerialNum(vo.getTransactionid());
            po.setStatus(status);
            po.setModifiedDate(new Date());
            po.setPayServiceStatus(vo.getPayStatus());
            // A zero row count is answered with FAIL.
            int count = sysRechargeOrderPoMapper.updateByPrimaryKeySelective(po);
            if (count == 0) {
                log.info("unionRechargeCallBack 更新充值流水状态失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setData(CALLBACK_FAIL);
                return responseData;
            }
            //充值成功 发送充值记录消息
            if (PayOrderStatusEnum.PAY_SUCCESS.getMessage().equals(vo.getPayStatus())) {
                // The activity id read from attach becomes payId; a blank value sends null, and a
                // non-numeric one makes Integer.valueOf throw.
                String activityId = attachObj.getString("aid");
                UnionPay2MQVo mqMessage = UnionPay2MQVo.builder()
                        .cardNo(member.getCardNo())
                        .createDate(DateUtil.parse(vo.getTimeEnd(), TIME_FORMATTER))
                        .erpId(member.getErpId())
                        .giveMoney((Double) ObjectUtils.defaultIfNull(po.getGiveMoney().doubleValue(), 0.0))
                        .rechargeMoney(money)
                        .levelId(member.getLevelId())
                        .memberCode(member.getMemberCode())
                        .paymentDate(DateUtil.parse(vo.getTimeEnd(), TIME_FORMATTER))
                        .name(member.getName())
                        .payId(StringUtils.isBlank(activityId)? null:Integer.valueOf(activityId))
                        .state(0L)
                        .sysBrandId(sysBrandId)
                        .payVoucherNo(vo.getTransactionid()).build();
                // The message is the builder's JSON sent to topic
                // public_union_pay_recharge_record; the send result is only logged and does not
                // change the reply.
                SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                        .topic("public_union_pay_recharge_record").build(), JSON.toJSONString(mqMessage));
                log.info("unionRechargeCallBack sendResult:{}", JSONObject.toJSONString(sendResult));
            }
        } finally {
            redissonTemplate.getRUnLook(sysBrandId + vo.getTransactionid());
        }
        // Reached after a successful update, whether the payment succeeded or not, so the pay
        // service is acknowledged either way.
        responseData.setData(CALLBACK_SUCCESS);
        return responseData;
    }

    /**
     * Reads the gift-card keys Co, did, bid, cid and mC from attach and marks that card paid
     * through the gift-card service. Any missing numeric key makes parseLong throw.
     */
    public ResponseData<String> execGitfCardService(String out_trade_no,String total_fee,String transaction_id,String attachStr){
        ResponseData<String> responseData = new ResponseData<>();
        com.alibaba.fastjson.JSONObject attach = JSON.parseObject(attachStr);
        String serviceDefinitionId = attach.getString("did");
        String cardNo = attach.getString("Co");
        String sysBrandId = attach.getString("bid");
        String sysCompanyId = attach.getString("cid");
        String memberCode = attach.getString("mC");
        /**
         * 修改礼品卡状态
         */
        ReqGiftCardInfoDTO dto = new ReqGiftCardInfoDTO();
        dto.setSysCompanyId(Long.parseLong(sysCompanyId));
        dto.setSysBrandId(Long.parseLong(sysBrandId));
        dto.setMemberCode(memberCode);
        dto.setCardGiftDefinitionId(Long.parseLong(serviceDefinitionId));
        dto.setGiftCardNo(cardNo);
        log.info("请求service-card更新订单状态:{}", JSON.toJSONString(dto));
        ResponseData<String> paied = giftCardStandardServiceFeign.paied(dto);
        // Any non-zero code from the gift-card service is answered with FAIL, so the pay service
        // sees the failure.
        if(paied.getCode() != 0){
            log.info("修改service-card 更新订单状态为已付款 失败:{}",paied.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setData(CALLBACK_FAIL);
            return responseData;
        }
        responseData.setData("SUCCESS");
        return responseData;
    }

    /**
     * Compares the first two characters of the order number with the SERVICE_GIFT prefix. An empty
     * number throws, and a one-character number makes substring throw.
     */
    private static boolean isGitfCard(String outTradeNo) {
        if(StringUtils.isNotEmpty(outTradeNo)){
            String sufixValue = outTradeNo.substring(0, 2);
            if(sufixValue.equals(OrderNoGeneratePrefixEnum.SERVICE_GIFT.getSufixValue())){
                return true;
            }else {
                return false;
            }
        }else {
            throw new RuntimeException("订单号是空的");
        }
    }

    /**
     * Builds a query from the member code plus the brand's company and brand ids and returns
     * whatever data the member service gives, which may be null.
     */
    private MemberInfoModel getMemberInfoModel(SysBrandPo brandInfo, String memberCode) {
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setSysCompanyId(brandInfo.getSysCompanyId());
        memberInfoModel.setBrandId(brandInfo.getSysBrandId());
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        return memberInfoModelResponseData.getData();
    }

    /**
     * Builds a member recharge record from the same values the callback puts in its MQ message,
     * with both dates parsed from timeEnd and state 0, and posts it through the recharge RPC,
     * returning its response.
     */
    private ResponseData addRechargeRecord(String transactionid, String timeEnd, SysRechargeOrderPoWithBLOBs po, Double money, MemberInfoModel member) {
        MbrRechargeRecordPo recordPo = new MbrRechargeRecordPo();
        recordPo.setErpId(member.getErpId());
        recordPo.setName(member.getName());
        recordPo.setCardNo(member.getCardNo());
        // 会员所属品牌id
        recordPo.setSysBrandId(member.getBrandId());
        // 充值金额
        recordPo.setRechargeMoney(money);
        // 赠送储值额
        recordPo.setGiveMoney((Double) ObjectUtils.defaultIfNull(po.getGiveMoney().doubleValue(), 0.0));
        // 支付凭证号
        recordPo.setPayVoucherNo(transactionid);
        // 充值状态
        recordPo.setState(0L);
        // 创建时间（业务发生时间
        recordPo.setCreateDate(DateUtil.parse(timeEnd, TIME_FORMATTER));
        // 支付时间
        recordPo.setPaymentDate(DateUtil.parse(timeEnd, TIME_FORMATTER));
        log.info("UnionPayServiceImpl addRechargeRecord params:{}", JSONObject.toJSONString(recordPo));
        return mbrRechargeServiceRpc.addMbrRechargeRecord(recordPo);
    }

    /**
     * Writes the pending row the callback later looks up. rechargeMoney keeps the requested yuan
     * amount, while totalFee holds the converted cent value sent to the pay service.
     */
    private void insertRechargeOrder(CreateRechargeVO vo, MemberInfoModel model, String serialNumber, Integer totalFee, PayPackageResult result, String attach) {
        SysRechargeOrderPoWithBLOBs preOrder = new SysRechargeOrderPoWithBLOBs();
        preOrder.setQuatatecTradeNo(result.getQuatatecTradeNo());
        preOrder.setCreateDate(new Date());
        // 充值赠送金额
        preOrder.setGiveMoney(StringUtils.isBlank(vo.getGiveMoney()) ? BigDecimal.ZERO : new BigDecimal(vo.getGiveMoney()));
        // 外部流水号
        preOrder.setOutTradeNo(serialNumber);
        // 会员code
        preOrder.setMemberCode(model.getMemberCode());
        // openId
        preOrder.setOpenId(model.getWxOpenId());
        // 支付方式
        preOrder.setPayType(0);
        // 充值金额
        preOrder.setRechargeMoney(new BigDecimal(vo.getMoney()));
        // 充值状态
        preOrder.setStatus(PayOrderStatusEnum.WAIT_PAY.getCode());
        // 公司id
        preOrder.setSysCompanyId(model.getSysCompanyId());
        // 品牌id
        preOrder.setSysBrandId(model.getBrandId());
        // 附属信息
        preOrder.setAttach(attach);
        // 金额
        preOrder.setTotalFee(totalFee);
        preOrder.setAppId(result.getAppid());
        sysRechargeOrderPoMapper.insertSelective(preOrder);
    }

    /**
     * Recharge attach: "m" give money, "mC" member code, "aid" activity id, "bid" brand and "cid"
     * company. The callback reads bid, mC and aid, so renaming a key breaks parsing there.
     */
    private String getAttach(CreateRechargeVO vo, MemberInfoModel model) {
        Map<String, String> attachMap = new HashMap<>();
        attachMap.put("m", vo.getGiveMoney());
        attachMap.put("mC", model.getMemberCode());
        attachMap.put("aid", vo.getActivityId());
        attachMap.put("bid", model.getBrandId().toString());
        attachMap.put("cid", model.getSysCompanyId().toString());
        return JSONObject.toJSONString(attachMap);
    }

    /**
     * Gift-card attach, with the keys that execGitfCardService reads: "Co" card number, "did"
     * definition id, plus the shared mC, bid and cid.
     */
    private String getAttach(CreateGitfCardOrderVo vo, MemberInfoModel model) {
        Map<String, String> attachMap = new HashMap<>();
        attachMap.put("Co", vo.getCardNo());
        attachMap.put("mC", model.getMemberCode());
        attachMap.put("did", vo.getServiceCardDefinitionId());
        attachMap.put("bid", model.getBrandId().toString());
        attachMap.put("cid", model.getSysCompanyId().toString());
        return JSONObject.toJSONString(attachMap);
    }

    /**
     * @Description 生成充值流水号
     */
    private static String getSerialNumber(OrderNoGeneratePrefixEnum enu) {
        String format = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return enu.getSufixValue() + format + UUIDUtil.getUUID().substring(0, 4);
    }
    /**
     * 获取支付金额 单位：分
     *
     * @param amount 金额（元）
     * @return 返回支付金额
     */
    private Integer getCentAmount(String amount, String appId) {
        Integer value = null;
        String testBrand = wxConfig.getTestBrand();
        if (StringUtils.isNotEmpty(testBrand)) {
            List<String> ids = Arrays.asList(testBrand.split(","));
            if (ids.contains(appId)) {
                value = new BigDecimal(amount).intValue();
            } else {
                value = new BigDecimal(amount).multiply(BigDecimal.valueOf(wxConfig.getMoneyCode())).intValue();
            }
        } else {
            value = new BigDecimal(amount).multiply(BigDecimal.valueOf(wxConfig.getMoneyCode())).intValue();
        }
        return value;
    }
}
