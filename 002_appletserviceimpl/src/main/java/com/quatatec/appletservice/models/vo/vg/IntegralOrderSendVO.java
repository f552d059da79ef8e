/*
 * Shipment notice data for an integral goods order: member, field text, goods name, order number,
 * courier name and number, and a link.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class IntegralOrderSendVO {
    private String memberCode;

    private String fieldText;

    private String integralGoodName;

    private String orderNo;

    private String logisticsCompanyName;

    private String logisticsNo;

    private String linkUrl;
}
