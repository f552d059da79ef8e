/*
 * Declares membership entry calls. getMbrAndOpenCard and openCard23NewYearAct read the
 * HttpServletRequest, while autoJoinClub takes a VGRequestHeaderVo instead. simpleJoinClub takes
 * the request, a master MemberInfoModel and a Long clubBrandId, and returns a MemberInfoModel
 * directly rather than a ResponseData.
 */
package com.quatatec.appletservice.interfaces.vg;

import com.quatatec.appletservice.models.vo.vg.OpenCard23NewYearActVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVoFor23ActVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface VGLoginService {

    ResponseData getMbrAndOpenCard(HttpServletRequest request, VGMbrRegisterRequestVo wxMbrRegisteRequestVo);

    ResponseData autoJoinClub(VGRequestHeaderVo requestHeader, VGMbrRegisterRequestVo wxMbrRegisteRequestVo);

    MemberInfoModel simpleJoinClub(HttpServletRequest request, MemberInfoModel memberInfoModelMaster, Long clubBrandId);

    ResponseData<OpenCard23NewYearActVo> openCard23NewYearAct(HttpServletRequest request, VGMbrRegisterRequestVoFor23ActVo wxMbrRegisteRequestVo);
}
