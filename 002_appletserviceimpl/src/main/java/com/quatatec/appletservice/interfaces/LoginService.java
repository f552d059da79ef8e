/*
 * Declares member login and registration steps: resolving the member code or a MemberResoucreBO,
 * sending a verification code, refreshing by app id, resolving a user from a code, and three calls
 * that take the request plus a WxMbrRegisteRequestVo. Those three, getMbrAndOpenCard,
 * resolveAndRecord and businessAfterOpenCard, share one signature and answer with
 * AppletBrandMenberBo.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.WxMbrRegisteRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface LoginService {

    String getMemberCode(HttpServletRequest request);

    /**
     * Unlike getLoginResourceBO, takes no request, so an implementation must find the member from
     * state it already holds.
     */
    MemberResoucreBO getMemberResourceBO();

    MemberResoucreBO getLoginResourceBO(HttpServletRequest request);

    /**
     * Every argument, including sysBrandId, is a String; the payload is an Integer.
     */
    ResponseData<Integer> sendVerificationCode(String sign, String usign, String phone, String sysBrandId, String areaCode);

    ResponseData<AppletRefreshtoInterfaceBo> refreshtoInterface(String appId);

    ResponseData<AppletBrandMenberBo> getUserInfobyCode(String code, String appid);

    ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request, WxMbrRegisteRequestVo wxMbrRegisteRequestVo);

    ResponseData<AppletBrandMenberBo> resolveAndRecord(HttpServletRequest request, WxMbrRegisteRequestVo wxMbrRegisteRequestVo);

    ResponseData<AppletBrandMenberBo> businessAfterOpenCard(HttpServletRequest request, WxMbrRegisteRequestVo wxMbrRegisteRequestVo);
}
