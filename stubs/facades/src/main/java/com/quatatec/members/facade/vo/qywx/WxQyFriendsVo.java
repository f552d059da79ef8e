// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo.qywx;

import lombok.Data;

@Data
public class WxQyFriendsVo {
    private Long brandId;
    private String unionId;
    private Long guideId;
    private Long sysCompanyId;
}
