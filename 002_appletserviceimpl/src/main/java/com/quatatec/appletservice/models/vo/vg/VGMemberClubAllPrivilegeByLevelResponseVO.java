/*
 * Splits privileges into two lists: those of the current and lower levels, and those of higher
 * levels.
 */
package com.quatatec.appletservice.models.vo.vg;

import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import java.util.List;

import lombok.Data;

@Data
public class VGMemberClubAllPrivilegeByLevelResponseVO {
    private List<AppletVipPrivilegePO> downAndNowLevelPrivileges;

    private List<AppletVipPrivilegePO> upLevelPrivileges;
}
