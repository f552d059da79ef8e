// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vg.VGActivityVo;
import com.quatatec.mktcenterservice.models.vo.ActivityManualVO;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.ArrayList;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "mktcenter-service", contextId = "activityManualServiceRpc")
public interface ActivityManualServiceRpc {

    @PostMapping("/activityManualServiceRpc/getActivityByMemberInfo")
    ResponseData<List<ActivityVO>> getActivityByMemberInfo(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/executeActivity")
    ResponseData executeActivity(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/getActivityByQrcodeVgV2")
    ResponseData<ArrayList<VGActivityVo>> getActivityByQrcodeVgV2(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/executeActivityScanVG")
    ResponseData<ActivityManualVO> executeActivityScanVG(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/getActivityByMemberInfoVgV2")
    ResponseData<List<VGActivityVo>> getActivityByMemberInfoVgV2(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/executeActivityVGV2")
    ResponseData<ActivityManualVO> executeActivityVGV2(@RequestBody ActivityManualVO vo);

    @PostMapping("/activityManualServiceRpc/subscribeActivityVG")
    ResponseData<ActivityManualVO> subscribeActivityVG(@RequestBody ActivityManualVO vo);
}
