/*
 * Serves member-center HTTP endpoints under /activity for listing and claiming coupon activities,
 * and for querying, using, locking and unlocking a member's coupons. Most handlers read the
 * quatatecSessionId header and look up the member code in Redis under sessionId + "memberCode",
 * and the openId under "getOpenId" + sessionId. They write those values into the incoming request
 * object and forward it to a remote activity, coupon, brand, store or member service, returning
 * that reply or a message-only error. The three claim endpoints share one order: load the member,
 * load the activity, call simpleJoinClub for the activity's brand, pause 500 ms, then call the
 * claim service. The injected clients are the only shared state, and no handler keeps data between
 * calls.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.bo.CouponEntityAndDefinitionBo;
import com.quatatec.appletservice.models.vo.FindStoreVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.appletserviceimpl.impl.vg.VGCommonService;
import com.quatatec.appletserviceimpl.utils.CouponUtils;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponAuthTmallServiceFeign;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.couponfacade.models.vo.CouponByTransferVO;
import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.couponfacade.models.vo.CouponEntityAndDefinitionVO;
import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.couponfacade.models.vo.CouponListByMemberCodeRequestVO;
import com.quatatec.couponfacade.models.vo.CouponOnlineUseRequestVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;
import com.quatatec.mktcenterservice.models.po.MktActivityPO;
import com.quatatec.mktcenterservice.models.vg.VGActivityVo;
import com.quatatec.mktcenterservice.models.vo.ActivityManualVO;
import com.quatatec.mktcenterservice.models.vo.MktRedPortRecordVO;
import com.quatatec.mktcenterservice.rpc.ActivityManualServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityRedPortServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring exposes each annotated method under the /activity prefix. Request objects are bound from
 * request parameters, because no handler marks them as a request body.
 */
@RestController
@RequestMapping("/activity")
public class MenberCenterActivityController{
    @Autowired
    private ActivityManualServiceRpc activityManualServiceRpc;

    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;

    @Autowired
    private CouponServiceFeign couponServiceFeign;

    @Autowired
    private WxAppletApiService wxAppletApiService;

    @Autowired
    private ActivityRedPortServiceRpc activityRedPortServiceRpc;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private CouponAuthTmallServiceFeign couponAuthTmallServiceFeign;

    /**
     * String-keyed Redis access for session lookups: sessionId + "memberCode", "getOpenId" +
     * sessionId, and the memberCode + brandId + 2 key read in getActivityByMemberInfo.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    public static final Logger logger = LoggerFactory.getLogger(MenberCenterActivityController.class);

    /**
     * Used only by getCouponListByCondition to write a per-member flag with a 300 expiry value.
     */
    @Autowired
    private RedisClient redisClient;

    @Autowired
    private VGLoginService vgLoginService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private ActivityServiceRpc activityServiceRpc;

    /**
     * Supplies the per-coupon subscription-authorization data that getCouponListByCondition
     * attaches to each listed coupon.
     */
    @Autowired
    private VGCommonService vgCommonService;

