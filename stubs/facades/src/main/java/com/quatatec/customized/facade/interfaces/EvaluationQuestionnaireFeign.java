// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SaveQuestionnaireRequestVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "evaluationQuestionnaireFeign", path = "/evaluationQuestionnaireFeign")
public interface EvaluationQuestionnaireFeign {

    @PostMapping("/checkQuestionnaireTempValid")
    ResponseData<Integer> checkQuestionnaireTempValid(
            @RequestBody QuestionnaireTempRequestVO questionnaireTempRequestVO);

    @PostMapping("/queryQuestionnaireTemp")
    ResponseData<QuestionnaireTempVO> queryQuestionnaireTemp(
            @RequestBody QuestionnaireTempRequestVO questionnaireTempRequestVO);

    @PostMapping("/saveOrderQuestionnaire")
    ResponseData<String> saveOrderQuestionnaire(
            @RequestBody SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    @PostMapping("/saveTaskQuestionnaire")
    ResponseData<String> saveTaskQuestionnaire(
            @RequestBody SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    @PostMapping("/saveCommonQuestionnaire")
    ResponseData<String> saveCommonQuestionnaire(
            @RequestBody SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    @PostMapping("/queryAnswerOrderByTaskId")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderByTaskId(
            @RequestBody CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    @PostMapping("/queryQuestionTemplate")
    ResponseData<CusUrMbrQuestionnaireTemplatePO> queryQuestionTemplate(
            @RequestBody CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    @PostMapping("/queryAnswerOrderDetail")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderDetail(
            @RequestBody EvaluationOrderRequestVO evaluationOrderRequestVO);

    @PostMapping("/queryEvalConfig")
    ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> queryEvalConfig(
            @RequestBody CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO);

    @PostMapping("/saveQuestionnaireOrder")
    ResponseData<Object> saveQuestionnaireOrder(
            @RequestBody EvaluationSaveTempRequestVO evaluationSaveTempRequestVO);

    @PostMapping("/saveQuestionnaireTask")
    ResponseData<Object> saveQuestionnaireTask(
            @RequestBody EvaluationSaveTempRequestVO evaluationSaveTempRequestVO);

    @PostMapping("/openCardCallBackByTask")
    ResponseData<Object> openCardCallBackByTask(
            @RequestBody EvaluationSaveTempRequestVO evaluationSaveTempRequestVO);
}
