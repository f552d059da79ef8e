// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class EvaluationOrderRequestVO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String orderNo;
}
