// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import lombok.Data;

@Data
public class MemberElectCardResponseVo {
    private String cardStatus;
    // Read as the opened member's MemberInfoModel, whose properties of the same names are copied from these.
    private Long brandId;
    private String memberCode;
    private String phone;
    private Long sysCompanyId;
    private String wxOpenId;
    private String wxUnionId;
}
