// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import java.util.Date;
import lombok.Data;

@Data
public class OrderModel {
    private Integer evaluateStatus;
    private String orderNo;
    private Long brandId;
    private String memberCode;
    private Long storeId;
    private String storeName;
    private Long guideId;
    private String guideName;
    private Date orderTime;
}
