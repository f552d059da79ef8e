/*
 * Serves the member-center marketing endpoints under /mktcenter. Each one answers with a
 * ResponseData whose code and message tell the client what happened. The activity-list endpoint
 * keeps activities of selected type codes and maps each one to a small item with an image URL. It
 * then sends a red-port record for the member before it returns the list. The upgrade, order,
 * baby-birthday and first-order detail endpoints fetch one activity by code and flatten it into an
 * ActivityAppletBO, prefixing the rich-text info with the configured domain and gathering coupon
 * names. The register and check endpoints mostly forward to the activity service once the member
 * code has been resolved from the session.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.bo.ActivityAppletBO;
import com.quatatec.appletservice.models.bo.AppletActivtyBo;
import com.quatatec.appletserviceimpl.impl.DataQueryService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.RefreshScopeListConfig;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.models.bo.ActivityBO;
import com.quatatec.mktcenterservice.models.bo.ActivityOrderBO;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import com.quatatec.mktcenterservice.models.vo.CheckActivityVo;
import com.quatatec.mktcenterservice.models.vo.MktRedPortRecordVO;
import com.quatatec.mktcenterservice.rpc.ActivityRedPortServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Member-center endpoints for marketing activities. Most calls first resolve the member from the
 * quatatecSessionId header through Redis, then call the activity, brand and member services.
 */
@RestController
@RequestMapping("/mktcenter")
public class MenberCenterMktcenterController {
    /**
     * Activity service client, used by the list, the detail lookups and both membership checks.
     */
    @Autowired
    private ActivityServiceRpc activityServiceRpc;
    /**
     * Supplies the member's service store id, which goes into the red-port record built by
     * getActivityList.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;
    /**
     * String-to-string Redis access. Sessions are resolved through keys built from the
     * quatatecSessionId header, and getActivityList also reads a per-member activity id from it.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Gives the image domain that getActivityList passes to QiNiuUtil.httpUrlCompatible with each
     * activity's detail image.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    /**
     * Holds the configured app id list that gates type-14 activities in getActivityList.
     */
    @Autowired
    private RefreshScopeListConfig refreshScopeListConfig;
    /**
     * Receives the red-port record written at the end of a non-empty activity list request.
     */
    @Autowired
    private ActivityRedPortServiceRpc activityRedPortServiceRpc;
    /**
     * Used only to look up the brand's company id for the red-port record.
     */
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Shared static logger; the endpoints log request and response bodies as JSON through it.
     */
    public  static final Logger logger = LoggerFactory.getLogger(MenberCenterMktcenterController.class);
    /**
     * Local query service that selectActivityOrderById uses in place of the activity service
     * client.
     */
    @Autowired
    private DataQueryService dataQueryService;

