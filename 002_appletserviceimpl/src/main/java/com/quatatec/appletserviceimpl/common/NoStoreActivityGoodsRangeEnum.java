package com.quatatec.appletserviceimpl.common;

/**
 * What a no-store activity offers: goods only or coupons only.
 */
public enum NoStoreActivityGoodsRangeEnum {

    GOODS(1, "商品"),
    COUPON(2, "优惠券"),
    ;

    private Integer code;

    private String message;

    NoStoreActivityGoodsRangeEnum(Integer code, String message) {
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
