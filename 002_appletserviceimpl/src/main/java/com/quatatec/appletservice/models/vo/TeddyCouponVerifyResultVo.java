/*
 * Result of a coupon verification: money and discount as BigDecimal plus the coupon name; build
 * with the builder or either constructor.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TeddyCouponVerifyResultVo {
    private BigDecimal money;

    private BigDecimal discount;

    private String couponName;
}
