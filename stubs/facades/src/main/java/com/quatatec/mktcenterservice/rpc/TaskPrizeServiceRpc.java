// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeResVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeStoreReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeStoreResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeAddressReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeReqVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "taskPrizeServiceRpc")
public interface TaskPrizeServiceRpc {

    @PostMapping("/taskPrizeServiceRpc/getTaskPrizeRecord")
    ResponseData<List<MemberTaskPrizeResVO>> getTaskPrizeRecord(@RequestBody MemberTaskPrizeReqVO reqVO);

    @PostMapping("/taskPrizeServiceRpc/addPrizeAddressNew")
    ResponseData addPrizeAddressNew(@RequestBody TaskPrizeAddressReqVO reqVO);

    @PostMapping("/taskPrizeServiceRpc/getPrizeExchangeDetail")
    ResponseData<TaskPrizeExchangeDetailResVO> getPrizeExchangeDetail(@RequestBody TaskPrizeExchangeDetailReqVO reqVO);

    @PostMapping("/taskPrizeServiceRpc/receivePrize")
    ResponseData receivePrize(@RequestBody TaskPrizeExchangeReqVO reqVO);

    @PostMapping("/taskPrizeServiceRpc/selectStoreIds")
    ResponseData<MemberTaskPrizeStoreResVO> selectStoreIds(@RequestBody MemberTaskPrizeStoreReqVO reqVO);
}
