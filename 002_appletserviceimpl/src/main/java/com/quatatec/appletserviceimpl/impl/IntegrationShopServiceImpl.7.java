package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityService;
import com.quatatec.appletserviceimpl.mappers.LocalHandwrittenMapper;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.google.common.collect.Lists;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralGoodsRpcService;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;

    @Autowired
    private SeckillActivityService seckillActivityService;

    @Autowired
    private IntegralGoodsRpcService integralGoodsRpcService;

    @Resource
    private LocalHandwrittenMapper localHandwrittenMapper;


    /**
     * Decides whether the member may buy the goods. Any failed or empty remote response, and any
     * exception, yields false. True comes only when the goods need no activity, when the activity
     * is for all members, or when the member carries the activity's auto label.
     */
    private Boolean checkMemberLabelMatch(ConfirmGoodsVo confirmGoodsVo, String memberCode) {
        try {
            //1、判断当前有效活动，是否包含指定商品
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralGoods> resultGoodsInfo = integralGoodsRpcService.getGoodsInfo(Integer.parseInt(confirmGoodsVo.getGoodId()));
            IntegralGoods integralGoods = resultGoodsInfo.getData();
            if(resultGoodsInfo.getCode() != SysResponseEnum.SUCCESS.getCode() || integralGoods == null){
                log.info("checkMemberLabelMatch integralGoods is null");
                return Boolean.FALSE;
            }
            Boolean activityJudge = integralGoods.getActivityJudge();
            // Goods not tied to an activity skip every later check, so no activity, time or label
            // lookup is made for them.
            if(!activityJudge){
                log.info("checkMemberLabelMatch activityJudge is false,return");
                return true;
            }
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> activeActivityMatchResponse = integralActivityRpcService.checkActiveActivityMatchAnyGoodsId(Long.parseLong(confirmGoodsVo.getGoodId()));
            Boolean matchActivity = activeActivityMatchResponse.getData();
            if(activeActivityMatchResponse.getCode() != SysResponseEnum.SUCCESS.getCode() || matchActivity == null){
                log.info("checkMemberLabelMatch checkActiveActivityMatchAnyGoodsId is null");
                return Boolean.FALSE;
            }
            log.info("checkMemberLabelMatch matchActivity is :{}", matchActivity);
            if(!matchActivity){
                log.info("checkMemberLabelMatch matchActivity is not match");
                return Boolean.FALSE;
            }
            //2、判断活动是否包含该商品
            Long sysBrandId = Long.valueOf(confirmGoodsVo.getSysBrandId());

            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralActivityPOWithBLOBs> activeActivityOne = integralActivityRpcService.getActiveActivityOne(sysBrandId);
            IntegralActivityPOWithBLOBs enableIntegralActivity = activeActivityOne.getData();
            if(activeActivityOne.getCode() != SysResponseEnum.SUCCESS.getCode() || enableIntegralActivity == null){
                log.info("checkMemberLabelMatch enableIntegralActivity is null");
                return Boolean.FALSE;
            }
            // 检查商品是否在活动中
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> enableActivityMatchResponse  = integralActivityRpcService.checkActiveActivityMatchGoodsId(enableIntegralActivity.getIntegralActivityId(), Long.parseLong(confirmGoodsVo.getGoodId()));
            Boolean enableMatchActivity = enableActivityMatchResponse.getData();
            if(enableActivityMatchResponse.getCode() != SysResponseEnum.SUCCESS.getCode() || enableMatchActivity == null){
                log.info("checkMemberLabelMatch checkActiveActivityMatchGoodsId is null");
                return Boolean.FALSE;
            }
            if(!enableMatchActivity){
                log.info("checkMemberLabelMatch enableMatchActivity is false");
                return Boolean.FALSE;
            }
            //3、判断当前时间是否在活动时间内
            Date beginTime = enableIntegralActivity.getBeginTime();
            Date endTime = enableIntegralActivity.getEndTime();
            if(beginTime == null || endTime == null){
                log.info("checkMemberLabelMatch activity beginTime and endTime is any null");
                return Boolean.FALSE;
            }
            // The time window is judged by the mapper query rather than the JVM clock. Zero means
            // the current time falls outside beginTime to endTime.
            int matchDate = localHandwrittenMapper.queryBetweenTwoDate(beginTime, endTime);
            if(matchDate == 0){
                log.info("checkMemberLabelMatch matchDate is 0 , not need check autolabel");
                return Boolean.FALSE;
            }
            //4、根据适用类型  0:全部会员  1:所选标签
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setMemberCode(memberCode);
            Byte activityRange = enableIntegralActivity.getActivityRange();
            if(activityRange == null){
                log.info("checkMemberLabelMatch activityRange is null");
                return Boolean.FALSE;
            }
            // Range 0 means all members, so no label search is needed. Any other non-null value is
            // handled as the selected-label case.
            if(activityRange == 0){
                log.info("checkMemberLabelMatch activityRange is 0");
                return true;
            }
            // The search filters on member code plus the activity's auto label, so a single hit
            // proves this member has the label. Page size 1 is enough for that.
            membersInfoSearchVo.setAutoLabel(true);
            membersInfoSearchVo.setAutoLabelIdList(Arrays.asList(enableIntegralActivity.getAutoLabelId()));
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(1);
            membersInfoSearchVo.setBrandId(Long.valueOf(confirmGoodsVo.getSysBrandId()));
            membersInfoSearchVo.setSysCompanyId(confirmGoodsVo.getSysCompanyId());
            ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
            log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
            PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
            if(activeActivityOne.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoVoPageInfo == null){
                log.info("checkMemberLabelMatch pageInfoResponseData is null");
                return Boolean.FALSE;
            }
            List<MemberInfoVo> memberInfoVoList = memberInfoVoPageInfo.getList();
            // An empty page means the member lacks the label, so the purchase is refused.
            if(CollectionUtils.isEmpty(memberInfoVoList)){
                log.info("checkMemberLabelMatch memberInfoVoList is null");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            // Every failure, including goods or brand ids that do not parse as numbers, is logged
            // and reported as no match rather than thrown.
            log.info("checkMemberLabelMatch_error:{}", e);
            return Boolean.FALSE;
        }
    }

    /**
     * Looks up the activity by the id carried in the request instead of the brand's active
     * activity, and makes no goods-level checks. Exceptions are logged and turned into false.
     */
    @Override
    public Boolean checkMemberLabelMatchNew(ConfirmGoodsVo confirmGoodsVo, String memberCode) {
        try {
            //查询活动
            ActivityRequestRpcVO rpcVO = new ActivityRequestRpcVO();
            rpcVO.setActivityId(confirmGoodsVo.getActivityId());
            Result<ActivityResponseRpcVO> activityRpc = integralActivityRpcService.getActivityByActivityId(rpcVO);
            if(activityRpc == null || !activityRpc.isSuccess() || activityRpc.getData() == null){
                log.error("checkMemberLabelMatch integralGoods is null");
                return Boolean.FALSE;
            }

            // A stopped activity, or one outside its time window, ends the check with false.
            IntegralActivityPOWithBLOBs enableIntegralActivity = activityRpc.getData().getActiveActivity();
            if(!checkActivity(enableIntegralActivity)){
                log.info("checkMemberLabelMatch checkActivity is not started");
                return Boolean.FALSE;
            }
            //4、根据适用类型  0:全部会员  1:所选标签
            Byte activityRange = enableIntegralActivity.getActivityRange();
            if(activityRange == null){
                log.info("checkMemberLabelMatch activityRange is null");
                return Boolean.FALSE;
            }
            if(activityRange == 0){
                log.info("checkMemberLabelMatch activityRange is 0");
                return true;
            }
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setMemberCode(memberCode);
            membersInfoSearchVo.setAutoLabel(true);
            // Same search as the older check: member code plus auto label, one row is enough.
            membersInfoSearchVo.setAutoLabelIdList(Lists.newArrayList(enableIntegralActivity.getAutoLabelId()));
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(1);
            membersInfoSearchVo.setBrandId(Long.valueOf(confirmGoodsVo.getSysBrandId()));
            membersInfoSearchVo.setSysCompanyId(confirmGoodsVo.getSysCompanyId());
            ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
            log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
            PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
            // All three conditions are required: a success code, a non-null page, and at least one
            // member. Because the search is filtered by member code, a non-empty list means this
            // member has the label.
            if(SysResponseEnum.SUCCESS.getCode() != pageInfoResponseData.getCode() || memberInfoVoPageInfo == null || CollectionUtils.isEmpty(memberInfoVoPageInfo.getList())){
                log.info("checkMemberLabelMatch memberInfoVo is null");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            log.error("checkMemberLabelMatch_error:{},{}", e.getMessage(), e);
            return Boolean.FALSE;
        }
    }

    /**
     * True only when the status flag is set and now lies within beginTime and endTime, with both
     * ends inclusive. Example: with begin 10:00 and end 12:00, both 10:00 and 12:00 pass, but
     * 12:00:01 fails. This uses JVM local time, unlike the mapper query in the older check.
     */
    private Boolean checkActivity(IntegralActivityPOWithBLOBs integralActivity) {
        if(integralActivity.getActivityStatus()){
            Date date = LocalDateTime.now().toDate();
            if(date.compareTo(integralActivity.getBeginTime()) >= 0 && date.compareTo(integralActivity.getEndTime()) <= 0){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Builds the order through seckillActivityService and submits it together with the activity
     * id. On a remote failure, its code and message are passed through. On an exception, a generic
     * FAILED response is returned, so this method does not throw.
     */
    private ResponseData createOrder(ConfirmGoodsVo confirmGoodsVo, MemberInfoModel masterMemberInfo) {
        ResponseData<Object>  responseData = new ResponseData();
        try {
            log.info("createOrder confirmGoodsVo:{}, masterMemberInfo:{}", JSONObject.toJSONString(confirmGoodsVo),JSONObject.toJSONString(masterMemberInfo));
            // 创建订单
            ActivityRequestRpcVO searchVO = new ActivityRequestRpcVO();
            searchVO.setActivityId(confirmGoodsVo.getActivityId());
            IntegralOrders orders = seckillActivityService.buildIntegralOrder(confirmGoodsVo, masterMemberInfo);
            searchVO.setIntegralOrders(orders);
            log.info("IntegrationShopServiceImpl|createOrder:{}", JSONObject.toJSONString(searchVO));
            Result<IntegralOrders> result = integralActivityRpcService.createOrder(searchVO);
            // Only a successful result puts the order into data. Failure responses carry a code
            // and message only.
            if(result.isSuccess()){
                responseData.setData(result.getData());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            } else {
                responseData.setCode(result.getCode());
                responseData.setMessage(result.getMessage());
            }
            return responseData;
        } catch (Exception e) {
            log.error("IntegrationShopServiceImpl.createOrder.error:{},{}", e.getMessage(), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }

    /**
     * Runs the same order flow with the label check switched on.
     */
    @Override
    public ResponseData generateOrderCheckLable(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo) {
        return generateOrderWithLable(request,confirmGoodsVo,true);
    }

}
