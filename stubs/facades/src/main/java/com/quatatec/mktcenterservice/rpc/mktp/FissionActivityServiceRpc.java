// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc.mktp;

import com.quatatec.mktcenterservice.models.vo.mktp.ActivityRuleResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityDetailResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteRecordVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityParamsVO;
import com.quatatec.mktcenterservice.models.vo.mktp.LifeCodeResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.ReceiveAwardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "fissionActivityServiceRpc")
public interface FissionActivityServiceRpc {

    @PostMapping("/fissionActivityServiceRpc/selectActivityDetail")
    ResponseData<FissionActivityDetailResponseVO> selectActivityDetail(@RequestBody FissionActivityParamsVO paramsVO);

    @PostMapping("/fissionActivityServiceRpc/inviteNow")
    ResponseData<FissionActivityInviteResponseVO> inviteNow(@RequestBody FissionActivityParamsVO paramsVO);

    @PostMapping("/fissionActivityServiceRpc/customerActivityInviteNow")
    ResponseData<FissionActivityInviteResponseVO> customerActivityInviteNow(@RequestBody FissionActivityParamsVO paramsVO);

    @PostMapping("/fissionActivityServiceRpc/getActivityRuleByCode")
    ResponseData<ActivityRuleResponseVO> getActivityRuleByCode(@RequestBody FissionActivityParamsVO paramsVO);

    @PostMapping("/fissionActivityServiceRpc/getInvitationRecord")
    ResponseData<FissionActivityInviteRecordVO> getInvitationRecord(@RequestBody FissionActivityParamsVO paramsVO);

    @PostMapping("/fissionActivityServiceRpc/receiveAward")
    ResponseData<ReceiveAwardResponseVO> receiveAward(@RequestBody FissionActivityParamsVO paramsVO);

    @GetMapping("/fissionActivityServiceRpc/getLiveCodeInfoById")
    ResponseData<LifeCodeResponseVO> getLiveCodeInfoById(@RequestParam(value = "staffLiveCodeId", required = false) Long staffLiveCodeId);
}
