// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import java.util.List;
import lombok.Data;

@Data
public class OrderEvaluateModel {
    private List<? extends OrderDetailEvaluateModel> orderDetailEvaluateModelList;
    private Long brandId;
    private String evaluateMemberCode;
    private Long serviceStoreId;
    private Long sysCompanyId;
    private Long guideId;
    private String guideName;
    private String orderNo;
    private String storeEnvironmentGrade;
    private Long storeId;
    private String storeName;
    private String storeServerGrade;
}
