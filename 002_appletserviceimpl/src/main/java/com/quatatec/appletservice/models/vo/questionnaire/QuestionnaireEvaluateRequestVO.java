/*
 * Questionnaire evaluation tied to an order: order number and time, store and guide, template
 * code, questionnaire and source types, task id, and surveyQuestionnaireVO held as a String rather
 * than an object, so it needs parsing.
 */
package com.quatatec.appletservice.models.vo.questionnaire;

import java.util.Date;

import lombok.Data;

@Data
public class QuestionnaireEvaluateRequestVO {
    private String orderNo;

    private Integer questionnaireType;

    private Integer sourceType;

    private String templateCode;

    private Long guideId;

    private String storeName;

    private String surveyQuestionnaireVO;

    private Date orderTime;

    private Long mktTaskId;
}
