// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import java.util.Date;
import lombok.Data;

@Data
public class MbrRechargeRecordPo {
    private Double balance;
    private String businessId;
    private String cardNo;
    private String erpId;
    private Double giveMoney;
    private Long mbrRechargeExplainId;
    private String name;
    private String outTradeNo;
    private String payVoucherNo;
    private String paymentCard;
    private Date paymentDate;
    private Double rechargeMoney;
    private Integer rechargeType;
    private Long state;
    private Long sysBrandId;
    private Long sysStoreId;

    private Date createDate;
}
