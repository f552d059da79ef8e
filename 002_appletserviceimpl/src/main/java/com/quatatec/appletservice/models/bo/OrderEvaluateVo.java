/*
 * Lombok data holder for an order evaluation summary with store, guide, grades and order time.
 */
package com.quatatec.appletservice.models.bo;

import java.util.Date;

import lombok.Data;

@Data
public class OrderEvaluateVo {
    private String orderNo;

    /**
     * A String, not a list; converting to or from OrderEvaluateBo needs explicit serialization.
     */
    private String orderDetailEvaluateModelList;

    private Long guideId;

    private String guideName;

    private String storeName;

    private String storeEnvironmentGrade;

    private String storeServerGrade;

    private Long storeId;

    private Date orderTime;
}
