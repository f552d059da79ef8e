package com.lanlania.fastboot.quatatec.enums.IntegralStore.activity;

/**
 * Kind of item an integral activity offers: goods or exchange coupons.
 */
public enum IntegralActivityGoodsTypeEnum {

    /**
     * 商品
     */
    GOODS(1, "商品"),

    /**
     * 兑换券
     */
    CONPON(2, "兑换券");

    private Integer code;
    private String message;

    IntegralActivityGoodsTypeEnum(Integer code, String message) {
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
