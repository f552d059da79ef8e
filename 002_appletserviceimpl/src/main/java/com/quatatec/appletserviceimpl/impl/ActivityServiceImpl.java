/*
 * Connects mini-program member events to marketing, member and questionnaire services over RPC.
 * executeActivity gathers a member's card level and open-card and service stores, then passes them
 * to the open-card activity. inviteOpenCoder rewards an inviter when the invited member's group
 * holds exactly one card. changeFansToMember forwards a fan-to-member conversion.
 * executeTaskCallBack checks a marketing task and member, joins the member to the task's brand
 * when needed, and for task type 6 submits an open-card questionnaire callback. The fields hold
 * only injected clients and a logger, so no call depends on an earlier one.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireFeign;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.service.api.vg.VGMemberInfoRpcService;
import com.quatatec.members.facade.vo.MemberInfoApiModel;
import com.quatatec.members.facade.vo.WxChannelRelationVo;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.mktcenterservice.models.bo.TaskWXDetailBO;
import com.quatatec.mktcenterservice.models.vo.InviteSuccessVO;
import com.quatatec.mktcenterservice.models.vo.MemberInfoModelVOActivity;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.mktcenterservice.rpc.TaskInviteServiceRpc;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.rpc.WxqyInteractHistoryServiceRpc;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class ActivityServiceImpl implements ActivityService {

    @Autowired
    private ActivityServiceRpc activityServiceRpc;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private TaskInviteServiceRpc taskInviteServiceRpc;
    @Autowired
    private VGMemberInfoRpcService vgMemberInfoRpcService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private WxqyInteractHistoryServiceRpc wxqyInteractHistoryServiceRpc;
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private EvaluationQuestionnaireFeign evaluationQuestionnaireFeign;
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Injected as a lazy proxy, so the real login service bean is looked up only when
     * executeTaskCallBack first calls simpleJoinClub.
     */
    @Lazy
    @Autowired
    private VGLoginService vgLoginService;


    public static final Logger logger= LoggerFactory.getLogger(ActivityServiceImpl.class);


    /**
     * Builds the activity payload from three member-service lookups (card level, open-card store,
     * service store) plus the caller's brand and code, then hands it to the marketing activity
     * RPC. The card-level response must carry data, because its level id is read directly.
     */
    @Override
    public ResponseData executeActivity(Long brand, String memberCode, Integer operateType) {
        logger.info("open card executeActivity memberCode {}", memberCode );
        ResponseData responseData = new ResponseData();
        MemberInfoModelVOActivity memberInfoModel = new MemberInfoModelVOActivity();
        ResponseData<MemberCardLevelModel> memberCardLevelModelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        Long levelId=memberCardLevelModelResponseData.getData().getLevelId();
        logger.info("levelId活动={}",levelId);
        // The open-card and service store ids come from separate applet calls and are copied onto
        // the payload as returned, null included.
        Long openCardStoreId = wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        Long serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();
        logger.info("openCardStoreId={} , serviceStoreId={} , operateType={}",openCardStoreId,serviceStoreId,operateType);
        memberInfoModel.setBrandId(brand);
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setLevelId(levelId);
        memberInfoModel.setOpenCardStoreId(openCardStoreId);
        memberInfoModel.setServiceStoreId(serviceStoreId);
        // A missing operateType is the only case in this method that returns a FAILED code.
        if (operateType==null){
            responseData.setMessage("开卡状态未返回");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return  responseData;
        }
        // operateType maps inversely to offlineCardStatus: 2 gives status 1 and 1 gives status 2.
        // Any other value leaves the status unset on the payload.
        if (operateType==2){
            memberInfoModel.setOfflineCardStatus(1);
        }
        if (operateType==1){
            memberInfoModel.setOfflineCardStatus(2);
        }
        logger.info("调用活动开卡={}","time:"+System.currentTimeMillis());
        ResponseData<Integer> integerResponseData = activityServiceRpc.executeActivity(memberInfoModel);
        logger.info("open card executeActivity result {}",JSON.toJSONString(integerResponseData));

        // The RPC code only chooses the log message. On zero and non-zero alike, the method
        // returns the same response object, which it never filled in.
        int resultCode = integerResponseData.getCode();
        if (resultCode != 0) {
            logger.info("开卡活动通知失败");
            return responseData;
        }
        logger.info("开卡活动通知成功");

        return responseData;
    }

    /**
     *  推广奖励接口
     * @param memberCode 当前开卡会员
     * @param oderMemberCode 邀请人id
     * @param mktTaskId 任务id
     */
    @Override
    @Async
    public void inviteOpenCoder(String memberCode, String oderMemberCode, String mktTaskId) {
        // Runs through Spring's @Async proxy, so the caller does not wait for the reward. Nothing
        // happens unless an inviter code is present.
        logger.info("open card inviteOpenCoder memberCode {}, oldMemberCode {}", memberCode,oderMemberCode);
        //检查当前是否有邀请人
        if (StringUtils.isNotBlank(oderMemberCode)){
            //有邀请人
            MemberInfoApiModel members = new MemberInfoApiModel();
            members.setMemberCode(memberCode);
            // Loads the invited member to get its group member code and open-card time, which are
            // both used below.
            ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getMemberModel(members);
            logger.info("ActivityServiceImpl#inviteOpenCoder#memberModel:{}", JSON.toJSONString(memberModel));

            MemberInfoModel memberInfoModel = memberModel.getData();
            InviteSuccessVO inviteSuccessVO=new InviteSuccessVO();
            inviteSuccessVO.setInviteMemberCode(oderMemberCode);
            inviteSuccessVO.setMemberCode(memberCode);
            //校验是否是新会员
            ResponseData<List<AllCardResponseVO>> allCardByGroupMemberCode = vgMemberInfoRpcService.getAllCardByGroupMemberCode(memberInfoModel.getGroupMemberCode());
            List<AllCardResponseVO> data = allCardByGroupMemberCode.getData();
            logger.info("ActivityServiceImpl#inviteOpenCoder#data.size():{}", data.size());
            // A group holding exactly one card counts as a new member. For example, a group that
            // returns two cards exits here without calling the reward service, and so does one
            // that returns none.
            if (data.size()!=1){
                logger.warn("邀请开卡任务非新会员:{}", memberCode);
                return;
            }
            // The task id defaults to 0 when the string is null or the literal text "null". Any
            // other non-numeric text makes Long.parseLong throw NumberFormatException, which ends
            // the call before the reward.
            long taskId=0L;
            if(mktTaskId!=null && !"null".equals(mktTaskId)){
                taskId=Long.parseLong(mktTaskId);
            }

            inviteSuccessVO.setMktTaskId(taskId);
            inviteSuccessVO.setOpenCardTime(memberInfoModel.getOpenCardTime());
            // Sends inviter, invitee, task id and open-card time to the invite reward service. Its
            // response is not checked.
            taskInviteServiceRpc.doAwardInvite(inviteSuccessVO);
        }else {
            //邀请人为空
            logger.info("非邀请开卡");
        }
    }

    /**
     * Forwards the fan-to-member conversion to the enterprise WeChat interaction service and
     * reports SUCCESS without looking at that call's outcome.
     */
    @Override
    @Async
    public ResponseData changeFansToMember(String openId,String appId, String memberCode,Long sysCompanyId,Long sysBrandId) {
        ResponseData responseData = new ResponseData();
        logger.info("changeFansToMember openId {}, appId {}, memberCode {}", openId, appId, memberCode);
        wxqyInteractHistoryServiceRpc.changeFansToMember(openId, appId, memberCode, sysCompanyId, sysBrandId);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * Checks in order that the task exists, that the member exists with a group member code, and
     * that the member belongs to the task's brand, joining it if not. For task type 6 it then
     * submits the questionnaire callback. Each failed check returns FAILED with a message, and
     * every other path returns a plain new ResponseData.
     */
    @Override
    public ResponseData executeTaskCallBack(HttpServletRequest request, Long sysCompanyId, Long sysBrandId, String memberCode,Long mktTaskId) {
        logger.info("executeTaskCallBack sysCompanyId:{},sysBrandId:{},memberCode:{},mktTaskId:{}",sysCompanyId,sysBrandId,memberCode,mktTaskId);
        //查询任务信息
        ResponseData<TaskWXDetailBO> taskWXDetailRes = taskServiceForWXRpc.getTaskWXDetail(mktTaskId);
        // A null response and a response without data both count as a missing task.
        if (taskWXDetailRes==null||taskWXDetailRes.getData()==null) {
            logger.info("executeTaskCallBack任务查询不存在, taskWXDetail:{}", JacksonUtil.bean2Json(taskWXDetailRes));
            return new ResponseData(SysResponseEnum.FAILED.getCode(),"任务查询不存在");
        }
        TaskWXDetailBO taskWXDetailBO=taskWXDetailRes.getData();
        //查询开卡信息,是否存在
        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(sysBrandId);
        memberInfoModel.setSysCompanyId(sysCompanyId);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        logger.info("executeTaskCallBack查询会员信息={}", JacksonUtil.bean2Json(singleMemberModel));
        MemberInfoModel clubMemberInfo = singleMemberModel.getData();
        // A member without a group member code is treated the same as a missing member.
        if (clubMemberInfo==null||StringUtils.isBlank(clubMemberInfo.getGroupMemberCode())){
            logger.info("executeTaskCallBack查询会员信息不存在memberCode={}", memberCode);
            return new ResponseData(SysResponseEnum.FAILED.getCode(),"查询会员信息不存在");
        }
        //校验品牌是否是任务品牌得开卡品牌,一致不做操作,
        if (!sysBrandId.equals(taskWXDetailBO.getSysBrandId())&&clubMemberInfo.getMemberCode().equals(clubMemberInfo.getGroupMemberCode())){
            logger.info("executeTaskCallBack品牌校验不通过,办理自动入会 注册品牌:{},任务品牌:{}", sysBrandId,taskWXDetailBO.getSysBrandId());
            clubMemberInfo = vgLoginService.simpleJoinClub(request, clubMemberInfo, taskWXDetailBO.getSysBrandId());
            logger.info("executeTaskCallBack品牌校验不通过,办理自动入会结果:{}", JacksonUtil.bean2Json(clubMemberInfo));
            if (clubMemberInfo==null){
                return new ResponseData(SysResponseEnum.FAILED.getCode(),"自动入会失败");
            }
        }
        //判断任务是否关联用户调查,执行回调
        if (Integer.valueOf(6).equals( taskWXDetailBO.getTaskType())){
            logger.info("executeTaskCallBack回调问卷调查,完善实名制,并执行对应任务奖励");
            // 查询大账号的微信用户信息
            WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
            wxChannelRelationVo.setSysCompanyId(clubMemberInfo.getSysCompanyId());
            //groupCode
            wxChannelRelationVo.setMemberCode(clubMemberInfo.getGroupMemberCode());
            wxChannelRelationVo.setMiniProgram(2);
            com.quatatec.utils.responseinfo.ResponseData<WxChannelInfoModel> wxChannelInfoRelationRes = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
            if (wxChannelInfoRelationRes==null||wxChannelInfoRelationRes.getData()==null){
                logger.info("executeTaskCallBack回调问卷调查,查询小程序渠道信息不存在,memberCode={},groupMemberCode={}",memberCode,clubMemberInfo.getGroupMemberCode());
                return new ResponseData(SysResponseEnum.FAILED.getCode(),"查询小程序渠道信息不存在");
            }
            //问卷调查
            String appletOpenId = wxChannelInfoRelationRes.getData().getOpenId();
            logger.info("executeTaskCallBack回调问卷调查, appletOpenId={}", appletOpenId);
            // A blank openId ends the callback with FAILED before any questionnaire request is
            // built.
            if (StringUtils.isBlank(appletOpenId)){
             return    new ResponseData(SysResponseEnum.FAILED.getCode(),"appletOpenId为空");
            }
            EvaluationSaveTempRequestVO evaluationSaveTempRequestVO=new EvaluationSaveTempRequestVO();
            evaluationSaveTempRequestVO.setSysCompanyId(sysCompanyId);
            // The company comes from the request, but brand, member code, card, name and phone
            // come from clubMemberInfo. After an auto-join they therefore reflect the joined
            // member.
            evaluationSaveTempRequestVO.setSysBrandId(clubMemberInfo.getBrandId());
            evaluationSaveTempRequestVO.setMemberCode(clubMemberInfo.getMemberCode());
            evaluationSaveTempRequestVO.setCardNo(clubMemberInfo.getCardNo());
            evaluationSaveTempRequestVO.setMemberName(clubMemberInfo.getName());
            evaluationSaveTempRequestVO.setMemberPhone(clubMemberInfo.getPhone());
            evaluationSaveTempRequestVO.setAnswerPeopleType(1);
            evaluationSaveTempRequestVO.setAnswersOpenId(appletOpenId);
            //问卷调查
            evaluationSaveTempRequestVO.setOpenCardCallback(true);
            evaluationSaveTempRequestVO.setMktTaskId(taskWXDetailBO.getMktTaskId());
            // The store name falls back to an empty string when the member has no service store or
            // the store lookup returns no data.
            if (clubMemberInfo.getServiceStoreId()!=null){
                ResponseData<SysStoreVo> sysStoreById = storeServiceRpc.getSysStoreById(clubMemberInfo.getServiceStoreId());
                boolean b = sysStoreById != null && sysStoreById.getData() != null;
                evaluationSaveTempRequestVO.setStoreName(b ?sysStoreById.getData().getStoreName() : "");
            } else {
                evaluationSaveTempRequestVO.setStoreName("");
            }

            // The questionnaire result is only logged. The method returns a plain response
            // whatever this call returns.
            ResponseData saveQuestionnaireTaskRes = evaluationQuestionnaireFeign.openCardCallBackByTask(evaluationSaveTempRequestVO);
            logger.info("executeTaskCallBack saveQuestionnaireTaskRes:{}",JacksonUtil.bean2Json(saveQuestionnaireTaskRes));
        }
        return new ResponseData();
    }


}
