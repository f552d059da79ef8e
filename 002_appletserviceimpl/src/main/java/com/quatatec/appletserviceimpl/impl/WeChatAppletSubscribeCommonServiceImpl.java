/*
 * Builds subscribe-message authorization queries for coupon and task pages and hands them to
 * WeChatAppletSubscribeMsgService. Both methods fill the same request fields from brand, openId
 * and the menu enum's three page names. They differ only in the single JSON key placed in the
 * business parameter.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.WeChatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthResponseVO;
import com.quatatec.messagefacade.enums.WeChatSubscribeMenuEnum;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeChatAppletSubscribeCommonServiceImpl {

    @Autowired
    private WeChatAppletSubscribeMsgService weChatAppletSubscribeMsgService;

    public SubscribeMsgAuthResponseVO queryCouponDetailWeChatAppletSubscribeData(Long sysBrandId,String openId,WeChatSubscribeMenuEnum weChatSubscribeMenuEnum, String couponCode) {
        // The business parameter is a one-entry JSON object; for example, couponCode "C001" gives
        // {"couponCode":"C001"}. With org.json, a null code removes the key, so the parameter
        // becomes "{}".
        JSONObject couponParam = new JSONObject();
        try {
            couponParam.put("couponCode",couponCode);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever the object
            // holds.
            e.printStackTrace();
        }
        SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO = new SubscribeMsgAuthRequestVO();
        subscribeMsgAuthRequestVO.setBrandId(sysBrandId);
        subscribeMsgAuthRequestVO.setOpenId(openId);
        //一级菜单
        subscribeMsgAuthRequestVO.setFirstPageName(weChatSubscribeMenuEnum.getFirstPageName());
        //功能名称
        subscribeMsgAuthRequestVO.setFunctionPageName(weChatSubscribeMenuEnum.getFunctionPageName());
        //事件
        subscribeMsgAuthRequestVO.setActiveButtonName(weChatSubscribeMenuEnum.getActiveButtonName());
        subscribeMsgAuthRequestVO.setBusinessParam(couponParam.toString());
        return weChatAppletSubscribeMsgService.queryBrandWeChatAppletSubscribeData(subscribeMsgAuthRequestVO);
    }

    public SubscribeMsgAuthResponseVO queryTaskDetailWeChatAppletSubscribeData(Long sysBrandId,String openId,WeChatSubscribeMenuEnum weChatSubscribeMenuEnum, String taskCode) {
        // Same shape as the coupon query, but under the key taskCode; for example, "T01" gives
        // {"taskCode":"T01"}.
        JSONObject taskParam = new JSONObject();
        try {
            taskParam.put("taskCode",taskCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO = new SubscribeMsgAuthRequestVO();
        subscribeMsgAuthRequestVO.setBrandId(sysBrandId);
        subscribeMsgAuthRequestVO.setOpenId(openId);
        //一级菜单
        subscribeMsgAuthRequestVO.setFirstPageName(weChatSubscribeMenuEnum.getFirstPageName());
        //功能名称
        subscribeMsgAuthRequestVO.setFunctionPageName(weChatSubscribeMenuEnum.getFunctionPageName());
        //事件
        subscribeMsgAuthRequestVO.setActiveButtonName(weChatSubscribeMenuEnum.getActiveButtonName());
        subscribeMsgAuthRequestVO.setBusinessParam(taskParam.toString());
        return weChatAppletSubscribeMsgService.queryBrandWeChatAppletSubscribeData(subscribeMsgAuthRequestVO);
    }
}
