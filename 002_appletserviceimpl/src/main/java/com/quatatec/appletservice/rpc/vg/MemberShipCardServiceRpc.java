/*
 * Looks up membership cards by level ids and privilege lists by card ids, each answered as a map
 * keyed by Long rather than a list, and runs clearVipPrivilegeListRedis for one card id.
 */
package com.quatatec.appletservice.rpc.vg;

import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;

import java.util.List;
import java.util.Map;

/**
 * Served by MemberShipCardServiceRpcImpl, which carries the request mappings.
 */
public interface MemberShipCardServiceRpc {

    Map<Long, AppletVipCartPO> getMemberShipCardByLevelId(List<Long> levelIdList);

    Map<Long, List<AppletVipPrivilegePO>> getVipPrivilegeListByCardIdList(List<Long> cardIdList);

    void clearVipPrivilegeListRedis(Long cardId);
}
