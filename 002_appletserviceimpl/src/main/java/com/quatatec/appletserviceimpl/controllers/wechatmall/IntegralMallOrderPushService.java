/*
 * Handles a POST announcing that a points-mall order has shipped, and sends two notifications. The
 * first is an order-ship message sent through the WeChat order client; its response is what the
 * caller gets back. The second is a mini-program subscribe message that adds the member's card
 * number from the member service. Failures in the second step are logged and swallowed, so they
 * never change the response. The class shares no state beyond its injected clients.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.vg.IntegralOrderSendVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagefacade.interfaces.WechatAppletSubscirbeMessageServiceFeign;
import com.quatatec.messagefacade.interfaces.WechatOrderServiceFeign;
import com.quatatec.messagefacade.models.vo.OrderMessageVO;
import com.quatatec.messagefacade.models.vo.vg.SubscribeMessageVO;
import com.quatatec.messagefacade.models.vo.vg.subscribe.IntegralOrderSendMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/IntegralMallOrderPush", method = RequestMethod.POST)
public class IntegralMallOrderPushService {
    private static final Logger log = LoggerFactory.getLogger(IntegralMallOrderPushService.class);
    
    @Autowired
    private WechatOrderServiceFeign wechatOrderServiceFeign;
    @Autowired
    private WechatAppletSubscirbeMessageServiceFeign wechatAppletSubscirbeMessageServiceFeign;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    
    /**
     * Matching properties are copied by name from the request into OrderMessageVO. The ship push's
     * ResponseData is returned as is, whether or not the subscribe message later succeeds.
     */
    @PostMapping
    public ResponseData sendOrderMessage(@RequestBody IntegralOrderSendVO requestVO) {
        log.info("IntegralMallOrderPushService#sendOrderMessage:{}", JSON.toJSONString(requestVO));
        //1.微信消息推送
        OrderMessageVO orderMessageVO = new OrderMessageVO();
        BeanUtils.copyProperties(requestVO, orderMessageVO);
        ResponseData<String> stringResponseData = wechatOrderServiceFeign.integralOrderShip(orderMessageVO);
        log.info("推送结果:{}", JSON.toJSONString(stringResponseData));
        //2.订阅消息推送
        fillIntegralOrderSendParamAndSend(requestVO);
        return stringResponseData;
    }
    
    /**
     * 发送订阅消息：
     */
    private void fillIntegralOrderSendParamAndSend(IntegralOrderSendVO requestVO){
        String memberCode = requestVO.getMemberCode();
        // With no member code the card number cannot be looked up, so the subscribe message is
        // skipped and only the ship push is sent.
        if(StringUtils.isBlank(memberCode)){
            log.info("memberCode is blank");
            return;
        }
        // Any exception in this block is caught, including the NullPointerException thrown when
        // the member lookup returns null data and getCardNo is called on it.
        try {
            IntegralOrderSendMessageVO pushMessageRequestVO = new IntegralOrderSendMessageVO();
            BeanUtils.copyProperties(requestVO, pushMessageRequestVO);
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            final ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            MemberInfoModel memberModelData = singleMemberModel.getData();
            // The member-code field of the message is filled with the member's card number from
            // the member service, not with the memberCode from the request.
            pushMessageRequestVO.setFIELD_MEMBER_CODE(memberModelData.getCardNo());
            pushMessageRequestVO.setFIELD_TEXT(requestVO.getFieldText());
            pushMessageRequestVO.setFIELD_INTEGRAL_GOOD_NAME(requestVO.getIntegralGoodName());
            pushMessageRequestVO.setFIELD_INTEGRAL_ORDER_NO(requestVO.getOrderNo());
            pushMessageRequestVO.setFIELD_INTEGRAL_ORDER_NO(requestVO.getOrderNo());
            pushMessageRequestVO.setFIELD_INTEGRAL_LOGISTICS_COMPANY(requestVO.getLogisticsCompanyName());
            pushMessageRequestVO.setFIELD_INTEGRAL_LOGISTICS_NO(requestVO.getLogisticsNo());
            log.info("wechatAppletSubscirbeMessageServiceFeign.integralOrderSendMessage.param:{}", JSONObject.toJSONString(pushMessageRequestVO));
            SubscribeMessageVO<IntegralOrderSendMessageVO> integralOrderSendMessageVOSubscribeMessageVO = new  SubscribeMessageVO<>();
            integralOrderSendMessageVOSubscribeMessageVO.setMessageInfo(pushMessageRequestVO);
            // The link URL goes on the wrapper, not on the message body.
            integralOrderSendMessageVOSubscribeMessageVO.setLinkUrl(requestVO.getLinkUrl());
            final ResponseData<String> responseData = wechatAppletSubscirbeMessageServiceFeign.integralOrderSendMessage(integralOrderSendMessageVOSubscribeMessageVO);
            log.info("wechatAppletSubscirbeMessageServiceFeign.integralOrderSendMessag.result:{}", JSONObject.toJSONString(responseData));
        }catch (Exception e){
            // Only the exception message is logged, at info level, and the error is not rethrown
            // to sendOrderMessage.
            log.info("fillIntegralOrderSendParamAndSend.error:{}",ExceptionUtils.getMessage(e));
        }
    }
}
