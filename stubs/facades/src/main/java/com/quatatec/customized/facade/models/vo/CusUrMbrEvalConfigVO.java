// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusUrMbrEvalConfigVO {
    private Long sysBrandId;
    private Boolean orderType;
}
