// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.github.pagehelper.PageInfo;
import com.quatatec.mktcenterservice.models.po.MktTaskPOWithBLOBs;
import com.quatatec.mktcenterservice.models.requestvo.CheckMemberFinishedTaskResquestVO;
import com.quatatec.mktcenterservice.models.vo.TaskSearchVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "taskServiceRpc")
public interface TaskServiceRpc {

    @PostMapping("/taskServiceRpc/getTaskByTaskType")
    ResponseData<PageInfo<MktTaskPOWithBLOBs>> getTaskByTaskType(@RequestBody TaskSearchVO taskSearchVO);

    @PostMapping("/taskServiceRpc/checkMemberFinishedTasks")
    ResponseData<Boolean> checkMemberFinishedTasks(@RequestBody CheckMemberFinishedTaskResquestVO vo);
}
