/*
 * Consumes Alipay recharge messages from the public_ali_pay_recharge_record topic and records each
 * one as a member recharge through the recharge RPC. It then marks the matching recharge order's
 * callBusinessStatus as SUCCESS and, when the message has a payId, calls the activity service. If
 * something fails before the recharge record is added, reConsumeMessage sends the same payload
 * back to the same topic with a growing delay level. A Redis counter keyed by card number and
 * voucher number tracks those resends. init must fill messageDelayLevelList before any retry, and
 * that list's length sets the retry limit, after which the order is marked FAIL.
 */
package com.quatatec.appletserviceimpl.MQ;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.MessageDelayLevel;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.WxPayService;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoExample;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoWithBLOBs;
import com.quatatec.appletservice.models.vo.UnionPay2MQVo;
import com.quatatec.appletserviceimpl.common.RechargeTypeEnum;
import com.quatatec.appletserviceimpl.mappers.SysRechargeOrderPoMapper;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.mktcenterservice.models.vo.MemberInfoModelVOActivity;
import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Listens on the same topic that reConsumeMessage sends to, so each delayed resend comes back into
 * onMessage as an ordinary message.
 */
@RocketMQMessageListener(topic = "public_ali_pay_recharge_record")
@Slf4j
public class AliPayCallBackConsumer implements RocketMQListener<String> {


    @Autowired
    MbrRechargeServiceRpc mbrRechargeServiceRpc;

    /**
     * Delay levels indexed by the retry count read from Redis. The list is filled in init, and its
     * size of seven is the limit that reConsumeMessage checks.
     */
    private List<MessageDelayLevel> messageDelayLevelList;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    RocketMQTemplate rocketMQTemplate;

    @Autowired
    ActivityPayServiceRpc activityPayServiceRpc;

    @Autowired
    private SysRechargeOrderPoMapper sysRechargeOrderPoMapper;

    @Autowired
    private WxPayService wxPayService;

    /**
     * Prefix of the Redis retry-counter key, followed by the card number and the payment voucher
     * number.
     */
    private final String ALI_PAY_RECORD = "ALI_PAY_RECORD";

    /**
     * Written to callBusinessStatus once the recharge record is added. FAIL is written only when
     * reConsumeMessage runs out of delay levels.
     */
    private final String CALL_BUSINESS_SUCCESS = "SUCCESS";

    private final String CALL_BUSINESS_FAIL = "FAIL";

    @Override
    public void onMessage(ConsumerMessage<String> message) {
        // Parsing runs before the try block, so an exception from parseObject leaves this method
        // without ever reaching reConsumeMessage.
        String messageContent = message.getMessage();
        log.info("AliPayCallBackConsumer consume one record:{}", messageContent);
        UnionPay2MQVo unionPay2MQVo = JSONObject.parseObject(messageContent, UnionPay2MQVo.class);
        // Set only after addMbrRechargeRecord succeeds. The catch block reads it to decide whether
        // a resend could add the record twice.
        boolean recordAdded = false;
        try {
            MbrRechargeRecordPo mbrRechargeRecordPo = new MbrRechargeRecordPo();
            // Copies properties with matching names from the message into the record. The recharge
            // type and store id are then set explicitly on top of the copy.
            BeanUtils.copyProperties(unionPay2MQVo, mbrRechargeRecordPo);
            //充值方式为支付宝
            mbrRechargeRecordPo.setRechargeType(RechargeTypeEnum.ALI_PAY.getCode());
            //根据储值的人,根据会员编号获取到对应的门店
            String memberCode = unionPay2MQVo.getMemberCode();
            // With an empty or null member code no store lookup is made, and sysStoreId keeps
            // whatever copyProperties left in it.
            if (StringUtils.isNotEmpty(memberCode)){
                Long sysStoreId = wxPayService.getSysStoreId(memberCode);
                mbrRechargeRecordPo.setSysStoreId(sysStoreId);
            }
            ResponseData responseData = mbrRechargeServiceRpc.addMbrRechargeRecord(mbrRechargeRecordPo);
            // Only a response code equal to FAILED counts as failure; any other code is treated as
            // success and processing continues.
            if (responseData.getCode() == SysResponseEnum.FAILED.getCode()){
                log.info("AliPayCallBackConsumer 调用 addMbrRechargeRecord error");
                reConsumeMessage(unionPay2MQVo);
                return;
            }
            recordAdded = true;
            // The order row is matched on brand id, member code and the payment voucher number,
            // which is stored in the order as platSerialNum.
            SysRechargeOrderPoExample sysRechargeOrderPoExample = new SysRechargeOrderPoExample();
            sysRechargeOrderPoExample.createCriteria()
                    .andSysBrandIdEqualTo(unionPay2MQVo.getSysBrandId())
                    .andMemberCodeEqualTo(unionPay2MQVo.getMemberCode())
                    .andPlatSerialNumEqualTo(unionPay2MQVo.getPayVoucherNo());
            // Only callBusinessStatus is set, so the selective update changes just that column on
            // matching rows. If no row matches, nothing is updated.
            SysRechargeOrderPoWithBLOBs sysRechargeOrderPoWithBLOBs = new SysRechargeOrderPoWithBLOBs();
            sysRechargeOrderPoWithBLOBs.setCallBusinessStatus(CALL_BUSINESS_SUCCESS);
            sysRechargeOrderPoMapper.updateByExampleSelective(sysRechargeOrderPoWithBLOBs, sysRechargeOrderPoExample);
            //若payId为不为空，则需要调用活动中心
            if (unionPay2MQVo.getPayId() != null){
                MemberInfoModelVOActivity memberInfoModelVOActivity = new MemberInfoModelVOActivity();
                BeanUtils.copyProperties(unionPay2MQVo, memberInfoModelVOActivity);
                // The activity response is only logged, so a failure code here causes no retry.
                ResponseData responseData1 = activityPayServiceRpc.excuseActivityPay(memberInfoModelVOActivity);
                log.info("AliPayCallBackConsumer 调用 excuseActivityPay resp:{}",JSONObject.toJSONString(responseData1));
            }
            log.info("AliPayCallBackConsumer consume one record  end :{}", unionPay2MQVo.getPayVoucherNo());
        }catch (Exception e){
            // This also catches exceptions thrown after addMbrRechargeRecord succeeded. The message
            // is then not resent, so the record is not added again.
            log.error("AliPayCallBackConsumer errorInfo:{}",e);
            if (!recordAdded) {
                reConsumeMessage(unionPay2MQVo);
            }
        }
    }

