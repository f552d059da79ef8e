/*
 * Serves the customer-facing endpoints of a referral activity: activity detail, invitations,
 * invitation records, rules, award claims and staff live-code lookup. Most handlers resolve who is
 * calling from two request headers. The member code is read from Redis under the value of the
 * quatatecSessionId header with "memberCode" appended, and the brand id is parsed from the
 * sysBrandId header. Both are written onto the request body object, which is then passed to
 * FissionActivityService, and the service's ResponseData is returned unchanged. The rule and
 * live-code handlers skip the header work and delegate directly. receiveAward is the only handler
 * that rejects callers without a resolved member code.
 */
package com.quatatec.appletserviceimpl.controllers.mktp;

import com.quatatec.appletservice.interfaces.mktp.FissionActivityService;
import com.quatatec.mktcenterservice.models.vo.mktp.ActivityRuleResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityDetailResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteRecordVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityParamsVO;
import com.quatatec.mktcenterservice.models.vo.mktp.LifeCodeResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.ReceiveAwardResponseVO;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no per-request state beyond the two injected beans, so concurrent requests share nothing
 * but the Redis client and the service.
 */
@Slf4j
@RestController
@RequestMapping("/fissionActivity")
public class FissionActivityController {

    /**
     * Used only to map a session id to a member code; nothing is written back to Redis here.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Does the real work for every endpoint; the controller adds only identity and brand values to
     * its input.
     */
    @Autowired
    private FissionActivityService fissionActivityService;

