/*
 * Consumes member-guide change requests from the "long_new_year_keng" topic. For each request it
 * looks up the member by brand and card number, then asks the member service to set that member's
 * service store and guide. If the member is not found, the update returns null or code -1, or an
 * exception is thrown, the same request is sent back to the same topic at the _10s delay level.
 * Each such retry also stores an attempt counter in Redis under YEAR_CONST plus the card number,
 * kept for one day. A card that keeps failing eventually stops being re-queued.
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
import com.quatatec.appletservice.models.vo.vg.NewYearMemberGuideUpdateRequestVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberGuideUpdateRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

@RocketMQMessageListener(topic = "long_new_year_keng")

public class NewYearConsumer implements RocketMQListener<String> {
    private static final Logger log = LoggerFactory.getLogger(NewYearConsumer.class);

    @Autowired
    private RocketMQTemplate rocketMQTemplate;
    @Autowired
    private MemberInfoApiService memberInfoApiService;


    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    /**
     * Prefix of the Redis key that holds the per-card attempt counter; the full key is this prefix
     * followed by the card number.
     */
    public static final String YEAR_CONST = "2024_year_";

    @Override
    public void onMessage(ConsumerMessage<String> message) {
        String messageContent = message.getMessage();
        log.info("NewYearConsumer consume  record:{}",messageContent);
        NewYearMemberGuideUpdateRequestVo newYearMemberGuideUpdateRequestVo = JSONObject.parseObject(messageContent,NewYearMemberGuideUpdateRequestVo.class);
        // A body that parses to null is dropped with no retry. Malformed JSON makes fastjson throw
        // before the try block, so that exception leaves onMessage.
        if(newYearMemberGuideUpdateRequestVo == null){
            return;
        }
        //查询当前调过几次了
        Integer time =1;
        String redisTime = redisTemplate.opsForValue().get(YEAR_CONST+newYearMemberGuideUpdateRequestVo.getCardNo());
        // A missing key means this is the first attempt, so time stays 1.
        if(StringUtils.isNotEmpty(redisTime)){
            time = Integer.valueOf(redisTime);
        }
        log.info("NewYearConsumer consume  time:{}",time);
        // Trace: with no key the request is processed and "2" is stored on failure; "2" leads to
        // "3" and "3" leads to "4". A delivery that reads "4" is dropped here, so a card gets at
        // most three processing attempts while the key lives.
        if(time > 3){
            log.info("NewYearConsumer consume  time over :{}",time);
            return;
        }
        //累计递增
        time++;
        // time has already been incremented, so every failure branch below writes the next attempt
        // number. Success writes nothing, which leaves any earlier count and its one-day expiry in
        // place.
        try{
            MemberInfoModel memberInfo = new MemberInfoModel();
            memberInfo.setBrandId(newYearMemberGuideUpdateRequestVo.getBrandId());
            memberInfo.setCardNo(newYearMemberGuideUpdateRequestVo.getCardNo());
            log.info("查询用户信息#openCard23NewYearAct#memberInfo:{}", JSON.toJSONString(memberInfo));
            ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getSingleMemberModel(memberInfo);
            // An empty member code counts as not found, since the update below is keyed by member
            // code.
            if(memberModel == null
                    || memberModel.getData() == null
                    || StringUtils.isEmpty(memberModel.getData().getMemberCode())){
                // 延迟重新投递
                redisTemplate.opsForValue().set(YEAR_CONST+newYearMemberGuideUpdateRequestVo.getCardNo(),time.toString(),1,TimeUnit.DAYS);
                log.info("变更导购 MQ :{}",JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
                // The original request is re-sent as received, so the next delivery parses to the
                // same type and goes through the same lookup.
                SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                        .topic("long_new_year_keng")
                        .delayLevel(MessageDelayLevel._10s)
                        .build(), JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
                log.info("变更导购 MQ  返回:{}",JSON.toJSONString(sendResult));
                return;
            }
            String currentMemberCode = memberModel.getData().getMemberCode();
            //变更用户门店和导购
            MemberGuideUpdateRequestVo memberGuideUpdateRequestVo = new MemberGuideUpdateRequestVo();
            memberGuideUpdateRequestVo.setMemberCode(currentMemberCode);
            memberGuideUpdateRequestVo.setBrandId(newYearMemberGuideUpdateRequestVo.getBrandId());
            memberGuideUpdateRequestVo.setServiceStoreId(newYearMemberGuideUpdateRequestVo.getServiceStoreId());
            memberGuideUpdateRequestVo.setServiceStoreCode(newYearMemberGuideUpdateRequestVo.getServiceStoreCode());
            memberGuideUpdateRequestVo.setServiceGuideId(newYearMemberGuideUpdateRequestVo.getServiceGuideId());
            memberGuideUpdateRequestVo.setServiceGuideCode(newYearMemberGuideUpdateRequestVo.getServiceGuideCode());
            log.info("变更导购 VO:{}",JSON.toJSONString(memberGuideUpdateRequestVo));
            ResponseData updateServiceStoreAndGuide = memberInfoApiService.updateServiceStoreAndGuide(memberGuideUpdateRequestVo);
            log.info("变更导购返回:{}",JSON.toJSONString(memberGuideUpdateRequestVo));
            // Only a null response or code -1 triggers a retry; any other code is treated as done.
            if(updateServiceStoreAndGuide == null ||
                    updateServiceStoreAndGuide.getCode() == -1){
                // 延迟重新投递
                redisTemplate.opsForValue().set(YEAR_CONST+newYearMemberGuideUpdateRequestVo.getCardNo(),time.toString(),1,TimeUnit.DAYS);
                log.info("变更导购 MQ :{}",JSON.toJSONString(memberGuideUpdateRequestVo));
                SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                        .topic("long_new_year_keng")
                        .delayLevel(MessageDelayLevel._10s)
                        .build(), JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
                log.info("变更导购 MQ  返回:{}",JSON.toJSONString(sendResult));
            }
        }catch (Exception e){
            // 延迟重新投递
            redisTemplate.opsForValue().set(YEAR_CONST+newYearMemberGuideUpdateRequestVo.getCardNo(),time.toString(),1,TimeUnit.DAYS);
            log.info("变更导购 MQ :{}",JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
            // Exceptions from the lookup or the update end up here and take the same
            // counter-and-resend path as the failure branches above.
            SendResult sendResult = rocketMQTemplate.send(Destination.builder()
                    .topic("long_new_year_keng")
                    .delayLevel(MessageDelayLevel._10s)
                    .build(), JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
            log.info("变更导购 MQ  返回:{}",JSON.toJSONString(sendResult));
        }



    }
}
