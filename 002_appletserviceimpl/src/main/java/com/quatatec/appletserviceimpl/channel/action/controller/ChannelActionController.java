/*
 * Takes a posted integral order, copies it into the entity form of the same name, and passes that
 * entity to the channel action message component to send an exchange message. The caller gets a
 * success result once that hand-off returns.
 */
package com.quatatec.appletserviceimpl.channel.action.controller;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.channel.action.ChannelActionMessage;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegralOrders;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 渠道动作controller
 */
@RestController
@RequestMapping("channel")
public class ChannelActionController {
    private final static Logger log = LoggerFactory.getLogger(ChannelActionController.class);

    @Autowired
    private ChannelActionMessage channelActionMessage;

    @PostMapping(value = "/sendChannelActionExchangeMessageByIntegralOrders")
    public Result sendChannelActionExchangeMessageByIntegralOrders(@RequestBody IntegralOrders requestVO) {
        // The request is logged as JSON before conversion, so the log shows exactly what the
        // client posted.
        log.info("ChannelActionController|sendChannelActionExchangeMessageByIntegralOrders|requestVO:{}", JSONObject.toJSONString(requestVO));
        com.lanlania.fastboot.quatatec.entity.IntegralOrders integralOrders = new com.lanlania.fastboot.quatatec.entity.IntegralOrders();
        // Spring copies only properties that are readable on the request object and writable with
        // a compatible type on the entity; anything else keeps the entity's default.
        BeanUtils.copyProperties(requestVO, integralOrders);
        channelActionMessage.toSendChannelActionExchangeMessageByIntegralOrders(integralOrders);
        return Result.success();
    }
}
