/*
 * Return shipping details for a refund: the refund number, shipping company name and code, and
 * tracking number.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class RefundLogisticsVo {
    private String refundNo;

    private String refundShippingCompany;

    private String refundCompanyCode;

    private String refundShippingNo;
}
