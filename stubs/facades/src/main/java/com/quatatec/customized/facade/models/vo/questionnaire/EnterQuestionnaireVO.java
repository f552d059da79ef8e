// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.Data;

@Data
public class EnterQuestionnaireVO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCode;
    private String templateCode;
}
