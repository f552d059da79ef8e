// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

@Data
public class IntegralOrders {
    private String orderNo;
    private Integer orderStatus;
    private String memberCode;
}
