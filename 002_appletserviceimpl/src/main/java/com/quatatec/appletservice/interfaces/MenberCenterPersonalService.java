/*
 * Declares data completion for an AppletBrandMenberBo with a session id, an award step driven by
 * ProfileSuccessVO that returns nothing, and a String lookup for a member, brand and propertyCode.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.mktcenterservice.models.vo.ProfileSuccessVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MenberCenterPersonalService {

    ResponseData designatedPerfectData(AppletBrandMenberBo appletBrandMenberBo, String quatatecSessionId);

    void doAwardInvite(ProfileSuccessVO profileSuccessVO);

    String getServerPropertyName(String memberCode, Long brandId, String propertyCode);
}
