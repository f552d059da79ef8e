// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.common;

/** Turns a game activity's type code into the integral type that the activity records under. */
public enum ConvertCouponAndIntegralTypeEnum {

    SMASHING_GOLDEN_EGGS(3, "3");

    private final Integer code;
    private final String integralType;

    ConvertCouponAndIntegralTypeEnum(Integer code, String integralType) {
        this.code = code;
        this.integralType = integralType;
    }

    public String getIntegralType() {
        return integralType;
    }

    public static ConvertCouponAndIntegralTypeEnum getConvertCouponAndIntegralTypeEnumByCode(Integer code) {
        for (ConvertCouponAndIntegralTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
