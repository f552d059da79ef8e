// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.po;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrRechargeCardPO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCode;
    private Integer cardStatus;
    private Date lateRechargeDate;
    private BigDecimal onDayRechargeAmount;
}
