/*
 * Answers two member-growth queries for the member tied to the caller's session. Each handler
 * reads the session id header, looks up the member code and brand id in Redis under keys built
 * from that id, and returns code -100 early when no member code is found. Company id comes from a
 * request header. The handlers fill a request object and hand it to MemberGrowthApiService, whose
 * result is returned as-is.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.members.facade.service.api.MemberGrowthApiService;
import com.quatatec.members.facade.vo.GrowthRecordRequestVO;
import com.quatatec.members.facade.vo.MemberGrowthShowRecordRequestVO;
import com.quatatec.members.facade.vo.MemberGrowthShowRecordResponseVO;
import com.quatatec.members.facade.vo.MemberGrowthShowRequestVO;
import com.quatatec.members.facade.vo.MemberGrowthShowResponseVO;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberGrowth")
public class MemberGrowthController {

    @Autowired
    private MemberGrowthApiService memberGrowthApiService;

    /**
     * Keys are the session id with a field name appended, so session "abc" stores its member under
     * "abcmemberCode" and its brand under "abcsysBrandId".
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @PostMapping("/queryMemberGrowthShow")
    public ResponseData<MemberGrowthShowResponseVO> queryMemberGrowthShow(HttpServletRequest request){
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        // isBlank is true for a null result (no Redis entry) as well as empty or whitespace-only
        // values, so the service is never called without a member code.
        if(StringUtils.isBlank(memberCode)){
            ResponseData<MemberGrowthShowResponseVO> responseData = new ResponseData<>();
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // Long.valueOf throws NumberFormatException when the brand entry is missing or not
        // numeric, and the same applies to the sysCompanyId header on the next line.
        Long sysBrandId = Long.valueOf(redisTemplateService.stringGetStringByKey(quatatecSessionId+"sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        MemberGrowthShowRequestVO memberGrowthShowRequestVO = new MemberGrowthShowRequestVO();
        memberGrowthShowRequestVO.setSysCompanyId(sysCompanyId);
        memberGrowthShowRequestVO.setBrandId(sysBrandId);
        memberGrowthShowRequestVO.setMemberCode(memberCode);
        return memberGrowthApiService.queryMemberGrowthShow(memberGrowthShowRequestVO);

    }

    @PostMapping("/queryMemberSelectRecord")
    public ResponseData<MemberGrowthShowRecordResponseVO> queryMemberSelectRecord(GrowthRecordRequestVO growthRecordRequestVO, HttpServletRequest request){
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            ResponseData<MemberGrowthShowRecordResponseVO> responseData = new ResponseData<>();
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        Long sysBrandId = Long.valueOf(redisTemplateService.stringGetStringByKey(quatatecSessionId+"sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        MemberGrowthShowRecordRequestVO growthShowRecordRequestVO = new MemberGrowthShowRecordRequestVO();
        growthShowRecordRequestVO.setSysCompanyId(sysCompanyId);
        growthShowRecordRequestVO.setBrandId(sysBrandId);
        growthShowRecordRequestVO.setMemberCode(memberCode);
        // Only paging is taken from the client. Member, brand and company always come from the
        // session and headers.
        growthShowRecordRequestVO.setPageNumber(growthRecordRequestVO.getPageNumber());
        growthShowRecordRequestVO.setPageSize(growthRecordRequestVO.getPageSize());
        return memberGrowthApiService.queryMemberSelectRecord(growthShowRecordRequestVO);
    }
}
