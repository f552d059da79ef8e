/*
 * Declares two calls that each return an AppletBrandMenberBo wrapped in ResponseData. One works
 * from a code and an appid; the other works from the HttpServletRequest plus an
 * AlipayMbrRegisterRequestVo.
 */
package com.quatatec.appletservice.interfaces.alipay;

import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.vo.AlipayMbrRegisterRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface AlipayLoginService {

    ResponseData<AppletBrandMenberBo> getUserInfobyCode(String code, String appid);

    ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request, AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo);
}
