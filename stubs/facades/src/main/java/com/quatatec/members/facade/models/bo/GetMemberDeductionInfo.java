// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models.bo;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class GetMemberDeductionInfo {
    private BigDecimal balance;
    private Integer changeIntegral;
    private String changeType;
    private Integer countIntegral;
    private BigDecimal discountRatio;
    private String memberCode;
    private String businessType;
    private String changeBills;
    private String wxPayVoucherNo;
    private Long brandId;
    private Long sysCompanyId;
    private String cardNo;
    private String brandCode;
}
