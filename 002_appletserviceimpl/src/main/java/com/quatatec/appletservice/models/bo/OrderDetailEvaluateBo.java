package com.quatatec.appletservice.models.bo;

import java.util.List;

import com.quatatec.members.facade.models.OrderDetailEvaluateModel;
import lombok.Data;

/** An order line's evaluation as the applet shows it; sent to the members service as the line's evaluation. */
@Data
public class OrderDetailEvaluateBo extends OrderDetailEvaluateModel {
    private List<String> evaluatePictureList;

    private Long brandId;
}
