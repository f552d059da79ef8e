// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Cus361RechargeRecordResponseVo {
    private String petCard;
    private BigDecimal balance;
    private BigDecimal changeBalance;
    private String changeTime;
    private String changeType;
    private String moneyChangeType;
}
