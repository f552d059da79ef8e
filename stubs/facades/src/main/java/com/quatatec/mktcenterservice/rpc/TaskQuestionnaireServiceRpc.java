// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.TaskAwardBO;
import com.quatatec.mktcenterservice.models.bo.TaskQuestionnairePrepareDoBO;
import com.quatatec.mktcenterservice.models.bo.TaskQuestionnaireRewardBO;
import com.quatatec.mktcenterservice.models.vo.TaskVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "taskQuestionnaireServiceRpc")
public interface TaskQuestionnaireServiceRpc {

    @GetMapping("/taskQuestionnaireServiceRpc/getTaskRewardDetail")
    ResponseData<TaskQuestionnaireRewardBO> getTaskRewardDetail(@RequestParam(value = "mktTaskId", required = false) Long mktTaskId);

    @PostMapping("/taskQuestionnaireServiceRpc/getTaskByTaskId")
    ResponseData<TaskVO> getTaskByTaskId(@RequestBody TaskVO taskVO);

    @PostMapping("/taskQuestionnaireServiceRpc/prepareDoTaskQuestionnaire")
    ResponseData<TaskQuestionnairePrepareDoBO> prepareDoTaskQuestionnaire(@RequestBody TaskAwardBO taskAwardBO);
}
