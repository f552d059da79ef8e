/*
 * Wraps a single desc string, with @Data getter and setter.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class HqCouponTranDescResponseVO {
    private String desc;
}
