/*
 * Declares member card operations, each answering with ResponseData: creation, activation, update,
 * QR code generation, integral and registration-info updates, card URL building and
 * activation-template lookup. The first five take a dedicated BO from models.bo; the last three
 * take plain identifiers instead.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.CreateMembersCardBO;
import com.quatatec.appletservice.models.bo.GenerateQrCode;
import com.quatatec.appletservice.models.bo.UpdateMemberInfo;
import com.quatatec.appletservice.models.bo.UpdateMembersCardBO;
import com.quatatec.appletservice.models.bo.WxInterfaceActivateBO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import java.util.Map;

public interface CreateMembersCardService {

    ResponseData<String> createMembersCard(CreateMembersCardBO createMembersCardBO);

    ResponseData<String> interfaceActivate(WxInterfaceActivateBO wxInterfaceActivateBO);

    ResponseData<String> updateMembersCard(UpdateMembersCardBO updateMembersCardBO);

    ResponseData<String> generateQrCode(GenerateQrCode generateQrCode);

    ResponseData<String> updateMemberIntegral(UpdateMemberInfo updateMemberInfo);

    ResponseData<String> updateMemberRegInfo(String cardId, Long sysBrandId);

    ResponseData<String> createMemberCardUrl(Long sysCompanyId, Long sysBrandId, String cardId, String outStr);

    /**
     * Needs a caller-supplied access token and activation ticket, and returns a list of
     * string-to-string maps rather than a typed object, so callers read values by key.
     */
    ResponseData<List<Map<String,String>>> getActivateTempInfo(String accessToken, String activateTicket);
}
