// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class UrRechargeCardVo {
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long sysStoreId;
    private String memberCode;
    private String name;
    private String cardStyleCode;
    private BigDecimal amount;
    private BigDecimal giveAmount;
    private Date createDate;
    private String merchantNo;
    private String bizTradeNo;
}
