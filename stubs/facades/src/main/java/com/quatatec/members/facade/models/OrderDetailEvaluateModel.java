// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class OrderDetailEvaluateModel {
    private String productName;
    private String productNo;
    private String evaluateContent;
    private Integer evaluateScore;
    private String orderDetailNo;
    private String evaluatePicture;
}
