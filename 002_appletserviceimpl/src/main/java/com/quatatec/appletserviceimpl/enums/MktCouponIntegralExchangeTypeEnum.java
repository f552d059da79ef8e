package com.quatatec.appletserviceimpl.enums;

/**
 * What an integral exchange gives: a coupon or a coupon bag.
 */
public enum MktCouponIntegralExchangeTypeEnum {

    COUPON(0, "优惠券"),
    COUPON_BAG(1, "优惠券礼包"),
    ;

    private Integer code;

    private String message;

    MktCouponIntegralExchangeTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
