/*
 * Declares privilege lookups: card-level AppletVipCardBo entries for a brand, and
 * AppletVipPrivilegePO lists by card id, by a card id list, or by privilege id.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletVipCardBo;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface MemberPrivilegeService {

    ResponseData<List<AppletVipCardBo>> getMemberPrivilege(Long sysBrandId);

    /**
     * Takes a list of card ids where getMemberPrivilegebyGrder takes a single one; both return the
     * same list type.
     */
    ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegeByGrderIdList(List<Long> appletVipCardIdList);

    ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegebyGrder(Long appletVipCardId);

    ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegeAll(Long appletVipPrivilegeId);
}
