/*
 * Request to return goods from one order detail line, with the member, refund type and refund
 * reason.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ReturnGoodsVo {
    private String memberCode;

    private String orderNo;

    private Long orderDetailId;

    private String refundType;

    private String refundReason;
}
