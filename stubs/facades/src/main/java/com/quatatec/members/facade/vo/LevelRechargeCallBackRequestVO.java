// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class LevelRechargeCallBackRequestVO {
    private Long brandId;
    private Long mbrLevelId;
    private String memberCode;
    private String outTradeNo;
    private Date payTime;
    private Long sysCompanyId;
    private BigDecimal totalFee;
    private String transactionId;
}
