package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A member's request to return the goods of an order, and the parcel sent back (refundShipping*).
 */
@Data
public class IntegralRefundOrder {

    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;

    private String refundNo;

    private Integer merchantId;

    private String orderNo;

    private Integer orderDetailId;

    private Integer refundType;

    private String refundReason;

    private String auditor;

    private String refundShippingCompany;

    private String refundCompanyCode;

    private String refundShippingNo;

    private Date gmtCreate;
}
