// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;

import java.util.List;

import lombok.Data;

@Data
public class EvaluationSaveTempRequestVO {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String orderNo;
    private Long mktTaskId;
    private String templateCode;
    private String templateName;
    private String templateJsonOrder;
    private List<CusUrMbrQuestionnaireOrderDetailPO> templateList;
    private String memberCode;
    private String cardNo;
    private String memberName;
    private String memberPhone;
    private String storeName;
    private String shopGuideCode;
    private String shopGuideName;
    private Integer answerPeopleType;
    private String answersOpenId;
    private Boolean openCardCallback;
}
