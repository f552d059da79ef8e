/*
 * Decides what the applet home page shows a member and whether a brand's floating task icon
 * appears. getPopupForMemberCode loads the member's cards and splits off the group card, the one
 * whose member code equals its group member code. It returns a questionnaire popup when the
 * configured activity window is open and the temp questionnaire table has a row for the code.
 * Otherwise it asks FitmentService for a brand introduction, chosen from the cards left over.
 * checkTaskFinished asks TaskServiceRpc for a brand's tasks and sets the bo's floating-icon flag
 * from whether the member finished them.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.FitmentService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.po.MemberQuestionnaireTempPO;
import com.quatatec.appletservice.models.vo.AppletBrandIntroduceWrapperVO;
import com.quatatec.appletservice.models.vo.UrlParamVO;
import com.quatatec.appletservice.models.vo.vg.wrapper.AppletBrandIntroduceWrapperPO;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.mappers.MemberQuestionnaireTempMapper;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.mktcenterservice.models.po.MktTaskPOWithBLOBs;
import com.quatatec.mktcenterservice.models.requestvo.CheckMemberFinishedTaskResquestVO;
import com.quatatec.mktcenterservice.models.vo.TaskSearchVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceRpc;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VGGroupHomePageServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(VGGroupHomePageServiceImpl.class);

    @Autowired
    private FitmentService fitmentService;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private TaskServiceRpc taskServiceRpc;
    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;

    @Autowired
    private MemberQuestionnaireTempMapper memberQuestionnaireTempMapper;
    /**
     * Image used for every image field of the questionnaire popup.
     */
    @Value("${dcwj.temppopimg}")
    private String temppopimg;
    /**
     * Target of the questionnaire popup, set as both its business URL and page URL.
     */
    @Value("${dcwj.tempurl}")
    private String tempurl;

    /**
     * Inclusive bounds of the popup window, compared as text with the current date in
     * inActivityTime; if either is empty the popup is never offered.
     */
    @Value("${dcwj.beginTime}")
    private String beginTime;
    @Value("${dcwj.endTime}")
    private String endTime;

    //根据会员卡确定首页弹框内容
    public ResponseData getPopupForMemberCode( String memberCode){
        List<AllCardResponseVO> allCardByGroupMemberCode = vgGetAllMemberInfoService.getAllMemberCardByMemberCode(memberCode);
        log.info("allCardByGroupMemberCode#list:{}",JSON.toJSONString(allCardByGroupMemberCode));
        Iterator<AllCardResponseVO> iterator = allCardByGroupMemberCode.iterator();
        AllCardResponseVO vo = null;
        AllCardResponseVO groupCard = null;
        // The first card whose own member code equals its group member code is the group card. It
        // is removed, so the list afterwards holds only the other cards, and the brand choice
        // below counts those.
        while (iterator.hasNext()) {
            AllCardResponseVO next = iterator.next();
            if (next.getMemberCode().equals(next.getGroupMemberCode())) {
                groupCard = next;
                vo = next;
                iterator.remove();
                break;
            }
        }
        // A member without a group card cannot be resolved, so the call fails with an exception
        // instead of returning a response.
        if (groupCard==null){
            throw new AppletQuatatecException("该会员卡数据异常,未开集团卡");
        }

        // The questionnaire popup takes precedence over any brand introduction, but only for a
        // non-empty code inside the activity window.
        if (StringUtils.isNotEmpty(memberCode)&&inActivityTime()){
            MemberQuestionnaireTempPO memberQuestionnaireTempPO = new MemberQuestionnaireTempPO();
            memberQuestionnaireTempPO.setCardNo(memberCode);
            List<MemberQuestionnaireTempPO> memberQuestionnaireTempPOS = memberQuestionnaireTempMapper.selectTempData(memberQuestionnaireTempPO);
            if (CollectionUtils.isNotEmpty(memberQuestionnaireTempPOS)) {    //说明在临时表有数据
                // Only the first temp row is used: its card number and type become the q1 and q2
                // URL parameters.
                if (memberQuestionnaireTempPOS.get(0)!=null) {
                    //塞入问卷弹框
                    ResponseData<AppletBrandIntroduceWrapperVO> responseData =new ResponseData();
                    AppletBrandIntroduceWrapperVO appletBrandIntroduceWrapperVO = new AppletBrandIntroduceWrapperVO();
                    appletBrandIntroduceWrapperVO.setImgUrl(temppopimg);
                    appletBrandIntroduceWrapperVO.setBusinessUrl(tempurl);  //跳转链接
                    appletBrandIntroduceWrapperVO.setJumpType(4);
                    appletBrandIntroduceWrapperVO.setPageUrl(tempurl);
                    appletBrandIntroduceWrapperVO.setAppClubImg(temppopimg);
                    appletBrandIntroduceWrapperVO.setJoinClubPopupImg(temppopimg);
                    appletBrandIntroduceWrapperVO.setPopupImgUrl(temppopimg);
                    appletBrandIntroduceWrapperVO.setPopupJudge(Boolean.TRUE);
                    List<UrlParamVO> urlParamVOS= new ArrayList<>();
                    UrlParamVO urlParamVO = new UrlParamVO();
                    urlParamVO.setKey("q1");
                    urlParamVO.setValue(memberQuestionnaireTempPOS.get(0).getCardNo());
                    urlParamVOS.add(urlParamVO);
                    UrlParamVO urlParamVO2 = new UrlParamVO();
                    urlParamVO2.setKey("q2");
                    urlParamVO2.setValue(memberQuestionnaireTempPOS.get(0).getType());
                    urlParamVOS.add(urlParamVO2);
                    appletBrandIntroduceWrapperVO.setUrlParamVOS(urlParamVOS);
                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setData(appletBrandIntroduceWrapperVO);
                    return responseData;
                }
            }
        }
        // The group card was removed, so an empty list means the member holds only the group card,
        // and brand 154 is shown. For example, cards [group, brandA] leave [brandA], which takes
        // the single-card branch below.
        if (CollectionUtils.isEmpty(allCardByGroupMemberCode)){
            //默认品牌
            return fitmentService.selectBrandIntroduce(154L, true);
        }else if (allCardByGroupMemberCode.size()==0){
            return fitmentService.selectBrandIntroduce(groupCard.getBrandId(), true);
        }else if (allCardByGroupMemberCode.size()==1){

            ResponseData<List<AppletBrandIntroduceWrapperPO>> listResponseData = fitmentService.selectBrandIntroduce(allCardByGroupMemberCode.get(0).getBrandId(), true);
            // The single other card's brand is used only when the call succeeded with a non-empty
            // list; otherwise the group card's brand is shown.
            if (listResponseData!=null&&listResponseData.getCode()==SysResponseEnum.SUCCESS.getCode()&&CollectionUtils.isNotEmpty(listResponseData.getData())){
                return listResponseData;
            }else {
                return fitmentService.selectBrandIntroduce(groupCard.getBrandId(), true);
            }

        }else if (allCardByGroupMemberCode.size()>1){
            return fitmentService.selectBrandIntroduce(groupCard.getBrandId(), true);
        }
        return fitmentService.selectBrandIntroduce(groupCard.getBrandId(), true);
    }

    /**
     * 是否在弹框活动时间内
     */
    private Boolean inActivityTime (){
        // This is a plain string comparison, so beginTime and endTime must be written in the same
        // format that DateUtils.getStringNoDate produces for the order to follow date order; both
        // ends count as inside.
        String s = DateUtils.getStringNoDate(new Date());
        return StringUtils.isNotEmpty(beginTime) &&  StringUtils.isNotEmpty(endTime) && s.compareTo(beginTime) >=0  && s.compareTo(endTime)<=0;
    }

    /**
     * Sets floatingIconShownJudge on the given bo and returns that same object. The flag is false
     * when the task query has no data or no tasks; otherwise it is what checkMemberFinishedTasks
     * reports for the member and the found task ids.
     */
    public AppletBrandFunctionBo checkTaskFinished(AppletBrandFunctionBo appletBrandFunctionBo){
        TaskSearchVO taskSearchVO = new TaskSearchVO();
        taskSearchVO.setBrandId(appletBrandFunctionBo.getBrandId());
        taskSearchVO.setTaskType(1);
        // Only the first page of ten tasks is fetched, so any matching tasks past ten are never
        // checked.
        taskSearchVO.setPageSize(10);
        taskSearchVO.setPageNumber(1);
        taskSearchVO.setCheckStatus(3);
        taskSearchVO.setTaskStatus(2);
        PageInfo<MktTaskPOWithBLOBs> data = taskServiceRpc.getTaskByTaskType(taskSearchVO).getData();
        if (data==null){
           appletBrandFunctionBo.setFloatingIconShownJudge(Boolean.FALSE);
           return appletBrandFunctionBo;
        }

        List<MktTaskPOWithBLOBs> list = data.getList();
        log.info("MemberCenterServiceImpl#getTemplateInfo#list:{}",JSON.toJSONString(list));
        if(CollectionUtils.isEmpty(list)){
            appletBrandFunctionBo.setFloatingIconShownJudge(Boolean.FALSE);
            return appletBrandFunctionBo;
        }
        // All task ids from the page are sent together, so the finished check is one remote call
        // rather than one call per task.
        List<Long> taskIds=new ArrayList<>();
        list.forEach(mktTaskPOWithBLOBs -> {
            taskIds.add(mktTaskPOWithBLOBs.getMktTaskId());
        });
        CheckMemberFinishedTaskResquestVO checkMemberFinishedTaskResquestVO= new CheckMemberFinishedTaskResquestVO();
        checkMemberFinishedTaskResquestVO.setTaskIds(taskIds);
        // The member is identified by the bo's getOderMemberCode value.
        checkMemberFinishedTaskResquestVO.setMemberCode(appletBrandFunctionBo.getOderMemberCode());
        ResponseData<Boolean> booleanResponseData = taskServiceRpc.checkMemberFinishedTasks(checkMemberFinishedTaskResquestVO);
        Boolean aBoolean = booleanResponseData.getData();
        appletBrandFunctionBo.setFloatingIconShownJudge(aBoolean);
        return appletBrandFunctionBo;
    }
}
