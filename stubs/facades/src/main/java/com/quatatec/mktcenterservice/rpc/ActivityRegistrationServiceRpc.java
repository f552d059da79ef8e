// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.bo.ActivityRegistrationBO;
import com.quatatec.mktcenterservice.models.bo.TMktActivitySignup;
import com.quatatec.mktcenterservice.models.vo.SignupHistory;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "activityRegistrationServiceRpc")
public interface ActivityRegistrationServiceRpc {

    @GetMapping("/activityRegistrationServiceRpc/getActivityRegistrationDetail")
    ResponseData<ActivityRegistrationBO> getActivityRegistrationDetail(@RequestParam(value = "activityCode", required = false) String activityCode);

    @GetMapping("/activityRegistrationServiceRpc/signuped")
    ResponseData<Boolean> signuped(@RequestParam(value = "activityCode", required = false) String activityCode, @RequestParam(value = "memberCode", required = false) String memberCode);

    @PostMapping("/activityRegistrationServiceRpc/signup")
    ResponseData signup(@RequestBody TMktActivitySignup activitySignup);

    @GetMapping("/activityRegistrationServiceRpc/signin")
    ResponseData<Object> signin(@RequestParam(value = "activityCode", required = false) String activityCode, @RequestParam(value = "phone", required = false) String phone);

    @GetMapping("/activityRegistrationServiceRpc/signupHistory")
    ResponseData<List<SignupHistory>> signupHistory(@RequestParam(value = "memberCode", required = false) String memberCode);
}