    /**
     * 裂变活动详情页面接口
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("selectActivityDetail")
    public ResponseData<FissionActivityDetailResponseVO> selectActivityDetail(@RequestBody FissionActivityParamsVO paramsVO,
                                                                              HttpServletRequest request) {
        // Returned only on the brand-header failure path; on success the service builds its own
        // response object.
        ResponseData<FissionActivityDetailResponseVO> responseData = new ResponseData<>();

        // Stays empty when the session header is absent, so anonymous callers still reach the
        // service, with an empty member code instead of null.
        String memberCode = "";
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (null != quatatecSessionId) {
            // Key example: a session header "abc123" is looked up as "abc123memberCode".
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            log.info("selectActivityDetail#memberCode:{}", memberCode);
        }
        Long sysBrandId = null;
        try {
            // A missing header also lands in the catch, since Long.valueOf(null) throws
            // NumberFormatException, as does a value such as "12a". Either way the caller gets
            // code -100 and the service is never called.
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        } catch (Exception e) {
            log.info("请求头获取品牌ID异常");
            responseData.setMessage("企业ID或品牌ID格式不正确");
            responseData.setCode(-100);
            return responseData;
        }
        // Overwrites any sysBrandId or memberCode sent in the body, so the service sees the
        // header-derived values.
        paramsVO.setSysBrandId(sysBrandId);
        paramsVO.setMemberCode(memberCode);
        return fissionActivityService.selectActivityDetail(paramsVO);
    }

    /**
     * 立即邀请
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("inviteNow")
    public ResponseData<FissionActivityInviteResponseVO> inviteNow(@RequestBody FissionActivityParamsVO paramsVO,
                                                                   HttpServletRequest request) {
        ResponseData<FissionActivityInviteResponseVO> responseData = new ResponseData<>();

        // Same identity and brand handling as the detail endpoint; only the service method
        // differs.
        String memberCode = "";
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (null != quatatecSessionId) {
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            log.info("inviteNow#memberCode:{}", memberCode);
        }
        Long sysBrandId = null;
        try {
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        } catch (Exception e) {
            log.info("请求头获取品牌ID异常");
            responseData.setMessage("企业ID或品牌ID格式不正确");
            responseData.setCode(-100);
            return responseData;
        }
        paramsVO.setSysBrandId(sysBrandId);
        paramsVO.setMemberCode(memberCode);
        return fissionActivityService.inviteNow(paramsVO);
    }

    /**
     * 顾客端立即邀请
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("customerActivityInviteNow")
    public ResponseData<FissionActivityInviteResponseVO> customerActivityInviteNow(@RequestBody FissionActivityParamsVO paramsVO,
                                                                                   HttpServletRequest request) {
        ResponseData<FissionActivityInviteResponseVO> responseData = new ResponseData<>();

        // Identical header handling again; the customer variant differs only in which service
        // method receives the request.
        String memberCode = "";
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (null != quatatecSessionId) {
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            log.info("customerActivityInviteNow#memberCode:{}", memberCode);
        }
        Long sysBrandId = null;
        try {
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        } catch (Exception e) {
            log.info("请求头获取品牌ID异常");
            responseData.setMessage("企业ID或品牌ID格式不正确");
            responseData.setCode(-100);
            return responseData;
        }
        paramsVO.setSysBrandId(sysBrandId);
        paramsVO.setMemberCode(memberCode);
        return fissionActivityService.customerActivityInviteNow(paramsVO);
    }

    /**
     * 根据活动编码获取活动规则
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("getActivityRuleByCode")
    public ResponseData<ActivityRuleResponseVO> getActivityRuleByCode(@RequestBody FissionActivityParamsVO paramsVO,
                                                                      HttpServletRequest request) {

        // No header handling here, so the body's sysBrandId and memberCode reach the service
        // exactly as the client sent them, and an anonymous caller can query rules.
        return fissionActivityService.getActivityRuleByCode(paramsVO);
    }

    /**
     * 邀请记录接口
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("getInvitationRecord")
    public ResponseData<FissionActivityInviteRecordVO> getInvitationRecord(@RequestBody FissionActivityParamsVO paramsVO,
                                                                           HttpServletRequest request) {
        ResponseData<FissionActivityInviteRecordVO> responseData = new ResponseData<>();

        // Records are requested with an empty member code when no session header is sent, leaving
        // the service to decide what an anonymous caller sees.
        String memberCode = "";
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (null != quatatecSessionId) {
            memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            log.info("getInvitationRecord#memberCode:{}", memberCode);
        }
        Long sysBrandId = null;
        try {
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        } catch (Exception e) {
            log.info("请求头获取品牌ID异常");
            responseData.setMessage("企业ID或品牌ID格式不正确");
            responseData.setCode(-100);
            return responseData;
        }
        paramsVO.setSysBrandId(sysBrandId);
        paramsVO.setMemberCode(memberCode);
        // The service returns the invitation record response as is.
        return fissionActivityService.getInvitationRecord(paramsVO);
    }

    /**
     * 领取奖励接口
     *
     * @param paramsVO
     * @param request
     * @return
     */
    @PostMapping("receiveAward")
    public ResponseData<ReceiveAwardResponseVO> receiveAward(@RequestBody FissionActivityParamsVO paramsVO,
                                                             HttpServletRequest request) {
        ResponseData<ReceiveAwardResponseVO> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // isBlank treats null, empty and whitespace-only headers alike, all as not logged in.
        if (StringUtils.isBlank(quatatecSessionId)) {
            log.info("未获取bizvaneSessionId");
            responseData.setMessage("会员未登录或登录已过期");
            responseData.setCode(-100);
            return responseData;
        }
        // Unlike the other handlers, a session whose Redis lookup yields a blank member code is
        // rejected, so an award is only claimed for a known member.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            log.info("memberCode为空");
            responseData.setMessage("会员未登录或登录已过期");
            responseData.setCode(-100);
            return responseData;
        }
        // The login checks run before the brand check, so a caller who is logged out and also
        // sends a bad sysBrandId receives the login message, not the brand message.
        Long sysBrandId = null;
        try {
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        } catch (Exception e) {
            log.info("请求头获取品牌ID异常");
            responseData.setMessage("企业ID或品牌ID格式不正确");
            responseData.setCode(-100);
            return responseData;
        }
        paramsVO.setSysBrandId(sysBrandId);
        paramsVO.setMemberCode(memberCode);
        return fissionActivityService.receiveAward(paramsVO);
    }

    /**
     * 根据ID获取员工活码信息
     *
     * @param staffLiveCodeId
     * @param request
     * @return
     */
    @GetMapping("getLiveCodeInfoById")
    public ResponseData<LifeCodeResponseVO> getLiveCodeInfoById(@RequestParam("staffLiveCodeId") Long staffLiveCodeId,
                                                                HttpServletRequest request) {

        // The id comes from a query parameter; because @RequestParam is required by default,
        // Spring rejects a request without it before this method runs.
        return fissionActivityService.getLiveCodeInfoById(staffLiveCodeId);
    }
}
