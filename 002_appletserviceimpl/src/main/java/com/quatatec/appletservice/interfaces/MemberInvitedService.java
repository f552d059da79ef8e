/*
 * One method takes a task type and id, oderMemberCode_gdk, a brand id and a session id, and
 * answers with an AppletBrandFunctionBo.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberInvitedService {

    ResponseData<AppletBrandFunctionBo> invitedOpenCard(Integer taskType, Long taskId, String oderMemberCode_gdk, Long brand, String quatatecSessionId);
}
