/*
 * Publishes content-channel action events (participation and exchange) to the
 * "content_channel_source_action" RocketMQ topic for red-packet and points-mall activity. A
 * participation event for a points order is sent at once and then handed to the exchange path,
 * which sends the exchange event only when the order is shipped or signed for. Until then the
 * channel sourceId is parked in Redis under a key built from the member code and order number.
 * toSendChannelActionExchangeMessageByIntegralOrders later picks it up on a status change, sends
 * the exchange event and deletes the key. Publishing failures are logged inside
 * doSendChannelActionMessage rather than thrown.
 */
package com.quatatec.appletserviceimpl.channel.action;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.channel.action.dto.ChannelActionMessageDto;
import com.quatatec.mktcenterservice.common.ContentChannelSourceActionTypeEnum;
import com.quatatec.mktcenterservice.common.ContentChannelTriggerTypeEnum;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.enums.IntegralOrdersStatusEnum;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class ChannelActionMessage {

    private static final Logger log = LoggerFactory.getLogger(ChannelActionMessage.class);

    public static final String LINK = "-";
    public static final String CHANNEL_ACTION_REDIS_PREFIX = "channel_action:";

    @Autowired
    private RocketMQTemplate rocketMQTemplate;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;


    /**
     * 红包扩展-活动参与
     */
    public void redPacketExpandPartakenChannelAction(Long sourceId, String memberCode, Long couponDefinitionId) {
        log.info("redPacketExpandPartakenChannelAction, sourceId:{}, memberCode:{}, couponDefinitionId:{}", sourceId, memberCode, couponDefinitionId);
        // A missing sourceId or blank member code drops the event with no message.
        // couponDefinitionId is optional: null becomes an empty extend_2, otherwise its decimal
        // text is used, e.g. 88 becomes "88".
        if (sourceId == null || StringUtils.isBlank(memberCode)) {
            log.info("redPacketExpandPartakenChannelAction,参数不完整，不触发事件");
            return;
        }
        //消息体
        ChannelActionMessageDto messageDto = ChannelActionMessageDto.builder()
                .actionType(ContentChannelSourceActionTypeEnum.PARTAKEN.getCode())
                .triggerType(ContentChannelTriggerTypeEnum.ACTIVITY.getCode())
                .sourceId(sourceId)
                .memberCode(memberCode)
                .extend_2(couponDefinitionId == null ? "" : couponDefinitionId + "")
                .build();
        //发送消息
        doSendChannelActionMessage(messageDto);
    }

    /**
     * 积分商城兑换渠道事件-订单多出发送
     */
    public void sendChannelActionPartakenMessageByIntegralOrders(Long sourceId, IntegralOrders orders) {
        log.info("ChannelActionMessage,sendChannelActionMessageByIntegralOrders,orders:{}", JSON.toJSONString(orders));
        // A null order stops both the participation event and the chained exchange event.
        if (orders == null) {
            log.info("ChannelActionMessage,sendChannelActionMessageByIntegralOrders,orders is null");
            return;
        }
        //消息体
        ChannelActionMessageDto messageDto = ChannelActionMessageDto.builder()
                .actionType(ContentChannelSourceActionTypeEnum.PARTAKEN.getCode())
                .triggerType(ContentChannelTriggerTypeEnum.ACTIVITY.getCode())
                .sourceId(sourceId)
                .memberCode(orders.getMemberCode())
                .extend_2("1")//订单状态
                .extend_3(orders.getOrderNo())
                .build();
        // A null sourceId or a blank member code on the order fails this check, and then neither
        // event is sent.
        if (!checkChannelActionMessageDto(messageDto)) {
            log.info("checkChannelActionMessageDto,messageDto is error");
            return;
        }
        //发送消息
        doSendChannelActionMessage(messageDto);
        //链式触发兑换渠道
        sendChannelActionExchangeMessageByIntegralOrders(orders, sourceId);
    }


    /**
     * Entry point for a later status change of a points order. It recovers the sourceId parked by
     * the exchange method and completes the exchange event.
     */
    public void toSendChannelActionExchangeMessageByIntegralOrders(IntegralOrders orders) {
        log.info("toSendChannelActionExchangeMessageByIntegralOrders,orders:{}", JSON.toJSONString(orders));
        if (orders == null || StringUtils.isBlank(orders.getMemberCode()) || StringUtils.isBlank(orders.getOrderNo())) {
            log.info("toSendChannelActionExchangeMessageByIntegralOrders,check is null:{}");
            return;
        }
        // Same status gate as the exchange method, so the call below reaches its send path instead
        // of parking the key again.
        if (!IntegralOrdersStatusEnum.SHIPPED.getCode().equals(orders.getOrderStatus())
                && !IntegralOrdersStatusEnum.SIGN.getCode().equals(orders.getOrderStatus())) {
            //订单兑换未发货或未签收，不触发事件兑换渠道
            log.info("toSendChannelActionExchangeMessageByIntegralOrders,订单状态不正确，不触发兑换事件");
            return;
        }
        // The lookup returns "" for blank arguments and null for a missing key; a Redis error is
        // passed on. isBlank covers both cases.
        String sourceId = findSourceIdByMemberCodeAndBusinessCode(orders.getMemberCode(), orders.getOrderNo());
        if (StringUtils.isBlank(sourceId)) {
            //订单不属于渠道投放内容
            log.info("toSendChannelActionExchangeMessageByIntegralOrders, 该订单不属于渠道投放内容，不触发兑换事件");
            return;
        }
        //触发兑换渠道事件
        sendChannelActionExchangeMessageByIntegralOrders(orders, Long.valueOf(sourceId));
        // Deleting after the send means a repeated status notification finds no key and sends
        // nothing. doSendChannelActionMessage does not throw, so this delete runs whenever the
        // send was reached.
        redisTemplate.delete(buildChannelActionKey(orders.getMemberCode(), orders.getOrderNo()));
    }

    /**
     * 积分兑换渠道事件-订单多出发送
     * <p>
     * 存在一种情况，用户订单尚未提交兑换记录，那么先存入redis，等待用户订单创建扫描时，触发事件
     */
    public void sendChannelActionExchangeMessageByIntegralOrders(IntegralOrders orders, Long sourceId) {
        log.info("ChannelActionMessage,sendChannelActionMessageByIntegralOrders， sourceId:{},orders:{}", sourceId, JSON.toJSONString(orders));
        if (orders == null || sourceId == null) {
            log.info("ChannelActionMessage,sendChannelActionMessageByIntegralOrders,orders is null  OR sourceId is null");
            return;
        }
        // An order that is not yet shipped or signed is parked. Its sourceId is stored as decimal
        // text for 30 days, which is what lets Long.valueOf in the caller parse it back.
        if (!IntegralOrdersStatusEnum.SHIPPED.getCode().equals(orders.getOrderStatus())
                && !IntegralOrdersStatusEnum.SIGN.getCode().equals(orders.getOrderStatus())) {
            log.info("sendChannelActionExchangeMessageByIntegralOrders,该订单状态不是已发货或者已签收");
            //先记录redis，等待扫描创建订单后，触发事件
            String redisKey = buildChannelActionKey(orders.getMemberCode(), orders.getOrderNo());
            redisTemplate.opsForValue().set(redisKey, sourceId + "", 30, TimeUnit.DAYS);
            return;
        }
        //消息体
        ChannelActionMessageDto messageDto = ChannelActionMessageDto.builder()
                .actionType(ContentChannelSourceActionTypeEnum.EXCHANGE.getCode())
                .triggerType(ContentChannelTriggerTypeEnum.ACTIVITY.getCode())
                .sourceId(sourceId)
                .memberCode(orders.getMemberCode())
                .extend_2("1")//订单状态
                .extend_3(orders.getOrderNo())
                .build();
        if (!checkChannelActionMessageDto(messageDto)) {
            log.info("checkChannelActionMessageDto,messageDto is error");
            return;
        }
        //发送消息
        doSendChannelActionMessage(messageDto);
    }


    /**
     * 实际发送消息
     */
    private void doSendChannelActionMessage(ChannelActionMessageDto messageDto) {
        try {
            log.info("doSendChannelActionMessage, messageDto:{}", JSON.toJSONString(messageDto));
            // The message has no delay level; its body is the DTO serialized as JSON.
            SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("content_channel_source_action").build(), JSON.toJSONString(messageDto));
            log.info("doSendChannelActionMessage sendResult:{}", JSONObject.toJSONString(sendResult));
        } catch (Exception e) {
            // Any exception from building or sending the message is logged and swallowed, so
            // callers continue as if the message had been sent.
            log.info("doSendChannelActionMessage error:{}", e.getMessage());
        }
    }


    //构建redis_key
    private String buildChannelActionKey(String memberCode, String businessCode) {
        // With LINK "-", member M001 and order O123 give "channel_action:-M001-O123". The parking
        // write, the lookup and the delete all build the key here, so they always match.
        return CHANNEL_ACTION_REDIS_PREFIX + LINK + memberCode + LINK + businessCode;
    }

    /**
     * 查询redis， 判断该会员对应的订单号，是否存在
     * 该订单，是否属于渠道投放的奖励， 若属于，那么触发兑换渠道 事件
     */
    public String findSourceIdByMemberCodeAndBusinessCode(String memberCode, String businessCode) {
        String sourceId = "";
        log.info("findSourceIdByMemberCodeAndBusinessCode,memberCode:{}, businessCode:{}", memberCode, businessCode);
        if (StringUtils.isBlank(memberCode) || StringUtils.isBlank(businessCode)) {
            log.info("findSourceIdByMemberCodeAndBusinessCode 参数不完整");
            return sourceId;
        }
        //查询缓存
        //构造key
        String redisKey = buildChannelActionKey(memberCode, businessCode);
        try {
            // A missing key yields null. A Redis error is passed on to the caller, so a failure is
            // not taken as "not a channel order".
            sourceId = redisTemplate.opsForValue().get(redisKey);
        } catch (Exception e) {
            log.info("findSourceIdByMemberCodeAndBusinessCode, 查询缓存失败：{}", e.getMessage());
            throw e;
        }
        log.info("findSourceIdByMemberCodeAndBusinessCode,result:{}", sourceId);
        return sourceId;
    }


    private boolean checkChannelActionMessageDto(ChannelActionMessageDto messageDto) {
        log.info("checkChannelActionMessageDto,messageDto：{}", JSON.toJSONString(messageDto));
        // Only the identity fields are required; extend_2 and extend_3 may be empty or null.
        if (messageDto == null
                || messageDto.getActionType() == null
                || messageDto.getTriggerType() == null
                || messageDto.getSourceId() == null
                || StringUtils.isBlank(messageDto.getMemberCode())) {
            return false;
        }
        return true;
    }

}
