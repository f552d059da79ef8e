// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProfileSuccessVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "taskProfileServiceRpc")
public interface TaskProfileServiceRpc {

    @PostMapping("/taskProfileServiceRpc/getTaskProfileListApp")
    ResponseData<List<TaskDetailBO>> getTaskProfileListApp(@RequestBody ProfileSuccessVO profileSuccessVO);

    @PostMapping("/taskProfileServiceRpc/doAwardInvite")
    ResponseData doAwardInvite(@RequestBody ProfileSuccessVO profileSuccessVO);
}
