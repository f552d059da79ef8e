/*
 * Pairs each of two order kinds with a Chinese description and an integer code, 1 or 2, returned
 * by status().
 */
package com.quatatec.appletserviceimpl.enums;

public enum OrderMqTypeEnum {
    mall("实物订单", 1),
    coupon("券订单", 2),
    ;
    private String desc;
    private Integer status;

    OrderMqTypeEnum(String desc, Integer status) {
        this.desc = desc;
        this.status = status;
    }

    public Integer status() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