    /**
     * Either resends the payload with a delay picked by how many resends have already happened, or
     * marks the order FAIL once that count reaches the list size. For example, no counter gives 0,
     * delay _1m, and stores 1; a stored 6 gives _2h and stores 7; a stored 7 stops retrying.
     */
    public void reConsumeMessage(UnionPay2MQVo unionPay2MQVo){
        String cardNo = unionPay2MQVo.getCardNo();
        String wxPayVoucherNo = unionPay2MQVo.getPayVoucherNo();
        // Both the card number and the voucher number must be the same on every attempt for the
        // count to carry over between resends.
        String key = ALI_PAY_RECORD + cardNo + wxPayVoucherNo;
        String reConsumeTimes = redisTemplateService.stringGetStringByKey(key);
        int retryTime;
        if (StringUtils.isNotEmpty(reConsumeTimes)) {
            retryTime = Integer.valueOf(reConsumeTimes);
            //若达到延时队列的长度，将callbussiness字段改为失败，记录失败，并记录日志
            if (retryTime >= messageDelayLevelList.size()) {
                log.info("AliPayCallBackConsumer 支付凭证为:{},重试:{},仍然失败,放弃重试", unionPay2MQVo.getPayVoucherNo(), messageDelayLevelList.size());
                SysRechargeOrderPoExample sysRechargeOrderPoExample = new SysRechargeOrderPoExample();
                sysRechargeOrderPoExample.createCriteria()
                        .andSysBrandIdEqualTo(unionPay2MQVo.getSysBrandId())
                        .andMemberCodeEqualTo(unionPay2MQVo.getMemberCode())
                        .andPlatSerialNumEqualTo(unionPay2MQVo.getPayVoucherNo());
                SysRechargeOrderPoWithBLOBs sysRechargeOrderPoWithBLOBs = new SysRechargeOrderPoWithBLOBs();
                sysRechargeOrderPoWithBLOBs.setCallBusinessStatus(CALL_BUSINESS_FAIL);
                sysRechargeOrderPoMapper.updateByExampleSelective(sysRechargeOrderPoWithBLOBs, sysRechargeOrderPoExample);
                return;
            }
        } else {
            // A missing or empty counter means this is the first retry, which uses index 0 of the
            // delay list.
            reConsumeTimes = "0";
        }
        retryTime = Integer.valueOf(reConsumeTimes);
        MessageDelayLevel messageDelayLevel = messageDelayLevelList.get(retryTime);
        //重试次数+1
        retryTime = retryTime + 1;
        // The retry count carried in the resent payload matches the value about to be stored in
        // Redis.
        unionPay2MQVo.setRetryTime(retryTime);
        Destination destination = Destination.builder().topic("public_ali_pay_recharge_record").delayLevel(messageDelayLevel).build();
        SendResult sendResult = rocketMQTemplate.send(destination, JSON.toJSONString(unionPay2MQVo));
        // The counter is written only after send returns, so a send that throws leaves the count
        // unchanged. The value 60*60*3*1000 is 10,800,000, three hours in milliseconds, and it is
        // renewed on each resend.
        redisTemplateService.stringSetValueAndExpireTime(key, String.valueOf(retryTime), 60 * 60 * 3 * 1000l);
        String messageId = sendResult.getMsgId();
        log.info("AliPayCallBackConsumer 支付凭证:{},reSendMessage	消息重新发送完成mq返回的msgId:{},延迟的等级是:{},当前重试次数:{}",
                unionPay2MQVo.getPayVoucherNo(),
                messageId,
                messageDelayLevel.getLevel(),
                retryTime
        );
    }


    /**
     * Runs after injection and builds the delay levels in increasing order. Together the seven
     * delays add up to 228 minutes.
     */
    @PostConstruct
    public void init() {
        messageDelayLevelList = Arrays.asList(
                MessageDelayLevel._1m,
                MessageDelayLevel._2m,
                MessageDelayLevel._5m,
                MessageDelayLevel._10m,
                MessageDelayLevel._30m,
                MessageDelayLevel._1h,
                MessageDelayLevel._2h);
    }


}