    /**
     * 用于扫码的一二维码列表的领取
     * @param request
     * @return
     */
    @RequestMapping(value = "/getActivityRecordPOList",method = RequestMethod.POST)
    public ResponseData<List<VGActivityVo>> getActivityRecordPOList(ActivityManualVO request, HttpServletRequest httpServletRequest){
        // Early exits below set only a message, except the missing-member case, which also sets
        // code -100.
        ResponseData<List<VGActivityVo>> responseData = new ResponseData<>();
        // The brand id from the client is required, because it drives the brand lookup that
        // supplies sysCompanyId further down.
        if(request.getMemberInfoModel().getBrandId()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        if(request.getActivityCode()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        if(request.getActivityType()==null){
            responseData.setMessage("领劵类别未输入");
            return responseData;
        }
        // The session header is the only way to find the member; without it the member code and
        // openId keys cannot be built.
        String quatatecSessionId = httpServletRequest.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The Redis key is the session id followed by the literal text, so session "abc" reads key
        // "abcmemberCode". A null result means the session is unknown or has expired, and only
        // this case sets code -100.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // openId is not checked and may be null when forwarded at the end.
        String  openId = redisTemplateService.stringGetStringByKey("getOpenId"+quatatecSessionId);
        // Both store ids are taken from the reply data without checking its code, so either may be
        // null in the request passed on.
        Long openCardStoreId=wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        Long serviceStoreId=wxAppletApiService.getServiceStoreId(memberCode).getData();
        logger.info("openCardStoreId={} , serviceStoreId={}",openCardStoreId,serviceStoreId);

        // The brand lookup must happen before the member model is filled, because the brand's
        // sysCompanyId is copied into it.
        ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(request.getMemberInfoModel().getBrandId());
        if(brandByID.getData()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        // All derived member fields are written into the request's own member model, which the
        // activity service reads for the QR-code listing.
        request.getMemberInfoModel().setOpenCardStoreId(openCardStoreId);
        request.getMemberInfoModel().setServiceStoreId(serviceStoreId);
        request.getMemberInfoModel().setMemberCode(memberCode);
        request.getMemberInfoModel().setSysCompanyId(brandByID.getData().getSysCompanyId());
        request.setOpenId(openId);
        logger.info("扫码领劵入参={}", JSON.toJSONString(request));
        // Only the data of the remote reply is copied into the response; its code and message are
        // not passed on.
        ResponseData<ArrayList<VGActivityVo>> byQrcode = activityManualServiceRpc.getActivityByQrcodeVgV2(request);
        responseData.setData(byQrcode.getData());

        return responseData;
    }

    /**
     * 用于扫码的二维码执行领取
     * @param request
     * @return
     */
    @RequestMapping(value = "/executeActivity",method = RequestMethod.POST)
    public ResponseData<ActivityManualVO> executeActivity(ActivityManualVO request, HttpServletRequest httpServletRequest){
        // Claims the scanned activity. The steps run in order: resolve the session, load the
        // member, load the activity, join the activity's brand, wait, then claim.
        ResponseData<ActivityManualVO> responseData = new ResponseData();

        String quatatecSessionId = httpServletRequest.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // This member model is later replaced by the simpleJoinClub result once both member and
        // activity are found.
        request.getMemberInfoModel().setMemberCode(memberCode);


        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(memberCode);
        // Loads the full member record by code; a non-success code or empty data ends the call
        // with -100.
        ResponseData<MemberInfoModel> responseData1 = memberInfoApiService.getSingleMemberModel(infoModel);
        if(responseData1.getCode()==SysResponseEnum.SUCCESS.getCode()&&responseData1.getData()!=null){
            // mktActivityId is required, because the activity record supplies the brand the member
            // is joined to.
            if (request != null&&request.getMktActivityId()!=null) {
                ResponseData<MktActivityPO> mktActivityPOResponseData = activityServiceRpc.selectActivityById(request.getMktActivityId());
                // Both a non-success code and missing data are treated as failure, with code -100.
                if (mktActivityPOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()||mktActivityPOResponseData.getData()==null) {
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(-100);
                    return responseData;
                }
                MktActivityPO data = mktActivityPOResponseData.getData();

                //兼容vg品牌多品牌入会
                MemberInfoModel infoModel1 = responseData1.getData();
                // simpleJoinClub receives the servlet request, the loaded member and the
                // activity's brand id. Its result becomes the request's member model, so the claim
                // runs against the member as registered for that brand.
                MemberInfoModel simpleJoinClub = vgLoginService.simpleJoinClub(httpServletRequest, infoModel1, data.getSysBrandId());
                request.setMemberInfoModel(simpleJoinClub);
                // Pauses before the claim call so it happens after the join step; see sleep500ms.
                sleep500ms();
                logger.info("扫码领取入参={}",JSON.toJSONString(request));
                // The claim service reply is returned unchanged, including its code and message.
                return activityManualServiceRpc.executeActivityScanVG(request);
            } else {
                responseData.setCode(-100);
                responseData.setMessage("参数为空");
                return responseData;
            }
        }else{
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
    }

    /**
     * 获取领劵列表
     * @param request
     * @return
     */
    @RequestMapping(value = "/getActivityByMemberInfo",method = RequestMethod.POST)
    public ResponseData<List<VGActivityVo>> getActivityByMemberInfo(ActivityManualVO request, HttpServletRequest httpServletRequest){
        // Lists the activities a member may claim in the coupon center. It also records a red-dot
        // update of type 2 for the member before listing.
        ResponseData<List<VGActivityVo>> responseData = new ResponseData<>();
        // Unlike the QR-code listing, no activityCode is needed here; only brandId and
        // activityType are checked.
        if(request.getMemberInfoModel().getBrandId()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        if(request.getActivityType()==null){
            responseData.setMessage("领劵类别未输入");
            return responseData;
        }
        String quatatecSessionId = httpServletRequest.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        String  openId = redisTemplateService.stringGetStringByKey("getOpenId"+quatatecSessionId);
        request.getMemberInfoModel().setMemberCode(memberCode);


        // Store ids are fetched and written into the member model before the brand check, so they
        // are set even when the brand lookup later fails.
        Long openCardStoreId=wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        Long serviceStoreId=wxAppletApiService.getServiceStoreId(memberCode).getData();
        logger.info("openCardStoreId={} , serviceStoreId={}",openCardStoreId,serviceStoreId);

        request.getMemberInfoModel().setOpenCardStoreId(openCardStoreId);
        request.getMemberInfoModel().setServiceStoreId(serviceStoreId);
        logger.info("领券中心列表={}",JSON.toJSONString(request));


        ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(request.getMemberInfoModel().getBrandId());
        if(brandByID.getData()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        // The company id is set on both the request and its member model, because downstream calls
        // read it from either place.
        Long sysCompanyId = brandByID.getData().getSysCompanyId();
        request.setSysCompanyId(sysCompanyId);
        request.getMemberInfoModel().setSysCompanyId(sysCompanyId);
        // Java evaluates the key left to right as string concatenation, so memberCode "M1" with
        // brandId 7 reads key "M172". The trailing 2 matches the record type set just below.
        String mktActivityId = redisTemplateService.stringGetStringByKey(memberCode +request.getMemberInfoModel().getBrandId()+ 2);
        MktRedPortRecordVO mktRedPortRecordVO = new MktRedPortRecordVO();
        mktRedPortRecordVO.setType(2);
        mktRedPortRecordVO.setMemberCode(memberCode);
        mktRedPortRecordVO.setSysCompanyId(sysCompanyId);
        mktRedPortRecordVO.setSysBrandId(request.getMemberInfoModel().getBrandId());
        // The activity id is parsed only when the key holds non-blank text; a non-numeric value
        // would make Long.valueOf throw NumberFormatException.
        if (StringUtils.isNotBlank(mktActivityId)) {
            mktRedPortRecordVO.setMktActivityId(Long.valueOf(mktActivityId));
        }
        mktRedPortRecordVO.setServiceStoreId(serviceStoreId);
        // Serializes with the unshaded fastjson JSON class, referenced by full name; other logs
        // use the shaded import.
        logger.info("updateRedPort={}", com.alibaba.fastjson.JSON.toJSONString(mktRedPortRecordVO));
        // The red-dot update reply is not inspected; the listing call runs whatever that reply
        // says.
        activityRedPortServiceRpc.updateRedPort(mktRedPortRecordVO);
        request.setOpenId(openId);
        // openId is set just before the listing call, and the remote reply is returned as is.
        return activityManualServiceRpc.getActivityByMemberInfoVgV2(request);
    }

    /**
     * 执行领劵
     * @param request
     * @return
     */
    @RequestMapping(value = "/onlyexecuteActivity",method = RequestMethod.POST)
    public ResponseData<ActivityManualVO> onlyexecuteActivity(ActivityManualVO request, HttpServletRequest httpServletRequest){
        // Same flow as executeActivity, but it ends in executeActivityVGV2 and does not log the
        // request before the claim.
        ResponseData<ActivityManualVO> responseData = new ResponseData();
        String quatatecSessionId = httpServletRequest.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Replaced at the simpleJoinClub step once the member and the activity are both found.
        request.getMemberInfoModel().setMemberCode(memberCode);


        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(memberCode);
        // A member lookup that fails or returns no data ends with -100 before the activity id is
        // checked.
        ResponseData<MemberInfoModel> responseData1 = memberInfoApiService.getSingleMemberModel(infoModel);
        if(responseData1.getCode()==SysResponseEnum.SUCCESS.getCode()&&responseData1.getData()!=null){
            if (request != null&&request.getMktActivityId()!=null) {
                ResponseData<MktActivityPO> mktActivityPOResponseData = activityServiceRpc.selectActivityById(request.getMktActivityId());
                if (mktActivityPOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()||mktActivityPOResponseData.getData()==null) {
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(-100);
                    return responseData;
                }
                MktActivityPO data = mktActivityPOResponseData.getData();

                //兼容vg品牌多品牌入会
                MemberInfoModel infoModel1 = responseData1.getData();
                // Joins the member to the activity's brand so executeActivityVGV2 receives the
                // brand-specific member model.
                MemberInfoModel simpleJoinClub = vgLoginService.simpleJoinClub(httpServletRequest, infoModel1, data.getSysBrandId());
                request.setMemberInfoModel(simpleJoinClub);
                sleep500ms();
                // Called only after the 500 ms pause; the reply is passed straight back.
                return activityManualServiceRpc.executeActivityVGV2(request);

            } else {
                responseData.setCode(-100);
                responseData.setMessage("参数为空");
                return responseData;
            }
        }else{
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
    }

    /**
     * 关注领劵
     * @param request
     * @return
     */
    @RequestMapping(value = "/onlySubscribeActivity",method = RequestMethod.POST)
    public ResponseData<ActivityManualVO> onlySubscribeActivity(ActivityManualVO request, HttpServletRequest httpServletRequest){
        // Claims a follow-to-receive activity. It uses the same session, member, activity, join
        // and pause sequence as the other claim endpoints, then calls subscribeActivityVG.
        ResponseData<ActivityManualVO> responseData = new ResponseData();

        String quatatecSessionId = httpServletRequest.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        request.getMemberInfoModel().setMemberCode(memberCode);


        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(memberCode);
        // Loads the stored member by code; this model, not the client-supplied one, is what is
        // joined to the brand.
        ResponseData<MemberInfoModel> responseData1 = memberInfoApiService.getSingleMemberModel(infoModel);
        if(responseData1.getCode()==SysResponseEnum.SUCCESS.getCode()&&responseData1.getData()!=null){
            if (request != null&&request.getMktActivityId()!=null) {
                ResponseData<MktActivityPO> mktActivityPOResponseData = activityServiceRpc.selectActivityById(request.getMktActivityId());
                if (mktActivityPOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()||mktActivityPOResponseData.getData()==null) {
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(-100);
                    return responseData;
                }
                MktActivityPO data = mktActivityPOResponseData.getData();

                //兼容vg品牌多品牌入会
                MemberInfoModel infoModel1 = responseData1.getData();
                // The activity's sysBrandId, not any brand id sent by the client, decides which
                // brand the member is joined to.
                MemberInfoModel simpleJoinClub = vgLoginService.simpleJoinClub(httpServletRequest, infoModel1, data.getSysBrandId());
                request.setMemberInfoModel(simpleJoinClub);
                sleep500ms();
                // The subscribe claim reply is returned unchanged.
                return activityManualServiceRpc.subscribeActivityVG(request);

            } else {
                responseData.setCode(-100);
                responseData.setMessage("参数为空");
                return responseData;
            }
        }else{
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
    }



    /**
     * 睡眠500ms  同步
     */
    private void sleep500ms() {
        // Blocks the request thread for half a second. All three claim endpoints call it between
        // the join step and the claim call.
        logger.info("休眠0.5s等待es同步");
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {

            // An interruption is only logged; the method returns and the caller continues to the
            // claim without waiting the full delay.
            logger.info("休眠0.5s等待es同步error:{}",e);

        }
    }

    /**
     * 获取优惠卷列表
     * @param couponVO
     * @return
     */
    @RequestMapping(value = "/getCouponListByCondition",method = RequestMethod.POST)
    public ResponseData getCouponListByCondition(CouponListByMemberCodeRequestVO couponVO, HttpServletRequest request) {
        // Builds the member's coupon page. Each coupon gets subscription data, an original-member
        // marker for transferred coupons, and a flag showing whether it is valid right now.
        ResponseData<PageInfo<CouponEntityAndDefinitionBo>> responseData=new ResponseData<>();
        // couponStatus is mandatory; without it the message is set and no code is assigned.
        if (couponVO.getCouponStatus()==null){
            responseData.setMessage("劵类型未输入");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        // StringUtils.isEmpty treats null and "" alike, so a header sent empty is rejected the
        // same as a missing one.
        if(StringUtils.isEmpty(quatatecSessionId)||StringUtils.isEmpty(companyId)||StringUtils.isEmpty(brandId)){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        String  openId = redisTemplateService.stringGetStringByKey("getOpenId"+quatatecSessionId);
        couponVO.setMemberCode(memberCode);
        // companyId has passed the emptiness check but is not checked for digits; Long.parseLong
        // throws NumberFormatException on non-numeric text.
        couponVO.setSysCompanyId(Long.parseLong(companyId));
        // Marks the query as coming from this endpoint, with source value 1.
        couponVO.setQuerySource(1);
        logger.info("我的优惠券查询={}", JSON.toJSONString(couponVO));
        ResponseData<PageInfo<CouponEntityAndDefinitionVO>> couponListByMemeberCode= couponQueryServiceFeign.getCouponListByMemeberCode(couponVO);
        PageInfo<CouponEntityAndDefinitionVO> couponListByMemeberCodeData = couponListByMemeberCode.getData();
        // A reply without data is reported as FAILED; the coupon service's own code is not copied.
        if(couponListByMemeberCodeData==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        couponListByMemeberCode.getData();

        PageInfo<CouponEntityAndDefinitionBo> boPageInfo = new PageInfo<>();

        // Copies the paging properties shared by both PageInfo types; the list is rebuilt below
        // and replaces whatever was copied.
        BeanUtils.copyProperties(couponListByMemeberCodeData,boPageInfo);

        List<CouponEntityAndDefinitionVO> list = couponListByMemeberCodeData.getList();
        List<CouponEntityAndDefinitionBo> entityAndDefinitionBoList = new ArrayList<>();
        for(CouponEntityAndDefinitionVO couponEntityAndDefinitionVO : list){
            CouponEntityAndDefinitionBo couponEntityAndDefinitionBo = new CouponEntityAndDefinitionBo();
            // Looks up subscription-authorization data by the coupon's brand, the session openId,
            // the FIELD_3 menu entry and the coupon code, once per coupon.
            VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = vgCommonService.queryCouponDetailBrandWechatAppletSubscribeDataRedis(couponEntityAndDefinitionVO.getSysBrandId(), openId, WechatSUbscribeMenuEnum.FIELD_3, couponEntityAndDefinitionVO.getCouponCode());
            // Set before copyProperties, which overwrites only the properties the source VO also
            // exposes.
            couponEntityAndDefinitionBo.setVgSubscribeMsgAuthResponseVo(vgSubscribeMsgAuthResponseVo);
            BeanUtils.copyProperties(couponEntityAndDefinitionVO,couponEntityAndDefinitionBo);
            // A null transfer flag clears oldMemberCode, and true sets it to the current member.
            // False leaves whatever copyProperties copied.
            if(couponEntityAndDefinitionVO.getTransfer()==null) {
                couponEntityAndDefinitionBo.setOldMemberCode(null);
            }else if(couponEntityAndDefinitionVO.getTransfer()) {
                couponEntityAndDefinitionBo.setOldMemberCode(memberCode);
            }
            Date currentTime = new Date();
            // Both comparisons are strict: with start 09:00, end 18:00 and now 12:00 the coupon is
            // available, but at exactly 18:00 it is not.
            if((couponEntityAndDefinitionVO.getValidDateStart().compareTo(currentTime))<0&&(couponEntityAndDefinitionVO.getValidDateEnd().compareTo (currentTime))>0){
                couponEntityAndDefinitionBo.setCurrentTimeAvailable(true);
            }else{
                couponEntityAndDefinitionBo.setCurrentTimeAvailable(false);
            }
            entityAndDefinitionBoList.add(couponEntityAndDefinitionBo);
        }
        boPageInfo.setList(entityAndDefinitionBoList);



        logger.info("我的优惠券出参={}", JSON.toJSONString(boPageInfo));

        // Writes false under the coupon red-status key for this member, with expiry value 300,
        // each time the list loads.
        redisClient.set("applet:TemplateInfo:coupenRed:status:" + memberCode, false, 300L);
        responseData.setData(boPageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * 获取优惠券通过转赠页面，不需要判断状态
     * @param couponVO
     * @return
     */
    @RequestMapping(value = "/getCouponListByTransfer",method = RequestMethod.POST)
    public ResponseData getCouponListByTransfer(CouponListByMemberCodeRequestVO couponVO, HttpServletRequest request) {
        // Uses the pagehelper PageInfo type, unlike the coupon list above, to match the transfer
        // query's reply type.
        ResponseData<com.github.pagehelper.PageInfo<CouponEntityAndDefinitionBo>> responseData=new ResponseData<>();
        logger.info("MenberCenterActivityController getCouponListByTransfer start");
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String companyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        if(StringUtils.isEmpty(quatatecSessionId)||StringUtils.isEmpty(companyId)||StringUtils.isEmpty(brandId)){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        // isEmpty also rejects an empty string, where the other handlers reject only null.
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        couponVO.setMemberCode(memberCode);
        couponVO.setSysCompanyId(Long.parseLong(companyId));
        // Unlike the condition query, this one also passes the brand id from the header to the
        // coupon service.
        couponVO.setSysBrandId(Long.parseLong(brandId));
        logger.info("MenberCenterActivityController getCouponListByTransfer memberCode={}", JSON.toJSONString(couponVO));
        ResponseData<com.github.pagehelper.PageInfo<CouponByTransferVO>> couponListByTransfer = couponQueryServiceFeign.getCouponListByTransfer(couponVO);
        com.github.pagehelper.PageInfo<CouponByTransferVO> couponListByMemeberCodeData = couponListByTransfer.getData();
        if(couponListByMemeberCodeData==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        com.github.pagehelper.PageInfo<CouponEntityAndDefinitionBo> boPageInfo = new com.github.pagehelper.PageInfo<>();

        // Copies paging properties from the transfer page; the list is replaced after the loop.
        BeanUtils.copyProperties(couponListByMemeberCodeData,boPageInfo);

        List<CouponByTransferVO> list = couponListByMemeberCodeData.getList();
        List<CouponEntityAndDefinitionBo> entityAndDefinitionBoList = new ArrayList<>();
        // Applies only the oldMemberCode rule from the condition list; no subscription data or
        // availability flag is computed here.
        for(CouponByTransferVO couponByTransferVo: list){
            CouponEntityAndDefinitionBo couponEntityAndDefinitionBo = new CouponEntityAndDefinitionBo();
            BeanUtils.copyProperties(couponByTransferVo,couponEntityAndDefinitionBo);
            if(couponByTransferVo.getTransfer()==null) {
                couponEntityAndDefinitionBo.setOldMemberCode(null);
            }else if(couponByTransferVo.getTransfer()) {
                couponEntityAndDefinitionBo.setOldMemberCode(memberCode);
            }
            entityAndDefinitionBoList.add(couponEntityAndDefinitionBo);
        }
        boPageInfo.setList(entityAndDefinitionBoList);



        logger.info("我的优惠券出参={}", JSON.toJSONString(boPageInfo));

        responseData.setData(boPageInfo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }



    /**
     * 查询劵详情
     * @param couponEntityId
     * @return
     */
    @RequestMapping(value = "/findCouponDetailByCouponId" , method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<CouponDetailResponseVO> findCouponDetailByCouponId(Long couponEntityId) {
        // Returns coupon detail with the definition's validity dates replaced by the entity's own
        // dates.
        ResponseData<CouponDetailResponseVO> responseData=new ResponseData<>();
        // The id is the coupon entity key; it is required, and no session check is made.
        if (couponEntityId==null){
            responseData.setMessage(" 未输入表 id");
            return responseData;
        }
        logger.info("优惠券详情={}", couponEntityId);
        // A detail reply without data is reported as FAILED; its original code is not passed on.
        ResponseData<CouponDetailResponseVO> couponDetail = couponQueryServiceFeign.getCouponDetail(couponEntityId);
        if (couponDetail.getData()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        // The entity carries the dates this coupon instance is valid for. Copying them onto the
        // definition makes the returned definition show those dates.
        Date validDateStart = couponDetail.getData().getCouponEntityPO().getValidDateStart();
        Date validDateEnd = couponDetail.getData().getCouponEntityPO().getValidDateEnd();
        couponDetail.getData().getCouponDefinitionPO().setValidDateStart(validDateStart);
        couponDetail.getData().getCouponDefinitionPO().setValidDateEnd(validDateEnd);
        CouponDetailResponseVO data = couponDetail.getData();
        CouponDefinitionPO couponDefinitionPo = data.getCouponDefinitionPO();
        // Spring's isEmpty(Object) is true for null or "", so for this object it acts as a null
        // check.
        if (!org.springframework.util.StringUtils.isEmpty(couponDefinitionPo)) {
            // Rewrites the applicable brand codes on the definition in mode 2 before it is
            // returned.
            CouponUtils.convertApplicableBrandCodes(couponDefinitionPo, 2);
        }
        logger.info("优惠券详情出参={}", JSON.toJSONString(couponDetail.getData()));
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(couponDetail.getData());
        return responseData;
    }


    @RequestMapping(value = "/findStoreByCoupon" , method = RequestMethod.POST)
    public ResponseData findStoreByCoupon(FindStoreVo vo) {
        // Lists the stores where a coupon can be used, filtered by the caller's region,
        // coordinates and search text. The coupon definition's whitelist or blacklist narrows the
        // result.
        logger.info("获取券适用门店入参：" + JSON.toJSONString(vo));
        ResponseData responseData = new ResponseData();
        try {
            if(vo.getCouponEntityId()==null){
                responseData.setMessage(" 劵id不能为空");
                return responseData;
            }
            // 劵实体 和 定义
            ResponseData<CouponDetailResponseVO> couponDetail = couponQueryServiceFeign.getCouponDetail(vo.getCouponEntityId());
            // Any non-zero code from the coupon service is returned to the caller unchanged.
            if (couponDetail.getCode()!=0){
                return couponDetail;
            }
            CouponDetailResponseVO cVo = couponDetail.getData();
            // 查门店
            SysStoreVo sysStoreVo = new SysStoreVo();
            // When the detail has no data, the method still reports success, with no data set.
            if (null != cVo) {
                // Company, brand and store lists are read from the variant of the definition that
                // carries the list fields.
                CouponDefinitionPOWithBLOBs cp = cVo.getCouponDefinitionPOWithBLOBs();
                sysStoreVo.setSysCompanyId(cp.getSysCompanyId());
                sysStoreVo.setSysBrandId(cp.getSysBrandId());
                sysStoreVo.setProvinceName(vo.getProvinceName());
                sysStoreVo.setCityName(vo.getCityName());
                sysStoreVo.setAreaName(vo.getAreaName());
                // The client's pageNum is passed on as pageNumber.
                sysStoreVo.setPageNumber(vo.getPageNum());
                sysStoreVo.setPageSize(vo.getPageSize());
                sysStoreVo.setLng(vo.getLng());
                sysStoreVo.setLat(vo.getLat());
                sysStoreVo.setSearchName(vo.getSearchName());
                // Lists apply only when the store type is 2. A non-empty whitelist wins; the
                // blacklist is used only when the whitelist is empty. For example, "S1,S2" becomes
                // [S1, S2], with any spaces kept.
                if (cp != null && null != cp.getApplianceStoreType() && cp.getApplianceStoreType() == 2) {
                    if (StringUtils.isNotEmpty(cp.getStoreWhitelist())) {
                        String [] split = cp.getStoreWhitelist().split(",");
                        sysStoreVo.setStoreWhitelist(Arrays.asList(split));
                    } else if (StringUtils.isNotEmpty(cp.getStoreBlacklist())) {
                        String [] split = cp.getStoreBlacklist().split(",");
                        sysStoreVo.setStoreBlacklist(Arrays.asList(split));
                    }
                }
                // Only the data of the store query reply is used; its code is replaced by SUCCESS
                // below.
                ResponseData rs = storeServiceRpc.listStoreByCondition(sysStoreVo);
                responseData.setData(rs.getData());
            }
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            logger.info("获取券适用门店异常：" + e.getMessage());
        }
        return responseData;
    }

    /**
     * 使用优惠劵
     * @param vo
     * @return
     */
    @RequestMapping(value = "/onlineUse" , method = RequestMethod.POST)
    public ResponseData<Object> findCouponDetailByCouponId(CouponOnlineUseRequestVO vo) {
        // Mapped to /onlineUse; it shares a Java name with the detail lookup but is a separate
        // overload with a different parameter type.
        ResponseData<Object> responseData=new ResponseData();
        // Only couponCode is checked; no session lookup is made, and the request goes to the
        // coupon service as received.
        if (vo.getCouponCode()==null){
            responseData.setMessage("未输入劵 code");
            return responseData;
        }
        return couponServiceFeign.onlineUse(vo);
    }


    /**
     * 劵加锁
     * @param vo
     * @return
     */
    @RequestMapping(value = "/lock" , method = RequestMethod.POST)
    public ResponseData<Object> lock(CouponEntityVO vo)  {
        // Forwards the lock request after checking only that couponCode is present; the reply is
        // returned unchanged.
        ResponseData<Object> responseData=new ResponseData();
        if (vo.getCouponCode()==null){
            responseData.setMessage("未输入劵 code");
            return responseData;
        }
        return couponServiceFeign.lock(vo);
    }

    /**
     * 劵解锁
     * @param vo
     * @return
     */
    @RequestMapping(value = "/unlock" , method = RequestMethod.POST)
    public ResponseData<Object> unlock(CouponEntityVO vo)  {
        // Forwards the unlock request under the same single check as lock.
        ResponseData<Object> responseData=new ResponseData();
        if (vo.getCouponCode()==null){
            responseData.setMessage("未输入劵 code");
            return responseData;
        }
        return couponServiceFeign.unlock(vo);
    }

    /**
     * getTaobaoName
     * @param requestVO
     * @return
     */
    @RequestMapping(value = "/getTaobaoName",method = RequestMethod.POST)
    ResponseData<String> getTaobaoName(ActivityManualVO requestVO, HttpServletRequest request){
        // Resolves the member from the session, then forwards the request with only the member
        // code filled in.
        logger.info("enter MenberCenterActivityController getTaobaoName method! ");
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode")   ;
        if(memberCode==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // memberCode is written into the client-supplied member model before forwarding; no other
        // member fields are set.
        requestVO.getMemberInfoModel().setMemberCode(memberCode);
        return couponAuthTmallServiceFeign.getTaobaoName(requestVO);
    }

}