    /**
     * Domain from the qiniu.domain property. It is prepended by plain concatenation, with no
     * separator added, to activity info that is rich text and holds no "http".
     */
    @Value("${qiniu.domain}")
    private String DOMAINNAME;
    /**
     * 获取活动列表
     */
    @RequestMapping(value = "/getActivityList", method = RequestMethod.POST)
    public ResponseData getActivityList(ActivityVO vo, HttpServletRequest request){
        // Builds the applet's activity list for one company and brand. It checks the ids, resolves
        // the member and app id from the session, keeps activities whose type is one of the listed
        // codes, then records a red-port update. The updated response object is returned on every
        // path.
        ResponseData responseData = new ResponseData();
        // A missing company id returns at once. Only the message is set, so the code keeps
        // whatever default ResponseData has.
        if(vo.getSysCompanyId()==null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        // Brand id is required as well. It is used later for the brand lookup and for the Redis
        // key of the member's activity id.
        if(vo.getSysBrandId() == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        String quatatecSessionId = request.getHeader("quatatecSessionId");

        // With no session header the member cannot be identified, so the call fails with the
        // FAILED code before any Redis read.
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // The member code is stored under the session id followed by the literal "memberCode". A
        // session "s1" reads the key "s1memberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A session that has no member code gets code -100 instead of FAILED, which lets the
        // client tell this case apart from a missing header.
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        // The app id key puts the prefix first ("getAppId" + session). It may be null. The value
        // is used only to gate type-14 activities below.
        String appId = redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        logger.info("redisTemplateServiceAppId={}",appId);



        logger.info("会员活动入参={}",JSON.toJSONString(vo));
        // The activity service filters activities by the fields in vo. A null data list skips all
        // mapping and goes to the empty-data failure at the end.
        ResponseData<List<ActivityVO>> listResponseData = activityServiceRpc.getActivityListVg(vo);
        logger.info("会员活动={}",JSON.toJSONString(listResponseData.getData()));
        List<AppletActivtyBo> list = new ArrayList<>();
        if(listResponseData.getData()!=null){
            // Each activity with a recognised type yields one AppletActivtyBo carrying the same
            // five fields. Activities of other types are dropped without error.
            for(ActivityVO  activityVO: listResponseData. getData()){
                AppletActivtyBo appletActivtyBo = new AppletActivtyBo();
                // A null type on any activity aborts the whole request with a FAILED "activity
                // ended" message. Items already collected for earlier activities are discarded.
                if(activityVO.getActivityType()!=null){
                    // Types 2, 18, 5, 11, 12, 13, 15, 16 and 23 are added unconditionally. The
                    // checks are independent ifs, so at most one of them matches a given type
                    // value.
                    if(activityVO.getActivityType()==2){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==18){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==5){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==11){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==12){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==13){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }

                    // The configured app id list is read again for every activity that has a type.
                    // A null list means type-14 activities are never added.
                    List<String> configAppid = refreshScopeListConfig.getCONFIG_APPID();
                    logger.info("configAppid={}",JSON.toJSONString(configAppid));
                    if(configAppid!=null){
                        for(String configAppids: configAppid){
                            // StringUtils.equals handles nulls, so a null app id matches only a
                            // null entry in the list. Any other app id must equal an entry
                            // exactly, case included.
                            if(StringUtils.equals(appId, configAppids)){
                                // A type-14 activity is added once for every configured entry
                                // equal to the session's app id. This is the one type whose
                                // visibility depends on which app the session came from.
                                if(activityVO.getActivityType()==14){
                                    appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                                    appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                                    appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                                    appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                                    appletActivtyBo.setActivityType(activityVO.getActivityType());
                                    list.add(appletActivtyBo);
                                }
                            }
                        }
                    }

                    if(activityVO.getActivityType()==15){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==16){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                    if(activityVO.getActivityType()==23){
                        appletActivtyBo.setMktActivityId(activityVO.getMktActivityId());
                        appletActivtyBo.setActivityCode(activityVO.getActivityCode());
                        appletActivtyBo.setActivityInfo(activityVO.getActivityInfo());
                        appletActivtyBo.setOpenPhtoUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),activityVO.getActivityDetailImg()));
                        appletActivtyBo.setActivityType(activityVO.getActivityType());
                        list.add(appletActivtyBo);
                    }
                }else {
                    responseData.setMessage("很抱歉，活动已经结束了");
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
            }

            // The brand record is fetched to supply the company id. The code dereferences its data
            // directly, so it relies on the brand existing.
            ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(vo.getSysBrandId());
            Long sysCompanyId = brandByID.getData().getSysCompanyId();
            // The service store id is looked up by member code and copied into the red-port record
            // as returned, which may include null.
            Long serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();
            // The key is built by string concatenation from left to right, so the trailing 1 is
            // appended as a character, not added. Member "M9" with brand 7 reads "M971".
            String mktActivityId = redisTemplateService.stringGetStringByKey(memberCode + vo.getSysBrandId()+1);

            MktRedPortRecordVO mktRedPortRecordVO = new MktRedPortRecordVO();

            // The record is sent with type 1 and with the member, company, brand and service store
            // of this request.
            mktRedPortRecordVO.setType(1);
            mktRedPortRecordVO.setMemberCode(memberCode);
            mktRedPortRecordVO.setSysCompanyId(sysCompanyId);
            mktRedPortRecordVO.setSysBrandId(vo.getSysBrandId());
            // The activity id is set only when the Redis value is non-blank. A non-numeric value
            // would make Long.valueOf throw NumberFormatException.
            if(StringUtils.isNotBlank(mktActivityId)){
                mktRedPortRecordVO.setMktActivityId(Long.valueOf(mktActivityId));
            }
            mktRedPortRecordVO.setServiceStoreId(serviceStoreId);
            logger.info("updateRedPort={}",JSON.toJSONString(mktRedPortRecordVO));

            // The update runs even when the filtered list is empty, so a successful list call
            // always produces a red-port update. Its result is not checked.
            activityRedPortServiceRpc.updateRedPort(mktRedPortRecordVO);

            // Success is returned with the filtered items in the order the activity service gave
            // them. The list may be empty.
            responseData.setData(list);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }

        // Reached only when the activity service returned null data.
        responseData.setMessage("返回数据为空");
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }

    /**
     * Returns the activity's display fields for an activity code, such as times, points, name and
     * coupon names, built into an ActivityAppletBO. The declared ActivityBO return type is not
     * what is actually put in the body.
     */
    @RequestMapping(value = "/selectActivityUpgradesById", method ={RequestMethod.POST,RequestMethod.GET})
    public ResponseData<ActivityBO> selectActivityUpgradesById(String activityCode){
        ResponseData responseData = new ResponseData();
        // A null code returns with only a message set. An empty string still goes to the service.
        if(activityCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        ActivityAppletBO activityAppletBO = new ActivityAppletBO();
        ResponseData<ActivityBO> boResponseData = activityServiceRpc.selectActivityUpgradesById(activityCode);
        ActivityBO data = boResponseData.getData();
        // An activity that is not found counts as success with null data, not as a failure.
        if(data == null){
            responseData.setData(null);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }
        // Info is rewritten only when it is rich text (type 1) and holds no "http" anywhere. With
        // DOMAINNAME "d/" and info "a.html" the result is "d/a.html". Text that already holds
        // "http", or plain content, is copied unchanged.
        if(data.getActivityVO().getActivityInfo() !=null){
            String actInfo = data.getActivityVO().getActivityInfo();
            if(actInfo.indexOf("http") == -1 && data.getActivityVO().getActivityInfoType()!=null
                    && data.getActivityVO().getActivityInfoType()==1){
                activityAppletBO.setActivityInfo(DOMAINNAME + actInfo);
            }else{
                activityAppletBO.setActivityInfo(actInfo);
            }
        }
        activityAppletBO.setStartTime(data.getActivityVO().getStartTime()); //开始时间
        activityAppletBO.setEndTime(data.getActivityVO().getEndTime());   //结束时间
        // Passing null as the default to defaultIfNull returns the value as it is, so these fields
        // are copied directly and nulls stay null.
        activityAppletBO.setPoints(ObjectUtils.defaultIfNull(data.getActivityVO().getPoints(),null)); //送的积分
        activityAppletBO.setActivityName(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityName(),null)); //活动名称
        activityAppletBO.setLongTerm(ObjectUtils.defaultIfNull(data.getActivityVO().getLongTerm(),null)); //是否长期
        activityAppletBO.setActivityInfoType(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityInfoType(),null)); //活动信息：0 内容；1 富文本

        List<String> getCouponName = new ArrayList<>();
        // A null coupon list gives a null couponName, while an empty list gives an empty one. Each
        // entry is expected to carry a coupon definition, since its name is read without a check.
        if(data.getCouponEntityAndDefinitionVOList()==null){
            activityAppletBO.setCouponName(null);
        }else {
            for(CouponDetailResponseVO couponDetailResponseVO : data.getCouponEntityAndDefinitionVOList()){
                getCouponName.add(couponDetailResponseVO.getCouponDefinitionPO().getCouponName());
            }
            activityAppletBO.setCouponName(getCouponName);
        }

        responseData.setData(activityAppletBO);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Same flattening as selectActivityUpgradesById, but the data comes from DataQueryService, and
     * the integral type and multiple are copied as well.
     */
    @RequestMapping(value="/selectActivityOrderById",method={RequestMethod.POST,RequestMethod.GET})
    public ResponseData<ActivityBO> selectActivityOrderById(String activityCode){
        ResponseData responseData = new ResponseData();
        if(activityCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        ActivityAppletBO activityAppletBO = new ActivityAppletBO();
        // Takes an ActivityOrderBO from the local query service rather than a ResponseData
        // wrapper, so a null result means the activity was not found.
        ActivityOrderBO data = dataQueryService.selectActivityOrderById2C(activityCode);
        logger.info("data={}",JSON.toJSONString(data));
        // A missing activity is reported as success with null data, the same as in the upgrade
        // endpoint.
        if(data == null){
            responseData.setData(null);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }
        if(data.getActivityVO().getActivityInfo() !=null) {
            String actInfo = data.getActivityVO().getActivityInfo();
            if(actInfo.indexOf("http") == -1 && data.getActivityVO().getActivityInfoType()!=null
                    && data.getActivityVO().getActivityInfoType()==1){
                activityAppletBO.setActivityInfo(DOMAINNAME + actInfo);
            }else{
                activityAppletBO.setActivityInfo(actInfo);
            }
        }
        activityAppletBO.setStartTime(data.getActivityVO().getStartTime()); //开始时间
        activityAppletBO.setEndTime(data.getActivityVO().getEndTime());   //结束时间
        activityAppletBO.setPoints(ObjectUtils.defaultIfNull(data.getActivityVO().getPoints(),null)); //送的积分
        activityAppletBO.setActivityName(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityName(),null)); //活动名称
        activityAppletBO.setLongTerm(ObjectUtils.defaultIfNull(data.getActivityVO().getLongTerm(),null)); //是否长期
        activityAppletBO.setActivityInfoType(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityInfoType(),null)); //活动信息：0 内容；1 富文本
        // These two fields are copied only by this endpoint, because the order activity is the one
        // that carries an integral type and multiple.
        activityAppletBO.setMktIntegralType(data.getActivityVO().getMktIntegralType());
        activityAppletBO.setMultiple(data.getActivityVO().getMultiple());

        List<String> getCouponName = new ArrayList<>();
        if(data.getCouponEntityAndDefinitionVOList()==null){
            activityAppletBO.setCouponName(null);
        }else {
            for(CouponDetailResponseVO couponDetailResponseVO : data.getCouponEntityAndDefinitionVOList()){
                getCouponName.add(couponDetailResponseVO.getCouponDefinitionPO().getCouponName());
            }
            activityAppletBO.setCouponName(getCouponName);
        }
        responseData.setData(activityAppletBO);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Baby-birthday version of the detail lookup, accepting POST only. The not-found case sets
     * null data inside the if/else and shares the success code set after it.
     */
    @RequestMapping(value="/selectActivityBabyBirthdayById",method=RequestMethod.POST)
    public ResponseData<ActivityBO> selectActivityBabyBirthdayById(String activityCode){
        ResponseData responseData = new ResponseData();
        if(activityCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        ActivityAppletBO activityAppletBO = new ActivityAppletBO();
        // The service's ResponseData wrapper is unpacked here. Its own code and message are
        // replaced by the SUCCESS values set at the end.
        ResponseData<ActivityBO> boResponseData = activityServiceRpc.selectActivityBabyBirthdayById(activityCode);
        ActivityBO data = boResponseData.getData();
        if(data != null){
            if(data.getActivityVO().getActivityInfo() !=null){
                String actInfo = data.getActivityVO().getActivityInfo();
                if(actInfo.indexOf("http") == -1 && data.getActivityVO().getActivityInfoType()!=null
                        && data.getActivityVO().getActivityInfoType()==1){
                    activityAppletBO.setActivityInfo(DOMAINNAME + actInfo);
                }else{
                    activityAppletBO.setActivityInfo(actInfo);
                }
            }
            activityAppletBO.setStartTime(data.getActivityVO().getStartTime()); //开始时间
            activityAppletBO.setEndTime(data.getActivityVO().getEndTime());   //结束时间
            activityAppletBO.setPoints(ObjectUtils.defaultIfNull(data.getActivityVO().getPoints(),null)); //送的积分
            activityAppletBO.setActivityName(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityName(),null)); //活动名称
            activityAppletBO.setLongTerm(ObjectUtils.defaultIfNull(data.getActivityVO().getLongTerm(),null)); //是否长期
            activityAppletBO.setActivityInfoType(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityInfoType(),null)); //活动信息：0 内容；1 富文本

            List<String> getCouponName = new ArrayList<>();
            if(data.getCouponEntityAndDefinitionVOList()==null){
                activityAppletBO.setCouponName(null);
            }else {
                for(CouponDetailResponseVO couponDetailResponseVO : data.getCouponEntityAndDefinitionVOList()){
                    getCouponName.add(couponDetailResponseVO.getCouponDefinitionPO().getCouponName());
                }
                activityAppletBO.setCouponName(getCouponName);
            }
            responseData.setData(activityAppletBO);
        }else{
            responseData.setData(null);
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * First-order version of the detail lookup. The info rewrite gives the same results as the
     * other detail endpoints, and the data is logged as JSON before it is mapped.
     */
    @RequestMapping(value="/selectActivityFirstOrderById",method={RequestMethod.POST,RequestMethod.GET})
    public ResponseData<ActivityBO> selectActivityFirstOrderById(String activityCode){
        ResponseData responseData = new ResponseData();
        if(activityCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        ActivityAppletBO activityAppletBO = new ActivityAppletBO();
        ResponseData<ActivityBO> boResponseData = activityServiceRpc.selectActivityFirstOrderById(activityCode);
        ActivityBO data = boResponseData.getData();
        logger.info("data={}",JSON.toJSONString(data));
        if(null != data){
            if(data.getActivityVO().getActivityInfo() !=null){
                String actInfo = data.getActivityVO().getActivityInfo();
                // The rich-text condition is checked in full here, so the nested check below
                // always holds. A type-1 info without "http" gets the domain prefix, and
                // everything else is copied as is.
                if(actInfo.indexOf("http") == -1 && data.getActivityVO().getActivityInfoType()!=null
                        && data.getActivityVO().getActivityInfoType()==1){
                    if (data.getActivityVO().getActivityInfoType()==1){
                    activityAppletBO.setActivityInfo(DOMAINNAME + actInfo);
                    }}else{
                    activityAppletBO.setActivityInfo(actInfo);
                }
            }
            activityAppletBO.setStartTime(data.getActivityVO().getStartTime()); //开始时间
            activityAppletBO.setEndTime(data.getActivityVO().getEndTime());   //结束时间
            activityAppletBO.setPoints(ObjectUtils.defaultIfNull(data.getActivityVO().getPoints(),null)); //送的积分
            activityAppletBO.setActivityName(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityName(),null)); //活动名称
            activityAppletBO.setLongTerm(ObjectUtils.defaultIfNull(data.getActivityVO().getLongTerm(),null)); //是否长期
            activityAppletBO.setActivityInfoType(ObjectUtils.defaultIfNull(data.getActivityVO().getActivityInfoType(),null)); //活动信息：0 内容；1 富文本

            List<String> getCouponName = new ArrayList<>();
            if(data.getCouponEntityAndDefinitionVOList()==null)
            {
                activityAppletBO.setCouponName(null);
            }else {
                for(CouponDetailResponseVO couponDetailResponseVO : data.getCouponEntityAndDefinitionVOList()){
                    getCouponName.add(couponDetailResponseVO.getCouponDefinitionPO().getCouponName());
                }
                activityAppletBO.setCouponName(getCouponName);
            }
            responseData.setData(activityAppletBO);
        }else{
            responseData.setData(null);
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * Returns the activity service's response for the register activity as it is, with no
     * remapping, after the same null-code check.
     */
    @RequestMapping(value="/selectActivityRegisterById",method={RequestMethod.POST,RequestMethod.GET})
    public ResponseData<ActivityBO> selectActivityRegisterById(String activityCode){
        ResponseData responseData = new ResponseData();
        if(activityCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        return activityServiceRpc.selectActivityRegisterById(activityCode);
    }

    /**
     * 检测当前活动是否有对应的会员
     */
    @RequestMapping(value = "/checkNowActivityIsHaveMember", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<CheckActivityVo> checkNowActivityIsHaveMember(HttpServletRequest request, String mktActivityId) {
        // Tells whether the session's member already belongs to the given activity. A missing
        // header or member code gives the same two failures used by getActivityList.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");

        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Clients may send the literal text "undefined" as the id. It is answered locally with
        // isHaveMember false and the SUCCESS code, and the service is not called.
        if ("undefined".equals(mktActivityId)) {
            CheckActivityVo checkActivityVo = new CheckActivityVo();
            checkActivityVo.setIsHaveMember(Boolean.FALSE);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(checkActivityVo);
            return responseData;
        }
        // Any other id must parse as a long. A null or non-numeric value makes Long.valueOf throw
        // NumberFormatException before the service call.
        return activityServiceRpc.checkNowActivityIsHaveMember(Long.valueOf(mktActivityId), memberCode);
    }

    /**
     * 检测当前品牌是否有会员信息
     */
    @RequestMapping(value = "/checkNowBrandIsHaveMember", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<CheckActivityVo> checkNowBrandIsHaveMember(HttpServletRequest request, Long sysBrandId) {
        // Brand-level version of the membership check. It resolves the member the same way, then
        // forwards the brand id, which is passed on even when it is null.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return activityServiceRpc.checkNowBrandIsHaveMember(sysBrandId, memberCode);
    }
}
