package com.quatatec.appletservice.models.bo;

import java.util.List;

import lombok.Data;

@Data
public class OrderEvaluateBo {
    private List<OrderDetailEvaluateBo> orderDetailEvaluateModelList;
}
