/*
 * Declares the fission activity calls. Each returns an mktp response VO wrapped in ResponseData.
 * Six of the seven take the same FissionActivityParamsVO, so one parameter object serves the
 * detail, invite, rule, invitation-record and award calls. getLiveCodeInfoById alone takes a Long
 * staffLiveCodeId.
 */
package com.quatatec.appletservice.interfaces.mktp;

import com.quatatec.mktcenterservice.models.vo.mktp.ActivityRuleResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityDetailResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteRecordVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityParamsVO;
import com.quatatec.mktcenterservice.models.vo.mktp.LifeCodeResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.ReceiveAwardResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface FissionActivityService {

    ResponseData<FissionActivityDetailResponseVO> selectActivityDetail(FissionActivityParamsVO paramsVO);

    /**
     * inviteNow and customerActivityInviteNow have the same input and result types, so the caller
     * decides which one to call.
     */
    ResponseData<FissionActivityInviteResponseVO> inviteNow(FissionActivityParamsVO paramsVO);

    ResponseData<FissionActivityInviteResponseVO> customerActivityInviteNow(FissionActivityParamsVO paramsVO);

    ResponseData<ActivityRuleResponseVO> getActivityRuleByCode(FissionActivityParamsVO paramsVO);

    ResponseData<FissionActivityInviteRecordVO> getInvitationRecord(FissionActivityParamsVO paramsVO);

    ResponseData<ReceiveAwardResponseVO> receiveAward(FissionActivityParamsVO paramsVO);

    ResponseData<LifeCodeResponseVO> getLiveCodeInfoById(Long staffLiveCodeId);
}
