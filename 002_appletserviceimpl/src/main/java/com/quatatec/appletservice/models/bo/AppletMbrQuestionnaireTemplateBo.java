/*
 * Lombok data holder for a questionnaire template and its task. It carries brand and company ids,
 * names, a member code, a reward flag and raw template JSON.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletMbrQuestionnaireTemplateBo {
    private Integer rewarded;

    private String memberTouristUrl;

    private Long sysBrandId;

    private Long sysCompanyId;

    private String templateCode;

    private String templateName;

    private String memberTouristName;

    private Long mktTaskId;

    private String taskName;

    private String memberCode;

    private Boolean allowNonMbr;

    private String templateJson;
}
