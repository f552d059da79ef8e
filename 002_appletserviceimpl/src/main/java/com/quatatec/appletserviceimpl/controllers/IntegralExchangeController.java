/*
 * Exposes points-exchange endpoints for the member tied to the request's session. Each endpoint
 * takes quatatecSessionId from the headers and reads the member code from Redis under the session
 * id plus "memberCode". It then loads the member's model by that code to get the company and
 * brand. Query, detail and confirm go to IntegralExchangeService; the YZ membership check goes to
 * CompanyIntegralApiService. A missing header returns a message with no code set, while a missing
 * Redis entry returns -100.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.IntegralExchangeService;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.qywxapi.CompanyIntegralApiService;
import com.quatatec.members.facade.vo.qywx.JudgeYZMemberRequestVo;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integralExchange")
public class IntegralExchangeController {
    private static final Logger log = LoggerFactory.getLogger(IntegralExchangeController.class);

    /**
     * Used only for the session-to-member-code lookup shared by all four endpoints.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private IntegralExchangeService integralExchangeService;

    /**
     * Looked up by member code alone; company, brand and available points all come from the
     * returned model.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private CompanyIntegralApiService companyIntegralApiService;

    /**
     * Returns the exchange information for the caller's brand and company.
     */
    @PostMapping("/query")
    public ResponseData query(HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a null header is rejected; an empty header still goes on to the Redis lookup.
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel member = singleMemberModel.getData();
        // The service takes brand first and then company, unlike confirmExchange below.
        return integralExchangeService.query(member.getBrandId(), member.getSysCompanyId(), memberCode);
    }

    /**
     * Returns exchange details for a requested points amount.
     */
    @PostMapping("/exchangeDetail")
    public ResponseData exchangeDetail(Integer exchangeCounts, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel member = singleMemberModel.getData();
        // The amount is validated only after the member lookup, so that remote call runs even for
        // a missing amount. Code 101 marks invalid input.
        if (exchangeCounts == null) {
            responseData.setMessage("兑换积分有误");
            responseData.setCode(101);
            return responseData;
        }
        return integralExchangeService.exchangeDetail(exchangeCounts, member.getBrandId(), member.getSysCompanyId());
    }

    /**
     * Confirms an exchange after checking the amount against the member's available points.
     */
    @PostMapping("/confirmExchange")
    public ResponseData confirmExchange(HttpServletRequest request, Integer exchangeCounts) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel member = singleMemberModel.getData();
        log.info("兑换积分{},会员可用积分{}",exchangeCounts,member.getCountIntegral());
        // Negative amounts are rejected, but zero passes through to the service.
        if (exchangeCounts == null || exchangeCounts < 0) {
            responseData.setMessage("兑换积分有误");
            responseData.setCode(101);
            return responseData;
        }
        // Integer.compareTo gives 1 when the request exceeds the balance. For example, 500 against
        // 300 gives 1 and is refused, while 300 against 300 gives 0 and is allowed.
        if (exchangeCounts.compareTo(member.getCountIntegral())==1) {
            responseData.setMessage("您的积分好像不够了哦");
            responseData.setCode(101);
            return responseData;
        }
        // The argument order here is company and then brand.
        return integralExchangeService.confirmExchange(memberCode,member.getSysCompanyId(), member.getBrandId(), exchangeCounts);
    }

    /**
     * Checks YZ membership for the caller. The exchangeCounts parameter is accepted but not passed
     * on.
     */
    @PostMapping("/judegYZMember")
    public ResponseData judegYzMember(Integer exchangeCounts,HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The request carries the session member's code plus the company and brand from their
        // member model.
        JudgeYZMemberRequestVo judgeYzMemberRequestVo = new JudgeYZMemberRequestVo();
        judgeYzMemberRequestVo.setMemberCode(memberCode);
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel member = singleMemberModel.getData();
        judgeYzMemberRequestVo.setSysCompanyId(member.getSysCompanyId());
        judgeYzMemberRequestVo.setBrandId(member.getBrandId());
        return companyIntegralApiService.judegYZMember(judgeYzMemberRequestVo);
    }
}
