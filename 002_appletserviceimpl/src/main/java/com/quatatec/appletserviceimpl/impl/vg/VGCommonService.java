/*
 * Builds a subscribe-message authorization request for one brand, user openId and menu entry, then
 * hands it to the injected WechatAppletSubscribeMsgServiceImpl and returns its response unchanged.
 * All three methods copy the function page, first page and active button names from the
 * WechatSUbscribeMenuEnum. The coupon and task variants also attach a JSON business parameter
 * carrying their code. No state is kept between calls apart from the injected delegate.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VGCommonService {

    /**
     * The single delegate all three methods call. Each call builds a new request object, so
     * concurrent callers share nothing but this bean.
     */
    @Autowired
    private WechatAppletSubscribeMsgServiceImpl wechatAppletSubscribeMsgService;

    /**
     * 当前品牌下获取完成订阅消息授权的数据
     */
    public VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeDataRedis(Long sysBrandId, String openId, WechatSUbscribeMenuEnum wechatSUbscribeMenuEnum){
        VGSubscribeMsgAuthRequestVo vgSubscribeMsgAuthRequestVo = new VGSubscribeMsgAuthRequestVo();
        vgSubscribeMsgAuthRequestVo.setBrandId(sysBrandId);
        // A null menu enum fails here with a NullPointerException, before the delegate is ever
        // called.
        vgSubscribeMsgAuthRequestVo.setFunctionPageName(wechatSUbscribeMenuEnum.getFunctionPageName());
        vgSubscribeMsgAuthRequestVo.setFirstPageName(wechatSUbscribeMenuEnum.getFirstPageName());
        vgSubscribeMsgAuthRequestVo.setActiveButtonName(wechatSUbscribeMenuEnum.getActiveButtonName());
        vgSubscribeMsgAuthRequestVo.setOpenId(openId);
        return wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribeDataRedis(vgSubscribeMsgAuthRequestVo);
    }


    /**
     * 当前品牌下获取完成订阅消息授权的数据-优惠券详情
     */
    public VGSubscribeMsgAuthResponseVo queryCouponDetailBrandWechatAppletSubscribeDataRedis(Long sysBrandId, String openId, WechatSUbscribeMenuEnum wechatSUbscribeMenuEnum, String couponCode){
        // The business parameter is a one-key JSON object serialized to a string. For example,
        // couponCode "C1" becomes {"couponCode":"C1"}. With org.json, putting a null value removes
        // the key, so a null code yields "{}".
        JSONObject couponParam = new JSONObject();
        couponParam.put("couponCode",couponCode);
        VGSubscribeMsgAuthRequestVo vgSubscribeMsgAuthRequestVo = new VGSubscribeMsgAuthRequestVo();
        vgSubscribeMsgAuthRequestVo.setBrandId(sysBrandId);
        vgSubscribeMsgAuthRequestVo.setOpenId(openId);
        vgSubscribeMsgAuthRequestVo.setFunctionPageName(wechatSUbscribeMenuEnum.getFunctionPageName());
        vgSubscribeMsgAuthRequestVo.setFirstPageName(wechatSUbscribeMenuEnum.getFirstPageName());
        vgSubscribeMsgAuthRequestVo.setActiveButtonName(wechatSUbscribeMenuEnum.getActiveButtonName());
        // This business string is the only field that distinguishes this request from the plain
        // brand query above.
        vgSubscribeMsgAuthRequestVo.setBusniessParam(couponParam.toString());
        return wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribeDataRedis(vgSubscribeMsgAuthRequestVo);
    }

    /**
     * 当前品牌下获取完成订阅消息授权的数据-任务详情
     */
    public VGSubscribeMsgAuthResponseVo queryTaskDetailBrandWechatAppletSubscribeDataRedis(Long sysBrandId, String openId, WechatSUbscribeMenuEnum wechatSUbscribeMenuEnum, String taskCode){
        JSONObject taskParam = new JSONObject();
        // Same shape as the coupon variant, but keyed "taskCode". For example, "T9" becomes
        // {"taskCode":"T9"}.
        taskParam.put("taskCode",taskCode);
        VGSubscribeMsgAuthRequestVo vgSubscribeMsgAuthRequestVo = new VGSubscribeMsgAuthRequestVo();
        vgSubscribeMsgAuthRequestVo.setBrandId(sysBrandId);
        vgSubscribeMsgAuthRequestVo.setOpenId(openId);
        vgSubscribeMsgAuthRequestVo.setFunctionPageName(wechatSUbscribeMenuEnum.getFunctionPageName());
        vgSubscribeMsgAuthRequestVo.setFirstPageName(wechatSUbscribeMenuEnum.getFirstPageName());
        vgSubscribeMsgAuthRequestVo.setActiveButtonName(wechatSUbscribeMenuEnum.getActiveButtonName());
        vgSubscribeMsgAuthRequestVo.setBusniessParam(taskParam.toString());
        return wechatAppletSubscribeMsgService.queryBrandWechatAppletSubscribeDataRedis(vgSubscribeMsgAuthRequestVo);
    }

}
