/*
 * Declares one call that returns an AppletBtfBo wrapped in ResponseData. It takes an
 * AppletBrandMenberBo and the current HttpServletRequest.
 */
package com.quatatec.appletservice.interfaces.alipay;

import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface AlipayMemberCenterService {

    ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request);
}
