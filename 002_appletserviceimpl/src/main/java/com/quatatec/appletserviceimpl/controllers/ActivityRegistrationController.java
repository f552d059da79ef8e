/*
 * Exposes POST endpoints under activity/registration to list offline sign-up activities, show a
 * detail, sign up for oneself or for others, sign in, list sign-up history, load member card info
 * and decrypt a WeChat phone number. Several endpoints resolve the caller's member code the same
 * way: they read the quatatecSessionId header and look up the Redis string stored at that session
 * id with the memberCode suffix appended. The two sign-up endpoints can instead resolve the member
 * from a WeChat code and appid through LoginService. Business work is delegated to
 * ActivityRegistrationService, and the controller only assembles arguments and shapes some error
 * responses.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.ActivityRegistrationService;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.ActivityRegistrationVO;
import com.quatatec.appletserviceimpl.common.BaseConstant;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.qywxapi.CompanyMemberApiService;
import com.quatatec.mktcenterservice.models.vo.PageForm;
import com.quatatec.mktcenterservice.models.vo.SignupHistory;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.UserAuthorizationFeign;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.wechatfacade.models.vo.WxCodeResolveVo;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "线下报名活动相关")
@RestController
@RequestMapping("activity/registration")
public class ActivityRegistrationController {
    private static final Logger log = LoggerFactory.getLogger(ActivityRegistrationController.class);
    @Autowired
    private ActivityRegistrationService activityRegistrationService;
    /**
     * Read with keys built from the session id plus the memberCode suffix, giving the logged-in
     * member's code or null.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private UserAuthorizationFeign userAuthorizationFeign;
    @Autowired
    private LoginService loginService;
    @Autowired
    private CompanyMemberApiService companyMemberApiService;

    @ApiOperation(value = "获取活动列表")
    @PostMapping(value = "list")
    public ResponseData<PageInfo<ActivityRegistrationVO>> getActivityList(PageForm pageForm) {
        return activityRegistrationService.getActivityRegistrationList(pageForm);
    }

    @ApiOperation(value = "获取活动详情 登陆后会返回是否已经报名")
    @PostMapping(value = "detail")
    public ResponseData<ActivityRegistrationVO> detail(String activityCode, HttpServletRequest request) {
        // A missing header concatenates as the text null, so the key becomes nullmemberCode; a
        // missing entry hands the service a null memberCode, which this endpoint's description
        // ties to the not-logged-in case.
        String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        return activityRegistrationService.getActivityRegistrationDetail(activityCode, memberCode);
    }

    @ApiOperation(value = "获取会员信息，带扩展字段")
    @PostMapping(value = "memberInfo")
    public ResponseData memberInfo(HttpServletRequest request) {
        // Brand and member code come from LoginService's own resolution of the current member
        // rather than from the Redis session lookup used by the other endpoints.
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setBrandId(memberResourceBO.getBrandId());
        memberInfoModel.setMemberCode(memberResourceBO.getMemberCode());
        // The member-card response is returned unchanged as a raw, untyped ResponseData.
        ResponseData responseData = companyMemberApiService.queryMemberCardInfo(memberInfoModel);
        return responseData;
    }

    @ApiOperation(value = "自己报名或未登录点击帮别人报名时，调用这个接口")
    @PostMapping(value = "signup")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "activityCode", value = "活动代码"),
            @ApiImplicitParam(name = "customProperties", value = "报名资料的json,包含，key为propertyName，value为填写的值 如{\"手机号\":\"123****1234\",\"姓名\":\"王小明\"}"),
            @ApiImplicitParam(name = "code", value = "微信code，当未登录时才传"),
            @ApiImplicitParam(name = "appid", value = "微信appid，当未登录时才传")
    })
    public ResponseData<Object> signup(String activityCode, String customProperties, String code, String appid, HttpServletRequest request) {
        // customProperties is a JSON object of property name to entered value; {"姓名":"王小明"}
        // becomes a map with one entry.
        Map<String, String> properties = JacksonUtil.json2Map1(customProperties);
        String memberCode = null;
        // isNoneBlank needs both code and appid to be non-blank; code="abc" with appid="" falls
        // through to the session-header branch.
        if (StringUtils.isNoneBlank(code, appid)) {
            // Any failure in the WeChat lookup, including a response without data, is logged and
            // swallowed, so memberCode stays null and the sign-up still reaches the service.
            try {
                ResponseData<AppletBrandMenberBo> appletBrandMenberBoResponseData = loginService.getUserInfobyCode(code, appid);
                memberCode = appletBrandMenberBoResponseData.getData().getMemberCode();
            } catch (Exception e) {
                log.error("非会员扫码", e);
            }
        } else {
            String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        }

        // Exceptions from the service become a failed response carrying the exception message, so
        // the client gets an error body rather than an unhandled error.
        try {
            return activityRegistrationService.signup(activityCode, properties, memberCode);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseUtils.getFailedData(e.getMessage());
        }
    }

    @ApiOperation(value = "当已登录且点击为他人报名时，调用这个接口")
    @PostMapping(value = "signup4others")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "activityCode", value = "活动代码"),
            @ApiImplicitParam(name = "customProperties", value = "报名资料的json,包含，key为propertyName，value为填写的值 如{\"手机\":\"123****1234\",\"姓名\":\"王小明\"}")
            ,
            @ApiImplicitParam(name = "code", value = "微信code，当未登录时才传"),
            @ApiImplicitParam(name = "appid", value = "微信appid，当未登录时才传")
    })
    public ResponseData<Object> signup4others(String activityCode, String customProperties, String code, String appid, HttpServletRequest request) {
        Map<String, String> properties = JacksonUtil.json2Map1(customProperties);
        String memberCode = null;
        // Member resolution matches signup, both in which branch runs and in swallowing a failed
        // WeChat lookup.
        if (StringUtils.isNoneBlank(code, appid)) {
            try {
                ResponseData<AppletBrandMenberBo> appletBrandMenberBoResponseData = loginService.getUserInfobyCode(code, appid);
                memberCode = appletBrandMenberBoResponseData.getData().getMemberCode();
            } catch (Exception e) {
                log.error("非会员扫码", e);
            }
        } else {
            String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        }
        // Unlike signup, exceptions from signup4others are not caught here and propagate out of
        // the controller.
        return activityRegistrationService.signup4others(activityCode, properties, memberCode);
    }

    @ApiOperation(value = "活动签到")
    @PostMapping(value = "signin")
    public ResponseData<Object> signin(String activityCode, String phone) {
        // Sign-in is keyed only by activity code and phone; no session or member lookup happens on
        // this path.
        return activityRegistrationService.signin(activityCode, phone);
    }

    @ApiOperation(value = "报名历史")
    @PostMapping(value = "signupHistory")
    public ResponseData<List<SignupHistory>> signupHistory(HttpServletRequest request) {

        ResponseData<List<SignupHistory>> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
        // A missing header returns a response with only a message set, while a missing Redis entry
        // also sets code 119, so clients can tell the two cases apart.
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(119);
            return responseData;
        }
        return activityRegistrationService.signupHistory(memberCode);
    }

    @ApiOperation(value = "解密手机号", response = UserAuthorizationGetPhoneNumberResponseVO.class)
    @ApiImplicitParams({@ApiImplicitParam(name = "phoneNumberData", value = "加密内容", required = true, dataType = "String"), @ApiImplicitParam(name = "iv", value = "偏移量", required = true, dataType = "String"), @ApiImplicitParam(name = "code", value = "code", required = true, dataType = "String")})
    @PostMapping(value = "/phone")
    public ResponseData<UserAuthorizationGetPhoneNumberResponseVO> getPhone(String phoneNumberData, String code, String appid, HttpServletRequest request) {
        // The WeChat code is first resolved into a session id; a FAILED code or empty data stops
        // here with a LogicException carrying -1, before any decryption call.
        ResponseData<WxCodeResolveVo> codeResolve = userAuthorizationFeign.wxCodeResolve(code, appid);
        if (Objects.equals(codeResolve.getCode(), SysResponseEnum.FAILED.getCode())) {
            throw LogicException.error(-1, codeResolve.getMessage());
        }
        if (codeResolve.getData() == null) {
            throw LogicException.error(-1, "获取手机号失败");
        }

        // The decryption request uses the session id returned by the resolve step, not a header
        // from this request, together with the appid and the encrypted payload.
        UserAuthorizationGetPhoneNumberRequestVO vo = new UserAuthorizationGetPhoneNumberRequestVO();
        vo.setQuatatecSessionId(codeResolve.getData().getQuatatecSessionId());
        vo.setAppid(appid);
        vo.setPhoneNumberData(phoneNumberData);
        return userAuthorizationFeign.getPhoneNumber(vo);
    }
}
