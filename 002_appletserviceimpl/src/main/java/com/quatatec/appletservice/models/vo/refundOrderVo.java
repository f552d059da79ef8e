/*
 * One refund record: ids of the refund, order, order detail and merchant, the refund integral and
 * quantity, status, type, reason, audit status and feedback, and times. All fields are strings,
 * numbers and times included.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class refundOrderVo {
    private String id;

    private String merchantId;

    private String orderNo;

    private String refundNo;

    private String orderDetailId;

    private String refundIntegral;

    private String refundQuantity;

    private String refundStatus;

    private String refundType;

    private String refundTime;

    private String refundReason;

    private String auditStatus;

    private String auditReback;

    private String gmtCreate;
}
