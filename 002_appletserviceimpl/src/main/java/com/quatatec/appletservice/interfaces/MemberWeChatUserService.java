/*
 * getAppletMemberInfo and registerAppletMemberInfo take the same AppletWeChatInfoBo and return an
 * untyped Map payload, so callers read fields by key. getStoreStaffInfo returns a typed
 * StaffCardResponseVO for a member code.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletWeChatInfoBo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.vo.StaffCardResponseVO;

import java.util.Map;

public interface MemberWeChatUserService {

    ResponseData<Map<String,Object>> getAppletMemberInfo(AppletWeChatInfoBo appletWeChatInfoBo);

    ResponseData<Map<String, Object>> registerAppletMemberInfo(AppletWeChatInfoBo appletWeChatInfoBo);

    ResponseData<StaffCardResponseVO> getStoreStaffInfo(String memberCode);
}
