/*
 * Sends a verification SMS: it fills a message config with fixed channel settings and the phone
 * number, adds a six-digit code taken from a random double, and returns the status from the
 * messaging Feign client. The @Autowired fields are only filled if Spring manages an instance of
 * this class, since the class carries no component annotation itself.
 */
package com.quatatec.appletserviceimpl.utils;

import com.quatatec.messagefacade.interfaces.SendCommonMessageFeign;
import com.quatatec.messagefacade.models.vo.SysSmsConfigVO;
import com.quatatec.utils.redisutils.RedisTemplateService;

import java.security.SecureRandom;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;

public class SendUtil {
    @Autowired
    private SendCommonMessageFeign sendCommonMessageFeign;
    @Autowired
    private RedisTemplateService<String,String> redisTemplateService;


    public Integer send(String phone) {
        SysSmsConfigVO sysSmsConfigVO = new SysSmsConfigVO();
        sysSmsConfigVO.setChannelName("moments3.4");
        sysSmsConfigVO.setChannelAccount("CHANNEL_ACCOUNT");
        sysSmsConfigVO.setChannelPassword("CHANNEL_PASSWORD");
        sysSmsConfigVO.setChannelService("http://TSN19.800CT.COM:8901/MWGate/wmgw.asmx/MongateSendSubmit");
        sysSmsConfigVO.setPhone(phone);
        String text = "您的验证码为：";
        Random r = new SecureRandom();
        Double d = r.nextDouble();
        // Takes six characters after the leading digit and the point; for example, 0.123456789
        // gives 234567.
        String authcode = d.toString().substring(3, 9);
        text = text + authcode + "。";
        sysSmsConfigVO.setMsgContent(text);
        Integer i = (Integer) sendCommonMessageFeign.sendSmg(sysSmsConfigVO).getData();
        // The Redis call keyed by the code runs only when the send returns a zero status.
        if (i == 0){
            redisTemplateService.stringGetStringByKey(authcode);
        }
        return i;
    }
}
