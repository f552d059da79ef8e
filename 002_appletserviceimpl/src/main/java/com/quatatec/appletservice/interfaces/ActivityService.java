/*
 * Declares four activity operations keyed by brand, company, member and task identifiers.
 * executeActivity, changeFansToMember and executeTaskCallBack return a raw ResponseData, while
 * inviteOpenCoder returns nothing.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface ActivityService {

    ResponseData executeActivity(Long brand, String memberCode, Integer operateType);

    void inviteOpenCoder(String memberCode, String oderMemberCode, String mktTaskId);

    ResponseData changeFansToMember(String openId, String appId, String memberCode, Long sysCompanyId, Long sysBrandId);

    ResponseData executeTaskCallBack(HttpServletRequest request, Long sysCompanyId, Long sysBrandId, String memberCode, Long mktTaskId);
}
