/*
 * Questionnaire lookup by task, template code and brand, with an integer rewarded field.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class VgQuestionnaireGetVo {
    private Long mktTaskId;

    private String templateCode;

    private Integer rewarded;

    private Long sysBrandId;
}
