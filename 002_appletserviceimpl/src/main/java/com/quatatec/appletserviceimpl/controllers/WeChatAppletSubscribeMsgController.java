/*
 * Handles WeChat mini-program subscribe-message actions: querying what a brand allows members to
 * authorize, recording a subscription request and closing a subscription. Each handler first
 * requires the quatatecSessionId header, then gathers what its call needs: the brand id from the
 * sysBrandId header, the member code cached in Redis under session id plus "memberCode", or both.
 * The subscribe and query handlers copy these onto the validated body before calling the
 * subscribe-message service. Failures return early with a code and message: FAILED for no session,
 * 100 for a blank brand id, -100 for no member.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.WeChatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.vo.SubscribeMessageCloseRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMessageRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthResponseVO;
import com.quatatec.messagefacade.models.vo.WeChatAppletSubscribeResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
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
@RequestMapping("/subscribeMsg")
public class WeChatAppletSubscribeMsgController {
    private final static Logger log = LoggerFactory.getLogger(WeChatAppletSubscribeMsgController.class);

    @Autowired
    private WeChatAppletSubscribeMsgService weChatAppletSubscribeMsgService;

    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;

    /**
     * 查询品牌下可授权订阅信息
     * @param subscribeMsgAuthRequestVO
     * @return
     */
    @PostMapping("/querySubscribeMsgAuth")
    public ResponseData<? extends WeChatAppletSubscribeResponseVO> queryBrandWeChatAppletSubscribe(@RequestBody @Valid SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO, HttpServletRequest request) {
        // The body is logged as JSON before any header check, so requests rejected below are still
        // recorded; @Valid has already run by this point.
        log.info("queryBrandWeChatAppletSubscribe#subscribeMsgAuthRequestVO:{}", JSON.toJSONString(subscribeMsgAuthRequestVO));
        ResponseData<SubscribeMsgAuthResponseVO> responseData = new ResponseData<>();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a null header is rejected; an empty session id passes this check.
        if(quatatecSessionId == null){
            responseData.setMessage("未获取bizvaneSessionId");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }



        String sysBrandId = request.getHeader("sysBrandId");
        if(StringUtils.isBlank(sysBrandId)){
            // A blank brand returns code 100, distinct from the FAILED code used for a missing
            // session.
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        // The header brand id replaces whatever the body carried; a non-numeric value throws
        // NumberFormatException here.
        subscribeMsgAuthRequestVO.setBrandId(Long.valueOf(sysBrandId));
        SubscribeMsgAuthResponseVO subscribeMsgAuthResponseVO = weChatAppletSubscribeMsgService.queryBrandWeChatAppletSubscribeData(subscribeMsgAuthRequestVO);
        // The service result is wrapped as data; no code or message is set on this success path.
        responseData.setData(subscribeMsgAuthResponseVO);
        return responseData;
    }


    @PostMapping("subscribeMessageRequest")
    public ResponseData subscribeMessageRequest(@RequestBody @Valid SubscribeMessageRequestVO subscribeMessageRequestVO,HttpServletRequest request){
        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(quatatecSessionId == null){
            responseData.setMessage("未获取bizvaneSessionId");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // Only null counts as no member here, unlike the isBlank check in the points-loot
        // controller, so an empty cached value is passed on.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(memberCode == null){
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }

        // The member identity comes from the session and overrides any member code in the body.
        subscribeMessageRequestVO.setMemberCode(memberCode);

        // The service's own ResponseData is returned, not the local one built above.
        return weChatAppletSubscribeMsgService.subscribeMessageRequest(subscribeMessageRequestVO);

    }


    @PostMapping("closeSubscribeMessage")
    public ResponseData closeSubscribeMessage(@RequestBody @Valid SubscribeMessageCloseRequestVO subscribeMessageCloseRequestVO,HttpServletRequest request){
        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(quatatecSessionId == null){
            responseData.setMessage("未获取bizvaneSessionId");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // The brand check runs before the Redis lookup, so a request without a brand never reaches
        // Redis.
        String sysBrandId = request.getHeader("sysBrandId");
        if(StringUtils.isBlank(sysBrandId)){
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        subscribeMessageCloseRequestVO.setBrandId(Long.valueOf(sysBrandId));

        // Acts as a login check: a null member code stops the call with -100 before the service is
        // reached.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(memberCode == null){
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        return weChatAppletSubscribeMsgService.closeSubscribeMessage(subscribeMessageCloseRequestVO);

    }

}
