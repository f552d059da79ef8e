// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo.vg;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class VGIntegralRechargeRecordAddRequestVO {
    private BigDecimal amount;
    private String memberCode;
    private String point;
    private Long sysBrandId;
}
