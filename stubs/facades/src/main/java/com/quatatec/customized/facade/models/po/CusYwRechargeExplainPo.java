// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.po;

import lombok.Data;

@Data
public class CusYwRechargeExplainPo {
    private Long sysBrandId;
}
