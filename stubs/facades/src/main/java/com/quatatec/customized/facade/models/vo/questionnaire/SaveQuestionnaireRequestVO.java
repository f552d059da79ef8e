// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.questionnaire;

import lombok.Data;

@Data
public class SaveQuestionnaireRequestVO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String orderNo;
    private Long mktTaskId;
    private String templateCode;
    private String memberCode;
    private String memberCardNo;
    private String memberName;
    private String memberPhone;
    private String storeName;
    private String shopGuideCode;
    private String shopGuideName;
    private Object surveyQuestionnaireVO;
}
