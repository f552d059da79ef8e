package com.quatatec.appletservice.models.bo;

import java.util.List;

import lombok.Data;

@Data
public class OrderDetailEvaluateBo {
    private String productName;

    private String productNo;

    private String evaluateContent;

    private Integer evaluateScore;

    private String orderDetailNo;

    private List<String> evaluatePictureList;

    private String evaluatePicture;

    private Long brandId;
}
