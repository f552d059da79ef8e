/*
 * Runs self-registration and registration-on-behalf for marketing activities. Activity data comes
 * from the activity RPC service or the local registration mapper, and member records come from the
 * members mapper. A signup runs in a fixed order: load the activity, check for duplicates and
 * required custom fields, resolve the member, and check points. It then submits the signup over
 * RPC and only afterwards deducts points through the points API. Any rule failure is thrown as a
 * LogicException. This stops the method and rolls back the local transaction on the @Transactional
 * methods.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.ActivityRegistrationService;
import com.quatatec.appletservice.models.po.Members;
import com.quatatec.appletservice.models.po.MembersExample;
import com.quatatec.appletservice.models.vo.ActivityRegistrationVO;
import com.quatatec.appletserviceimpl.impl.teddy.util.CheckResultUtil;
import com.quatatec.appletserviceimpl.mappers.MembersMapper;
import com.quatatec.appletserviceimpl.mappers.TMktActivityRegistrationMapper;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.enums.BusinessTypeEnum;
import com.quatatec.members.facade.models.ExtendPropertyModel;
import com.quatatec.members.facade.service.api.IntegralChangeApiService;
import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;
import com.quatatec.mktcenterservice.models.bo.ActivityRegistrationBO;
import com.quatatec.mktcenterservice.models.bo.TMktActivitySignup;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import com.quatatec.mktcenterservice.models.vo.PageForm;
import com.quatatec.mktcenterservice.models.vo.SignupHistory;
import com.quatatec.mktcenterservice.rpc.ActivityRegistrationServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ActivityRegistrationServiceImpl implements ActivityRegistrationService {
    private static final Logger log = LoggerFactory.getLogger(ActivityRegistrationServiceImpl.class);

    @Autowired
    private TMktActivityRegistrationMapper registrationMapper;

    @Autowired
    private MembersMapper membersMapper;

    /**
     * Remote activity service: supplies activity details and signup status, and stores signups and
     * sign-ins.
     */
    @Autowired
    private ActivityRegistrationServiceRpc registrationServiceRpc;

    /**
     * Deducts points for paid activities; it is called only after the signup RPC reports success.
     */
    @Autowired
    private IntegralChangeApiService integralChangeApiService;


    /**
     * Answers with activity details only when the activity status is 2. Any other status ends the
     * call with a failure message: for example status 3 gives the "ended" message and an unlisted
     * status such as 5 gives the default one.
     */
    @Override
    public ResponseData<ActivityRegistrationVO> getActivityRegistrationDetail(String activityCode, String memberCode) {
        ResponseData<ActivityRegistrationBO> registrationDetail = registrationServiceRpc.getActivityRegistrationDetail(activityCode);
        // A missing data payload passes the remote message through unchanged.
        if (registrationDetail.getData() == null) {
            return ResponseUtils.getFailedData(registrationDetail.getMessage());
        }
        ActivityVO activityVO = registrationDetail.getData().getActivityVO();
        if (activityVO == null) {
            return ResponseUtils.getFailedData("查询不到此活动");
        }
        if (!Objects.equals(activityVO.getActivityStatus(), 2)) {
            String errMsg = "";
            switch (activityVO.getActivityStatus()) {
                case 1:
                    errMsg = "活动未开始";
                    break;
                case 3:
                    errMsg = "活动已结束";
                    break;
                case 4:
                    errMsg = "活动已禁用";
                    break;
                default:
                    errMsg = "该活动未启用";
                    break;
            }
            return ResponseUtils.getFailedData(errMsg);
        }
        ActivityRegistrationVO detail = new ActivityRegistrationVO();
        // Fields from the activity VO are copied first and then overwritten by same-named fields
        // of the activity object; activityType is then restored from the VO.
        BeanUtils.copyProperties(activityVO, detail);
        BeanUtils.copyProperties(registrationDetail.getData().getActivity(), detail);
        detail.setActivityType(activityVO.getActivityType());
        // The signed-up flag is only looked up for a known member, and anything other than a TRUE
        // result counts as not signed up.
        if (StringUtils.isNotBlank(memberCode)) {
            ResponseData<Boolean> signed = registrationServiceRpc.signuped(activityCode, memberCode);
            detail.setSignUp(Boolean.TRUE.equals(signed.getData()));
        }

        return new ResponseData<>(detail);
    }

    @Override
    public ResponseData<PageInfo<ActivityRegistrationVO>> getActivityRegistrationList(PageForm pageForm) {
        // PageHelper pages the next mapper query on the same thread, so startPage must stay right
        // before the query. The page object then holds the results that toPageInfo wraps.
        Page<ActivityRegistrationVO> page = PageHelper.startPage(pageForm.getPageNumber(), pageForm.getPageSize());
        List<ActivityRegistrationVO> list = registrationMapper.getActivityRegistrationList();
        return new ResponseData<>(page.toPageInfo());
    }

    private static final Pattern PATTERN = Pattern.compile("1[3-9]\\d{9}");

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<Object> signup(String activityCode, Map<String, String> customProperties, String memberCode) {
        ResponseData<Object> responseData = new ResponseData<>();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        //查询活动
        ActivityRegistrationVO detail;
        // Members go through getActivityRegistrationDetail, which also rejects activities whose
        // status is not 2 and fills the signed-up flag. Anonymous callers get the mapper's record
        // with no status check.
        if (StringUtils.isNotBlank(memberCode)) {
            ResponseData<ActivityRegistrationVO> activityRegistrationVOResponseData = getActivityRegistrationDetail(activityCode, memberCode);
            detail = CheckResultUtil.checkResponseData(activityRegistrationVOResponseData, "查询不到此活动");
        } else {
            detail = registrationMapper.getActivityRegistrationDetail(activityCode);
        }
        if (detail == null) {
            throw LogicException.error(-1, "查询不到此活动");
        }

        /**
         * 校验数据
         */
        String name = customProperties.get("姓名");
        String phone = customProperties.get("手机号");
        // Duplicates are found by the member's signed-up flag for members and by phone number for
        // anonymous callers.
        if (StringUtils.isNotBlank(memberCode)) {
            if (detail.isSignUp()) {
                throw LogicException.error(-1, "您已经报过名啦，不用重复报名");
            }
        } else {
            boolean signuped = registrationMapper.isSignupedByPhone(activityCode, phone);
            if (signuped) {
                throw LogicException.error(-1, "该手机号已经报名");
            }
        }
        List<ExtendPropertyModel> properties = detail.getCustomProperties();
        // Every custom property defined on the activity is looked up in the submitted map by its
        // name. A blank value is only rejected when required equals "2".
        for (ExtendPropertyModel property : properties) {
            String title = property.getPropertyName();
            String value = customProperties.get(title);
            if (StringUtils.isBlank(value) && property.getRequired().equals("2")) {
                throw LogicException.error(-1, String.format("您的【%s】信息忘记填啦", title));
            }
        }

        /**
         * 查询会员
         */
        TMktActivitySignup activitySignup = new TMktActivitySignup();
        activitySignup.setSignupUserName(name);
        activitySignup.setSignupUserPhone(phone);
        activitySignup.setCreateDate(new Date());

        Members member = null;
        // A member is matched by member code, or otherwise by exact name and phone. The first
        // valid row wins, and only the member-code path sets the creating user id.
        if (StringUtils.isNotBlank(memberCode)) {
            MembersExample example = new MembersExample();
            example.createCriteria().andMemberCodeEqualTo(memberCode).andValidEqualTo(true);
            List<Members> members = membersMapper.selectByExample(example);
            if (members.size() > 0) {
                member = members.get(0);
                activitySignup.setCreateUserId(member.getMbrMemberId());
            }
        } else {
            MembersExample example = new MembersExample();
            example.createCriteria().andNameEqualTo(name).andPhoneEqualTo(phone).andValidEqualTo(true);
            List<Members> members = membersMapper.selectByExample(example);
            if (members.size() > 0) {
                member = members.get(0);
            }
        }

        /**
         * 扣积分
         */
        IntegralChangeRequestModel integralChangeRequestModel = null;
        activitySignup.setMember(member != null);
        // When the activity does not allow non-members, a member must have been found. A positive
        // fee then has to be covered by the member's points: for a fee of 50 and 30 points the
        // signup is refused.
        if (!detail.getIsSignupNoMember()) {
            if (member == null) {
                throw LogicException.error(-1, "非会员不能参加活动");
            }
            if (detail.getRegistrationFee() > 0) {
                Integer integral = member.getCountIntegral();
                if (integral < detail.getRegistrationFee()) {
                    throw LogicException.error(-1, "本次活动需要" + detail.getRegistrationFee() + "积分, 您的积分还不够噢");
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                integralChangeRequestModel = new IntegralChangeRequestModel();
                integralChangeRequestModel.setSysCompanyId(member.getSysCompanyId());
                integralChangeRequestModel.setBrandId(member.getBrandId());
                integralChangeRequestModel.setMemberCode(member.getMemberCode());
                // The bill number is a 17-digit timestamp followed by a number from 1000 to 9999.
                // For example, a random value of 0.5 gives (4.5 + 1) × 1000 = 5500.
                integralChangeRequestModel.setChangeBills(sdf.format(new Date()) + ((int) ((Math.random() * 9 + 1) * 1000)));
                integralChangeRequestModel.setChangeIntegral(detail.getRegistrationFee());
                integralChangeRequestModel.setChangeDate(new Date());
                integralChangeRequestModel.setChangeType("1");
                integralChangeRequestModel.setBusinessType(BusinessTypeEnum.ACTIVITY_TYPE_ORDER.getCode());
                integralChangeRequestModel.setChangeDetails("活动报名支出");
                integralChangeRequestModel.setOperateUserId(member.getMbrMemberId());
                integralChangeRequestModel.setOperateUserName(member.getName());
            }
        }

        /**
         * 保存报名数据
         */
        activitySignup.setCreateUserName(name);
        activitySignup.setCustomProperties(JacksonUtil.bean2Json(customProperties));
        // The stored member code is the caller's, or the matched member's for anonymous callers,
        // and stays unset when neither exists.
        if (StringUtils.isNotBlank(memberCode)) {
            activitySignup.setMbrMemberCode(memberCode);
        } else if (member != null) {
            activitySignup.setMbrMemberCode(member.getMemberCode());
        }
        activitySignup.setMktActivityCode(activityCode);
        activitySignup.setSignUpSource((byte) 0);
        activitySignup.setSysCompanyId(detail.getSysCompanyId());
        activitySignup.setSysBrandId(detail.getSysBrandId());
        activitySignup.setValid(true);
        ResponseData resultResponseData = registrationServiceRpc.signup(activitySignup);
        // Points are only deducted once the remote signup succeeded, so a rejected signup never
        // costs points.
        if (resultResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            if (integralChangeRequestModel != null) {
                IntegralChangeResponseModel integralChangeResponseModel = integralChangeApiService.integralChangeOperate(integralChangeRequestModel);
                if (integralChangeResponseModel == null || !Objects.equals(integralChangeResponseModel.getCode(), SysResponseEnum.SUCCESS.getCode())) {
                    // The activity service offers no call to cancel the signup made above, so it stays; the failure is answered.
                    throw LogicException.error(SysResponseEnum.FAILED.getCode(), "积分扣减失败");
                }
            }
        } else {
            // A failed remote signup is rethrown with its own code and message, which also rolls
            // back the local transaction.
            throw LogicException.error(resultResponseData.getCode(), resultResponseData.getMessage());
        }

        // The caller receives the remote signup response, not the locally built responseData.
        return resultResponseData;
    }

    /**
     * memberCode identifies the person signing someone else up. The person being registered is
     * identified by the name and phone in customProperties. Points are charged to the requester,
     * not to the person registered.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<Object> signup4others(String activityCode, Map<String, String> customProperties, String memberCode) {
        ResponseData<Object> responseData = new ResponseData<>();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        //查询活动  相比于自己参与  移除了memberCode的参数
        ActivityRegistrationVO detail = registrationMapper.getActivityRegistrationDetail(activityCode);
        if (detail == null) {
            throw LogicException.error(-1, "查询不到此活动");
        }
        /**
         * 校验数据
         */

        //获取被参与人信息
        String name = customProperties.get("姓名");
        String phone = customProperties.get("手机号");
        MembersExample example = new MembersExample();
        example.createCriteria().andNameEqualTo(name).andPhoneEqualTo(phone).andValidEqualTo(true);
        List<Members> membersList = membersMapper.selectByExample(example);
        //获取被参与人的memberCode
        String signuperCode = null;
        // When several members match, the loop keeps the member code of the last one.
        for (Members e : membersList) {
            signuperCode = e.getMemberCode();
        }
        // The member rule is checked here against the person being registered; the requester is
        // checked further down.
        if (!detail.getIsSignupNoMember() && membersList.size() <= 0) {
            throw LogicException.error(-1, "非会员不能参加活动");
        }
        // Refused only when the matched person's code equals the requester's; an unmatched person
        // is never treated as the requester.
        if (signuperCode != null && Objects.equals(memberCode, signuperCode)) {
            throw LogicException.error(-1, "不可以为自己报名");
        }
        List<ExtendPropertyModel> properties = detail.getCustomProperties();
        for (ExtendPropertyModel property : properties) {
            String title = property.getPropertyName();
            String value = customProperties.get(title);
            if (StringUtils.isBlank(value) && property.getRequired().equals("2")) {
                throw LogicException.error(-1, String.format("您有【%s】信息忘记填啦", title));
            }
        }
        // Duplicates are only detected by phone number, for both members and non-members.
        boolean signuped = registrationMapper.isSignupedByPhone(activityCode, phone);
        if (signuped) {
            throw LogicException.error(-1, "该手机号已经报名");
        }
        /**
         * 查询会员
         */
        TMktActivitySignup activitySignup = new TMktActivitySignup();
        activitySignup.setSignupUserName(name);
        activitySignup.setSignupUserPhone(phone);
        activitySignup.setCreateDate(new Date());
        activitySignup.setMember(membersList.size() > 0);
        /**
         * 扣积分
         */
        IntegralChangeRequestModel integralChangeRequestModel = null;
        // For member-only activities a requester must also be given. When a requester is given,
        // they must be a valid member even if the activity allows non-members.
        if (!detail.getIsSignupNoMember() && StringUtils.isBlank(memberCode)) {
            throw LogicException.error(-1, "非会员不能参加活动");
        } else {
            //创建用户查询结果
            if (StringUtils.isNotBlank(memberCode)) {
                // The same example object is reused, so it is cleared before the requester lookup
                // replaces the name-and-phone criteria.
                example.clear();
                example.createCriteria().andMemberCodeEqualTo(memberCode).andValidEqualTo(true);
                List<Members> members = membersMapper.selectByExample(example);
                if (members.size() == 0) {
                    throw LogicException.error(-1, "非会员不能参加活动");
                }
                Members member = members.get(0);
                if (detail.getRegistrationFee() > 0) {
                    Integer integral = member.getCountIntegral();
                    if (integral < detail.getRegistrationFee()) {
                        throw LogicException.error(-1, "本次活动需要" + detail.getRegistrationFee() + "积分, 您的积分还不够噢");
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    integralChangeRequestModel = new IntegralChangeRequestModel();
                    integralChangeRequestModel.setSysCompanyId(member.getSysCompanyId());
                    integralChangeRequestModel.setBrandId(member.getBrandId());
                    integralChangeRequestModel.setMemberCode(member.getMemberCode());
                    integralChangeRequestModel.setChangeBills(sdf.format(new Date()) + ((int) ((Math.random() * 9 + 1) * 1000)));
                    integralChangeRequestModel.setChangeIntegral(detail.getRegistrationFee());
                    integralChangeRequestModel.setChangeDate(new Date());
                    integralChangeRequestModel.setChangeType("1");
                    integralChangeRequestModel.setBusinessType(BusinessTypeEnum.ACTIVITY_TYPE_ORDER.getCode());
                    integralChangeRequestModel.setChangeDetails("活动报名支出");
                    integralChangeRequestModel.setOperateUserId(member.getMbrMemberId());
                    integralChangeRequestModel.setOperateUserName(member.getName());
                }
                // The requester is recorded as the creator. Without a requester these fields stay
                // unset, and the fee check and points deduction are skipped.
                activitySignup.setCreateUserId(member.getMbrMemberId());
                activitySignup.setCreateUserName(member.getName());
            }
        }
        /**
         * 保存报名数据
         */
        activitySignup.setCustomProperties(JacksonUtil.bean2Json(customProperties));
        // The signup belongs to the person registered, so this is null when no member matched
        // their name and phone.
        activitySignup.setMbrMemberCode(signuperCode);
        activitySignup.setMktActivityCode(activityCode);
        activitySignup.setSignUpSource((byte) 0);
        activitySignup.setSysCompanyId(detail.getSysCompanyId());
        activitySignup.setSysBrandId(detail.getSysBrandId());
        activitySignup.setValid(true);
        ResponseData resultResponseData = registrationServiceRpc.signup(activitySignup);
        // Same order as signup: points are only taken after the remote signup succeeded.
        if (resultResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            if (integralChangeRequestModel != null) {
                IntegralChangeResponseModel integralChangeResponseModel = integralChangeApiService.integralChangeOperate(integralChangeRequestModel);
                if (integralChangeResponseModel == null || !Objects.equals(integralChangeResponseModel.getCode(), SysResponseEnum.SUCCESS.getCode())) {
                    // The activity service offers no call to cancel the signup made above, so it stays; the failure is answered.
                    throw LogicException.error(SysResponseEnum.FAILED.getCode(), "积分扣减失败");
                }
            }
        } else {
            throw LogicException.error(resultResponseData.getCode(), resultResponseData.getMessage());
        }
        return resultResponseData;
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<Object> signin(String activityCode, String phone) {
        // Sign-in is fully delegated to the remote service by activity code and phone.
        return registrationServiceRpc.signin(activityCode, phone);
    }

    @Override
    public ResponseData<List<SignupHistory>> signupHistory(String memberCode) {
        return registrationServiceRpc.signupHistory(memberCode);
    }

    /**
     * Not part of the service interface; it maps an openid to a member code via the mapper.
     */
    public String selectMemberCodeByOpenId(String openid) {
        return membersMapper.selectMemberCodeByOpenId(openid);
    }

    public Members getMemberByOpenid(String openid) {
        return membersMapper.selectByOpenid(openid);
    }


}
