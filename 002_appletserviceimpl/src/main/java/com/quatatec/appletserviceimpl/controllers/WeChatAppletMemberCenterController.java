/*
 * Offers a POST endpoint that returns a brand's authorizable subscribe-message data for the WeChat
 * mini program. It makes no header or session checks. The request body goes straight to the
 * subscribe-message service, and the bare response VO is returned rather than a ResponseData
 * wrapper.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.WeChatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthResponseVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 微信小程序controller
 */
@RestController
@RequestMapping("/weChatAppletMemberCenterServiceRpc")
public class WeChatAppletMemberCenterController {
    private final static Logger log = LoggerFactory.getLogger(WeChatAppletMemberCenterController.class);

    @Autowired
    private WeChatAppletSubscribeMsgService weChatAppletSubscribeMsgService;

    /**
     * 查询品牌下可授权订阅信息
     *
     * @param subscribeMsgAuthRequestVO
     * @return
     */
    @PostMapping("/queryBrandWeChatAppletSubscribeDataRedis")
    public SubscribeMsgAuthResponseVO queryBrandWeChatAppletSubscribeDataRedis(@RequestBody SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO) {
        // Unlike the /subscribeMsg/querySubscribeMsgAuth handler, which calls the same service
        // method, this one uses the brand id exactly as the body sent it rather than setting it
        // from a header.
        return weChatAppletSubscribeMsgService.queryBrandWeChatAppletSubscribeData(subscribeMsgAuthRequestVO);
    }

}
