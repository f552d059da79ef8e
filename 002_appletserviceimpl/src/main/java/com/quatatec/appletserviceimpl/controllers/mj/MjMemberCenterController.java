/*
 * Serves member-centre data for a logged-in member: the number of days since the card was opened
 * and, in one endpoint, the first matching profile-completion task with its points. Both methods
 * resolve the member from Redis using the quatatecSessionId header plus "memberCode" and take
 * brand and company from headers. They then fetch the member model to compute the day count. They
 * reply with a success code even when the session or member is missing. getMemberData adds the
 * task lookup through the member centre service, and getOenCardDay returns the day count alone.
 */
package com.quatatec.appletserviceimpl.controllers.mj;

import com.quatatec.appletservice.interfaces.MemberCenterService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.MemberPersonalDataVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagebase.common.constants.SysResponseEnum;
import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "星禾会员中心")
@RestController
@RequestMapping("mjMemberCenter")
public class MjMemberCenterController {


    private static final Logger log = LoggerFactory.getLogger(MjMemberCenterController.class);

    /**
     * Supplies the member model whose openCardTime drives the day count.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private MemberCenterService memberCenterService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;


    /**
     * The memberCode, sysBrandId and sysCompanyId request parameters are accepted but overwritten
     * by the Redis value and the headers before use, so their values never reach the services.
     */
    @RequestMapping(value = "getMemberData", method = RequestMethod.GET)
    public ResponseData<MemberPersonalDataVo> getMemberData(@RequestParam(value = "memberCode", required = false) String memberCode,
                                                            @RequestParam(value = "sysBrandId", required = false) Long sysBrandId,
                                                            @RequestParam(value = "sysCompanyId", required = false) Long sysCompanyId,
                                                            HttpServletRequest request) {
        ResponseData<MemberPersonalDataVo> responseData = new ResponseData(SysResponseEnum.SUCCESS.getCode(),SysResponseEnum.SUCCESS.getMessage());
        MemberPersonalDataVo vo = new MemberPersonalDataVo();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing session header returns the success code with only a message and no data, so
        // the code alone does not show that member data is present.
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        // No member for this session also returns success, with data and message left unchanged.
        if(memberCode == null || "".equals(memberCode)){
            return responseData;
        }
        // Absent or non-numeric headers make Long.valueOf throw NumberFormatException, which
        // escapes this method.
        sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        // A day count of 0 means no member data came back. Otherwise the count is
        // daysBetween(openCardTime, now) plus one, so 0 becomes 1 and 30 becomes 31. If
        // daysBetween throws ParseException, the stack trace is printed and the count still comes
        // out as 1.
        long day = 0l;
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setSysCompanyId(sysCompanyId);
        memberInfoModel.setBrandId(sysBrandId);
        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        if(modelResponseData != null && SysResponseEnum.SUCCESS.getCode() == modelResponseData.getCode() && null != modelResponseData.getData()){
            MemberInfoModel data = modelResponseData.getData();
            Date openCardTime = data.getOpenCardTime();
            Date nowDate = new Date();
            try {
                day = DateUtils.daysBetween(openCardTime, nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            day++;
        }
        vo.setOpenCardDay(day);
        // 调接口查看是否有完善信息的任务
        MemberResoucreBO memberResoucreBO = new MemberResoucreBO();
        memberResoucreBO.setMemberCode(memberCode);
        memberResoucreBO.setBrandId(sysBrandId);
        memberResoucreBO.setSysCompanyId(sysCompanyId);
        // Only the first task of a non-empty successful result is used, and its id and points fill
        // the VO. With no task, those fields stay unset, and the VO is still returned.
        ResponseData<List<TaskDetailBO>> accordWithProfileTask = memberCenterService.getAccordWithProfileTask(memberResoucreBO);
        if(accordWithProfileTask != null && SysResponseEnum.SUCCESS.getCode() == accordWithProfileTask.getCode() && CollectionUtils.isNotEmpty(accordWithProfileTask.getData())){
            List<TaskDetailBO> data = accordWithProfileTask.getData();
            TaskDetailBO taskDetailBO = data.get(0);
            vo.setProfileTaskId(taskDetailBO.getMktTaskId());
            vo.setPoints(taskDetailBO.getPoints());
        }
        responseData.setData(vo);
        return responseData;
    }


    /**
     * Uses the same session, header and day-count logic as getMemberData, including success
     * replies with null data when the session header or member is missing. The reply data is just
     * the day count, which is 0 when the member lookup fails.
     */
    @RequestMapping(value = "getOenCardDay", method = RequestMethod.POST)
    public ResponseData<Long> getOenCardDay(@RequestParam(value = "memberCode", required = false) String memberCode,
                                                            @RequestParam(value = "sysBrandId", required = false) Long sysBrandId,
                                                            @RequestParam(value = "sysCompanyId", required = false) Long sysCompanyId,
                                                            HttpServletRequest request) {
        ResponseData<Long> responseData = new ResponseData(SysResponseEnum.SUCCESS.getCode(),SysResponseEnum.SUCCESS.getMessage());
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(memberCode == null || "".equals(memberCode)){
            return responseData;
        }
        sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        long day = 0l;
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setSysCompanyId(sysCompanyId);
        memberInfoModel.setBrandId(sysBrandId);
        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getMemberModel(memberInfoModel);
        if(modelResponseData != null && SysResponseEnum.SUCCESS.getCode() == modelResponseData.getCode() && null != modelResponseData.getData()){
            MemberInfoModel data = modelResponseData.getData();
            Date openCardTime = data.getOpenCardTime();
            Date nowDate = new Date();
            try {
                day = DateUtils.daysBetween(openCardTime, nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            day++;
        }
        responseData.setData(day);
        return responseData;
    }





}
