/*
 * Holds one recharge order record as plain fields: several trade and serial numbers, brand and
 * company ids, member, payer and app ids, money amounts as BigDecimal next to an Integer fee,
 * status codes and timestamps. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.quatatec.appletservice.models.po;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class SysRechargeOrderPo {
    private Long arcoid;

    private String quatatecTradeNo;

    private String outTradeNo;

    private Long sysBrandId;

    private String memberCode;

    private String platSerialNum;

    private Integer status;

    private Date modifiedDate;

    private Date createDate;

    private BigDecimal giveMoney;

    private Integer payType;

    private BigDecimal rechargeMoney;

    private Integer totalFee;

    private String openId;

    private String callBusinessStatus;

    private String appId;

    private String payServiceStatus;

    private Long sysCompanyId;
}
