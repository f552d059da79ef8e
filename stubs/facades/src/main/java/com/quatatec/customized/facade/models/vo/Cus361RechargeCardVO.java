// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Cus361RechargeCardVO {
    private String petCard;
    private BigDecimal balance;
    private Integer integral;
}
