/*
 * Request for a coupon lookup by company, phone, identity and openId, with a session id field;
 * buildable through the builder or constructors.
 */
package com.quatatec.appletservice.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TeddyCouponVo {
    private String quatatecSessionIdForTeddyCoupon;

    private Long sysCompnyId;

    private String phone;

    private String identity;

    private String openId;
}
