/*
 * Lombok data holder for one order's evaluation. It carries a list of per-line evaluations with
 * store, guide and grade fields.
 */
package com.quatatec.appletservice.models.bo;

import java.util.List;

import lombok.Data;

@Data
public class OrderEvaluateBo {
    /**
     * Holds objects here, whereas OrderEvaluateVo carries a field of the same name as a single
     * String.
     */
    private List<OrderDetailEvaluateBo> orderDetailEvaluateModelList;

    private String orderNo;

    private Long storeId;

    private String storeName;

    private Long guideId;

    private String guideName;

    private String storeEnvironmentGrade;

    private String storeServerGrade;

    private String evaluateMemberCode;

    private Long serviceStoreId;
}
