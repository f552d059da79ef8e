// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc.newmkt;

import com.quatatec.mktcenterservice.models.newmkt.MktReceiveCouponActivityVO;
import com.quatatec.mktcenterservice.models.newmkt.MktReceiveCouponExecuteVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "activityReceiveCouponRpcService")
public interface ActivityReceiveCouponRpcService {

    @GetMapping("/activityReceiveCouponRpcService/getReceiveCouponListByQrCode")
    ResponseData<MktReceiveCouponActivityVO> getReceiveCouponListByQrCode(@RequestParam(value = "sysBrandId", required = false) Long sysBrandId, @RequestParam(value = "sysCompanyId", required = false) Long sysCompanyId, @RequestParam(value = "taskCode", required = false) String taskCode, @RequestParam(value = "memberCode", required = false) String memberCode);

    @GetMapping("/activityReceiveCouponRpcService/getReceiveCouponList")
    ResponseData<List<MktReceiveCouponActivityVO>> getReceiveCouponList(@RequestParam(value = "sysBrandId", required = false) Long sysBrandId, @RequestParam(value = "sysCompanyId", required = false) Long sysCompanyId, @RequestParam(value = "memberCode", required = false) String memberCode);

    @PostMapping("/activityReceiveCouponRpcService/executeReceiveCoupon")
    ResponseData<Integer> executeReceiveCoupon(@RequestBody MktReceiveCouponExecuteVO vo);
}
