package com.lanlania.fastboot.quatatec.enums.skyworth;

/**
 * How integral goods are paid for, as held in the priceType fields.
 */
public enum IntegralGoodsPriceTypeEnum {

    /**
     * 积分
     */
    INTEGRAL("1", "积分"),

    /**
     * 现金
     */
    CASH("2", "现金"),

    /**
     * 积分+现金
     */
    INTEGRAL_AND_CASH("3", "积分+现金");

    private String type;
    private String message;

    IntegralGoodsPriceTypeEnum(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
