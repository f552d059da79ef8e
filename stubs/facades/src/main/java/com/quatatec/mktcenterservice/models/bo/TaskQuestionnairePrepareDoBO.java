// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import lombok.Data;

@Data
public class TaskQuestionnairePrepareDoBO {

    private String templateCode;
    private Boolean allowNonMbr;
    private String touristTemplateCode;
    private Long sysBrandId;
    private String memberCode;
    private Long taskId;
    private Integer rewarded;
    private Long sysCompanyId;
    private String taskName;
}
