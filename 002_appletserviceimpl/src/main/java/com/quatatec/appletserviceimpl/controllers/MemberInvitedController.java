/*
 * Serves the invite-new-member task pages for the calling session. Each handler reads the
 * quatatecSessionId header and uses it as a prefix for Redis keys, so session "abc" looks up
 * "abcmemberCode" and "abcsysBrandId". invitedOpenCard resolves the member and the brand, then
 * hands the work to MemberInvitedService. invitedConfirm first records the share through the
 * marketing-center share RPC. It then fetches the task's display detail and returns it with its
 * share image turned into a full URL.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.MemberInvitedService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.mktcenterservice.models.bo.TaskWXDetailBO;
import com.quatatec.mktcenterservice.models.vo.ShareSuccessVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.mktcenterservice.rpc.TaskShareServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 邀请新客
 */
@RestController
@RequestMapping("/memberInvited")
public class MemberInvitedController {

    /**
     * Holds the per-session values. Keys are the session id with "memberCode" or "sysBrandId"
     * appended.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private MemberInvitedService memberInvitedService;

    @Autowired
    private TaskShareServiceRpc taskShareServiceRpc;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    /**
     * Supplies the domain that invitedConfirm puts in front of share-image paths.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    public static final Logger logger = LoggerFactory.getLogger(MemberInvitedController.class);

    /**
     * 开卡类型的任务页面信息查看
     *
     * @param taskType 任务类型
     * @param taskId 任务ID
     */
    @RequestMapping(value = "/invitedOpenCard", method = RequestMethod.POST)
    public ResponseData invitedOpenCard(HttpServletRequest request, Integer taskType, Long taskId) {
        logger.info("taskType={},taskId={}",taskType,taskId);
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");

        String oderMemberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // Without a member code nothing else is read. The brand lookup and the service call are
        // skipped, and code -100 is returned.
        if (oderMemberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }

        String head_sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
        // Long.valueOf throws NumberFormatException if the brand entry is absent or not numeric,
        // so the member-code check above does not cover this step.
        Long brand = Long.valueOf(head_sysBrandId);
        return memberInvitedService.invitedOpenCard(taskType, taskId, oderMemberCode, brand,quatatecSessionId);
    }

    /**
     * 邀请新客分享成功后的动作
     *
     * @param mktTaskId 任务ID
     */
    @RequestMapping(value = "/invitedConfirm", method = RequestMethod.POST)
    public ResponseData invitedConfirm(HttpServletRequest request, Long mktTaskId) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // The share is stamped with the server's current time and sent to the award RPC before the
        // detail is read. The RPC's reply is not inspected, so the award runs even when the detail
        // fetch below fails.
        ShareSuccessVO shareSuccessVO = new ShareSuccessVO();
        shareSuccessVO.setMemberCode(memberCode);
        logger.info("memberCode={}",memberCode);
        shareSuccessVO.setShareDate(new Date());
        shareSuccessVO.setMktTaskId(mktTaskId);
        logger.info("mktTaskId={}",mktTaskId);
        taskShareServiceRpc.doAwardShare(shareSuccessVO);
        ResponseData<TaskWXDetailBO> wxDetail = taskServiceForWXRpc.getTaskWXDetail(mktTaskId);
        // The detail is returned only on a success code with non-null data. Otherwise the fresh
        // ResponseData goes back with no code or message set.
        if(SysResponseEnum.SUCCESS.getCode()==wxDetail.getCode()&&wxDetail.getData()!=null){
            TaskWXDetailBO taskDetail =(TaskWXDetailBO) wxDetail.getData();
            //分享图转换为七牛云路径
            if(StringUtils.isNotBlank(taskDetail.getShareImg())){
                // The detail object is changed in place, so wxDetail, returned below, carries the
                // rewritten URL. A blank image value is left as it is.
                String url = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),taskDetail.getShareImg());
                taskDetail.setShareImg(url);
            }
            return wxDetail;
        }
        return responseData;
    }
}
