// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.mktcenterservice.models.bo.ActivityBO;
import com.quatatec.mktcenterservice.models.bo.ActivityOrderBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPO;
import com.quatatec.mktcenterservice.models.vg.VGActivityEvaluationRewardVo;
import com.quatatec.mktcenterservice.models.vo.ActivitySignQueryRequestVo;
import com.quatatec.mktcenterservice.models.vo.ActivitySignQueryResponseVo;
import com.quatatec.mktcenterservice.models.vo.ActivitySignRecordResponseVo;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import com.quatatec.mktcenterservice.models.vo.CheckActivityVo;
import com.quatatec.mktcenterservice.models.vo.JudgeMemberVO;
import com.quatatec.mktcenterservice.models.vo.MemberInfoModelVOActivity;
import com.quatatec.mktcenterservice.models.vo.MktActivityRecordVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "activityServiceRpc")
public interface ActivityServiceRpc {

    @PostMapping("/activityServiceRpc/getActivityListVg")
    ResponseData<List<ActivityVO>> getActivityListVg(@RequestBody ActivityVO vo);

    @GetMapping("/activityServiceRpc/selectActivityUpgradesById")
    ResponseData<ActivityBO> selectActivityUpgradesById(@RequestParam(value = "activityCode", required = false) String activityCode);

    @GetMapping("/activityServiceRpc/selectActivityBabyBirthdayById")
    ResponseData<ActivityBO> selectActivityBabyBirthdayById(@RequestParam(value = "activityCode", required = false) String activityCode);

    @GetMapping("/activityServiceRpc/selectActivityFirstOrderById")
    ResponseData<ActivityBO> selectActivityFirstOrderById(@RequestParam(value = "activityCode", required = false) String activityCode);

    @GetMapping("/activityServiceRpc/selectActivityRegisterById")
    ResponseData<ActivityBO> selectActivityRegisterById(@RequestParam(value = "activityCode", required = false) String activityCode);

    @GetMapping("/activityServiceRpc/checkNowActivityIsHaveMember")
    ResponseData<CheckActivityVo> checkNowActivityIsHaveMember(@RequestParam(value = "mktActivityId", required = false) Long mktActivityId, @RequestParam(value = "memberCode", required = false) String memberCode);

    @GetMapping("/activityServiceRpc/checkNowBrandIsHaveMember")
    ResponseData<CheckActivityVo> checkNowBrandIsHaveMember(@RequestParam(value = "sysBrandId", required = false) Long sysBrandId, @RequestParam(value = "memberCode", required = false) String memberCode);

    @GetMapping("/activityServiceRpc/selectActivityOrderById2C")
    ResponseData<ActivityOrderBO> selectActivityOrderById2C(@RequestParam(value = "activityCode", required = false) String activityCode);

    @PostMapping("/activityServiceRpc/executeActivityEvaluationNew")
    ResponseData<Integer> executeActivityEvaluationNew(@RequestBody VGActivityEvaluationRewardVo vo);

    @PostMapping("/activityServiceRpc/getActivitySignRecordList")
    ResponseData<List<ActivitySignRecordResponseVo>> getActivitySignRecordList(@RequestBody MktActivityRecordVO vo);

    @PostMapping("/activityServiceRpc/queryExecuteSignActivity")
    ResponseData<ActivitySignQueryResponseVo> queryExecuteSignActivity(@RequestBody ActivitySignQueryRequestVo requestVo);

    @PostMapping("/activityServiceRpc/judgeMember")
    ResponseData<Integer> judgeMember(@RequestBody JudgeMemberVO judgeMemberVO);

    @PostMapping("/activityServiceRpc/executeActivity")
    ResponseData<Integer> executeActivity(@RequestBody MemberInfoModelVOActivity memberInfoModel);

    @GetMapping("/activityServiceRpc/selectActivityById")
    ResponseData<MktActivityPO> selectActivityById(@RequestParam(value = "mktActivityId", required = false) Long mktActivityId);

    @PostMapping("/activityServiceRpc/executeActivityEvaluation")
    ResponseData<Integer> executeActivityEvaluation(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/activityServiceRpc/getMinActivityEvaluationWordNum")
    ResponseData<Integer> getMinActivityEvaluationWordNum(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/activityServiceRpc/executeActivitySignin")
    ResponseData<Integer> executeActivitySignin(@RequestBody MemberInfoModel memberInfoModel);

    @PostMapping("/activityServiceRpc/getIsSignAble")
    ResponseData<Boolean> getIsSignAble(@RequestBody MemberInfoModel memberInfoModel);
}
