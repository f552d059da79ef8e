/*
 * Lombok data holder with a status flag, a goods type, and two String lists.
 */
package com.quatatec.appletservice.models.bo;

import java.util.List;

import lombok.Data;

@Data
public class IntegralNSActivityBO {
    private Boolean activityStatus;

    private Integer goodsType;

    private List<String> goodsList;

    private List<String> couponList;

    private String activityType;
}
