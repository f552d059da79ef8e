/*
 * Exposes HTTP endpoints under /memberWxStoreInterfce that check request fields, fill in data from
 * remote member, coupon, activity, store, merchant, brand and public-account services, and hand
 * back those services' ResponseData or Result replies. Most handlers pass straight through. The
 * ones with several steps are card opening, electronic-card opening and points or balance changes.
 * Card opening makes a follow call, then the card call, then runs an activity for the brand found
 * by app id. Electronic-card opening first finds or creates an error record, then updates it on
 * failure or deletes it on success. Points or balance changes read the member's totals first so
 * overdrafts are rejected.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.OpenCardeModels;
import com.quatatec.appletservice.models.po.MemberInfoModelPO;
import com.quatatec.appletservice.models.po.MemberSysAccountPO;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVo;
import com.quatatec.appletserviceimpl.impl.vg.TestVGLoginServiceImpl;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysCompanyPo;
import com.quatatec.centerstageservice.models.po.SysMerchantStoreRelPo;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.MerchantInfoRequestVO;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.CompanyServiceRpc;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.SysMerchantServiceRpc;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStocksRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStocksResponseVO;
import com.quatatec.connectorservice.entity.yzw.IntegralOrderRequestVo;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.couponfacade.models.vo.CouponListByMemberCodeRequestVO;
import com.quatatec.couponfacade.models.vo.CouponOnlineUseRequestVO;
import com.quatatec.customized.facade.interfaces.IntegralMallServiceFeign;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.GetMemberDeductionInfo;
import com.quatatec.members.facade.service.api.IntegralChangeApiService;
import com.quatatec.members.facade.service.api.MallOpenCardService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.MiniProgramFocusOnService;
import com.quatatec.members.facade.service.api.MiniProgramOpenCardService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.service.card.request.FocusOnRequestModel;
import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.request.MallOpenCardRequestVo;
import com.quatatec.members.facade.service.card.request.RequestOpenCardModel;
import com.quatatec.members.facade.service.card.response.FocusOnResponseModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;
import com.quatatec.members.facade.service.card.response.MallOpenCardResponseVo;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.members.facade.service.electcard.ElectCardConfigApiService;
import com.quatatec.members.facade.service.electcard.MbrElectCardOpenErrorRpcService;
import com.quatatec.members.facade.service.electcard.MemberElectCardOpenCardApiService;
import com.quatatec.members.facade.service.qywxapi.CompanyMemberApiService;
import com.quatatec.members.facade.vo.MbrElectCardOpenErrorVo;
import com.quatatec.members.facade.vo.MbrElectCardVO;
import com.quatatec.members.facade.vo.MemberElectCardRequestVo;
import com.quatatec.members.facade.vo.MemberElectCardResponseVo;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.vo.ActivityManualVO;
import com.quatatec.mktcenterservice.models.vo.ActivityVO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityManualServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no request data in fields, only the logger and injected clients, so one bean instance can
 * serve concurrent requests. Handlers do not call each other; each one is a separate entry point.
 */
@RestController
@RequestMapping("/memberWxStoreInterfce")
public class MemberWxStoreInterfceController {

    private static final Logger log = LoggerFactory.getLogger(MemberWxStoreInterfceController.class);

    @Autowired
    private ActivityManualServiceRpc activityManualServiceRpc;

    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;

    @Autowired
    private CouponServiceFeign couponServiceFeign;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private MemberLevelApiService memberLevelApiService;//体系定义

    @Autowired
    private LoginService loginService;

    @Autowired
    private MiniProgramOpenCardService miniProgramOpenCardService;

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private MiniProgramFocusOnService focusByMiniProgram;

    @Autowired
    private WxAppletApiService wxAppletApiService;//后台会员通用查询接口

    @Autowired
    private MemberElectCardOpenCardApiService memberElectCardOpenCardApiService;

    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;

    @Autowired
    private IntegralChangeApiService integralChangeApiService;

    @Autowired
    private CompanyServiceRpc companyServiceRpc;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    /**
     * A second injection of the same service type as memberInfoApiService. Because this field's
     * name matches the type's simple name, Java reads calls such as
     * MemberInfoApiService.getMemberDeductionInfo in this class as calls on this field, not as
     * static calls on the type.
     */
    @Autowired
    private MemberInfoApiService MemberInfoApiService;

    @Autowired
    private CompanyMemberApiService companyMemberApiService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private MallOpenCardService mallOpenCardService;

    @Autowired
    private IntegralMallServiceFeign integralMallServiceFeign;

    /**
     * Used only by getStocks, which forwards stock queries to this connector client.
     */
    @Autowired
    private OutOfConnectServiceFeign huaiRenService;

    @Autowired
    private SysMerchantServiceRpc sysMerchantServiceRpc;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    @Autowired
    private MbrElectCardOpenErrorRpcService mbrElectCardOpenErrorRpcService;

    @Autowired
    private ElectCardConfigApiService electCardConfigApiService;

    /**
     * Injected by its concrete class, not by an interface, and used only by the openCardMenbrClub
     * endpoint.
     */
    @Autowired
    private TestVGLoginServiceImpl testVGLoginService;

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    /**
     * 绑定token
     *
     * @param request
     * @return
     */
    @RequestMapping("/getToken")
    public ResponseData getToken(HttpServletRequest request) {
        // Swaps a stage token for an account view. The header token is decoded into a
        // SysAccountPO, a new token is signed from that account, and company and brand names and
        // codes are looked up by the ids the account carries. All of it goes into a
        // MemberSysAccountPO.
        ResponseData responseData = new ResponseData();
        // The token comes from the stageToken request header. A missing header returns a failure
        // with null data before any decoding is tried.
        String stageToken = request.getHeader("stageToken");
        if (stageToken == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("没有获取 token");
            responseData.setData(null);
            return responseData;
        }
        // A null decode result is treated as "no permission" and ends the call with a failure
        // response.
        SysAccountPO sysAccountPO = (SysAccountPO) JWTUtil.unsign(stageToken, SysAccountPO.class);
        if (sysAccountPO == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户没有权限");
            responseData.setData(null);
            return responseData;
        }
        log.info("MemberWxStoreInterfceController#getToken sysAccountPO:{}", JSON.toJSONString(sysAccountPO));
        // A new token is signed for the same account with the JWTUtil.TTLMILLIS lifetime. The
        // caller gets this new token back, not the incoming stage token.
        String token = JWTUtil.sign(sysAccountPO, JWTUtil.TTLMILLIS.intValue());

        // Company and brand are looked up by the ids decoded from the token, so the names returned
        // match the token's account and not any request parameter.
        ResponseData<SysCompanyPo> companyById = companyServiceRpc.getCompanyById(sysAccountPO.getSysCompanyId());


        ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(sysAccountPO.getBrandId());


        String brandName = brandByID.getData().getBrandName();


        String brandCode = brandByID.getData().getBrandCode();


        SysCompanyPo companyByIdData = companyById.getData();

        String companyName = companyByIdData.getCompanyName();

        // The response object mixes values copied from the token (company id, brand id, name,
        // account code) with values from the two lookups (company name and code, brand name and
        // code).
        MemberSysAccountPO memberSysAccountPO = new MemberSysAccountPO();
        memberSysAccountPO.setToken(token);
        memberSysAccountPO.setCompanyName(companyName);
        memberSysAccountPO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        memberSysAccountPO.setBrandId(sysAccountPO.getBrandId());
        memberSysAccountPO.setName(sysAccountPO.getName());

        memberSysAccountPO.setCompanyCode(companyByIdData.getCompanyCode());
        memberSysAccountPO.setBrandName(brandName);
        memberSysAccountPO.setBrandCode(brandCode);

        memberSysAccountPO.setAccountCode(sysAccountPO.getAccountCode());

        // The null case already returned above, so this branch returns the success code with the
        // assembled account.
        if (sysAccountPO != null) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("用户已有权限");
            responseData.setData(memberSysAccountPO);
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("用户没有权限");
            responseData.setData(null);
        }

        return responseData;
    }


    /**
     * 体系定义
     *
     * @param mbrLevelId
     * @return
     */
    @RequestMapping(value = "/queryLevelModel", method = RequestMethod.POST)
    public ResponseData<MbrLevelModel> queryLevelModel(Long mbrLevelId) {

        // A missing level id returns a wrapper that has only a message set. No code is assigned,
        // and the level service is not called.
        ResponseData responseData = new ResponseData();

        if (mbrLevelId == null) {
            responseData.setMessage("请输入等级id");
            return responseData;
        }

        log.info("微商城会员体系定义={}", mbrLevelId);

        // The level service's reply is returned as is, including its code and data.
        return memberLevelApiService.queryLevelModel(mbrLevelId);

    }


    @RequestMapping(value = "/getMemberModelInfo", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> getMemberModelInfo(MemberInfoModel memberInfoModel) {

        // No checks are made here; the model is forwarded as the query condition and the member
        // service's reply is returned unchanged.
        return memberInfoApiService.getMemberModel(memberInfoModel);
    }


    @RequestMapping(value = "/getSingleMemberModelInfo", method = RequestMethod.POST)
    public ResponseData<MemberInfoModelPO> findMemberModelInfo(MemberInfoModel memberInfoModel) {
        // Builds a MemberInfoModelPO from the single-member lookup, then resolves the store and
        // merchant for that member. The merchant id starts as the request's brand id and is
        // replaced only when a merchant lookup succeeds.
        log.info("MemberWxStoreInterfceController#getSingleMemberModelInfo:{}", JSON.toJSONString(memberInfoModel));
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("MemberWxStoreInterfceController#getSingleMemberModelInfo singleMemberModel:{}", JSON.toJSONString(singleMemberModel));

        MemberInfoModelPO result = new MemberInfoModelPO();
        // The merchant id defaults to the request's brand id. It stays that way when no member is
        // found or when the merchant lookup does not return the success code.
        result.setMerchantId(memberInfoModel.getBrandId());

        // When no member matches, the result carries only the default merchant id, and no store or
        // merchant lookups are made.
        if (singleMemberModel.getData() == null) {
            return new ResponseData(result);
        }
        // Spring copies properties with matching names and compatible types from the member model
        // onto the result. Properties the member model lacks keep their existing values, so the
        // merchant id set above survives unless the source has one too.
        BeanUtils.copyProperties(singleMemberModel.getData(), result);
        log.info("MemberWxStoreInterfceController#getSingleMemberModelInfo result:{}", JSON.toJSONString(result));

        if (singleMemberModel != null) {

            // The service store is preferred over the store where the card was opened. For
            // example, service store 12 with opening store 7 gives 12; service store null with
            // opening store 7 gives 7.
            Long serviceStoreId = singleMemberModel.getData().getServiceStoreId();

            Long openCardStoreId = singleMemberModel.getData().getOpenCardStoreId();

            Long storeIdParam = null;

            if (serviceStoreId == null) {
                storeIdParam = openCardStoreId;
            } else {
                storeIdParam = serviceStoreId;
            }
            log.info("storeServiceRpc # getStoreById:{}", storeIdParam);
            ResponseData<SysStorePo> storeById = storeServiceRpc.getStoreById(storeIdParam);


            // The store id is set only when the store lookup returns data; otherwise the result's
            // store id is whatever the bean copy left there.
            if (storeById != null && storeById.getData() != null) {
                result.setStoreId(storeById.getData().getStoreId());
            }


            // The brand id here is read from the result after the property copy, so it is the
            // member record's brand, not the brand id the request carried.
            MerchantInfoRequestVO merchantInfoRequestVO = new MerchantInfoRequestVO();
            merchantInfoRequestVO.setBrandId(result.getBrandId());
            merchantInfoRequestVO.setSysStoreId(storeIdParam);
            ResponseData<SysMerchantStoreRelPo> merchantByMemberStoreId
                    = sysMerchantServiceRpc.getMerchantByMemberStoreId(merchantInfoRequestVO);
            // The merchant id is replaced only on the success code. For example, request brand 5
            // with a merchant lookup that succeeds with merchant 88 yields 88; any other code
            // leaves 5.
            if (SysResponseEnum.SUCCESS.getCode() == merchantByMemberStoreId.getCode()) {
                log.info("MemberWxStoreInterfceController#getSingleMemberModelInfo merchantByMemberStoreId:{}",
                        JSON.toJSONString(merchantByMemberStoreId));

                result.setMerchantId(merchantByMemberStoreId.getData().getSysMerchantId());
            }
        }
        return new ResponseData(result);
    }

    /**
     * 获取前端当前输入的会员信息后页面往上弹出的活动之后再调用
     *
     * @param vo
     * @return
     */
    @RequestMapping(value = "/getActivityByMemberInfo", method = RequestMethod.POST)
    public ResponseData<List<ActivityVO>> getActivityByMemberInfo(ActivityManualVO vo) {

        // Three request fields are required. vo.getMemberInfoModel() is dereferenced straight
        // away, so the request must include the member model. Each failed check returns a wrapper
        // with only a message.
        ResponseData responseData = new ResponseData();
        if (vo.getMemberInfoModel().getBrandId() == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        if (vo.getMemberInfoModel().getMemberCode() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        if (vo.getActivityType() == null) {
            responseData.setMessage("活动类别未输入");
            return responseData;
        }


        // Both store ids are fetched from the member service by member code and cast to Long. This
        // replaces any store ids the client sent, so the activity query uses the stored values.
        Long openCardStoreId = (Long) wxAppletApiService.getOpenCardStoreId(vo.getMemberInfoModel().getMemberCode()).getData();
        Long serviceStoreId = (Long) wxAppletApiService.getServiceStoreId(vo.getMemberInfoModel().getMemberCode()).getData();

        log.info("领劵openCardStoreId={} , 领劵serviceStoreId={}" , openCardStoreId,serviceStoreId);

        // The store ids must be set on the member model before forwarding, because the activity
        // service reads them from this same object.
        vo.getMemberInfoModel().setServiceStoreId(serviceStoreId);
        vo.getMemberInfoModel().setOpenCardStoreId(openCardStoreId);

        return activityManualServiceRpc.getActivityByMemberInfo(vo);
    }


    /**
     * 领券中心给会员领券
     *
     * @param vo
     * @return
     */
    @RequestMapping(value = "/onlyexecuteActivity", method = RequestMethod.POST)
    public ResponseData onlyexecuteActivity(ActivityManualVO vo) {
        // No field checks are made here; the whole VO is logged and passed to the activity service
        // to claim coupons for the member.
        log.info("领券中心领取={}", JSON.toJSONString(vo));
        return activityManualServiceRpc.executeActivity(vo);
    }


    /**
     * 小程序下的劵查询
     *
     * @param vo
     * @return
     */
    @RequestMapping(value = "/getCouponListByCondition", method = RequestMethod.POST)
    public ResponseData getCouponListByCondition(CouponListByMemberCodeRequestVO vo) {
        // Member code, page number, page size and coupon status are all required, checked in that
        // order. The first missing field returns a message-only wrapper.
        ResponseData responseData = new ResponseData();

        if (vo.getMemberCode() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        if (vo.getPageNumber() == null) {
            responseData.setMessage("请输入页数");
            return responseData;
        }
        if (vo.getPageSize() == null) {
            responseData.setMessage("请输入一页数");
            return responseData;
        }
        if (vo.getCouponStatus() == null) {
            responseData.setMessage("劵类型未输入");
            return responseData;
        }
        // The query source is fixed to 1 for this endpoint, overriding any value the client sent,
        // before the request goes to the coupon query service.
        vo.setQuerySource(1);
        log.info("我的优惠券查询={}", JSON.toJSONString(vo));
        return couponQueryServiceFeign.getCouponListByMemeberCode(vo);
    }


    /**
     * 根据劵的id来查劵的详情
     *
     * @param couponEntityId
     * @return
     */
    @RequestMapping(value = "/findCouponDetailByCouponId", method = RequestMethod.POST)
    public ResponseData<CouponDetailResponseVO> findCouponDetailByCouponId(Long couponEntityId) {
        // A null coupon entity id returns a message-only wrapper without calling the coupon
        // service.
        ResponseData responseData = new ResponseData();
        if (couponEntityId == null) {
            responseData.setMessage(" 劵id");
            return responseData;
        }
        log.info("优惠券详情={}", couponEntityId);

        return couponQueryServiceFeign.getCouponDetail(couponEntityId);

    }

    /**
     * 劵验证核销
     *
     * @return
     */
    @RequestMapping(value = "/onlineUse", method = RequestMethod.POST)
    public ResponseData<Object> findCouponDetailByCouponId(CouponOnlineUseRequestVO vo) {
        // This overloads the method name of the detail lookup; Spring maps it by the /onlineUse
        // path, and Java tells the two apart by parameter type. A null coupon code returns a
        // message-only wrapper.
        ResponseData responseData = new ResponseData();
        if (vo.getCouponCode() == null) {
            responseData.setMessage("未输入劵 code");
            return responseData;
        }

        log.info("线上劵核销={}" , JSON.toJSONString(vo));

        // The coupon service carries out the online redemption, and its reply is returned
        // unchanged.
        return couponServiceFeign.onlineUse(vo);

    }

    @RequestMapping(value = "/lock", method = RequestMethod.POST)
    public ResponseData<Object> lock(CouponEntityVO vo) {
        // Only the coupon code is checked before the VO goes to the coupon service's lock
        // operation. The unlock endpoint below applies the same check.
        ResponseData responseData = new ResponseData();
        if (vo.getCouponCode() == null) {
            responseData.setMessage("未输入劵 code");
            return responseData;
        }

        return couponServiceFeign.lock(vo);

    }

    @RequestMapping(value = "/unlock", method = RequestMethod.POST)
    public ResponseData<Object> unlock(CouponEntityVO vo) {
        // Same check as lock; the VO goes to the coupon service's unlock operation.
        ResponseData responseData = new ResponseData();
        if (vo.getCouponCode() == null) {
            responseData.setMessage("未输入劵 code");
            return responseData;
        }

        return couponServiceFeign.unlock(vo);

    }


    /**
     * 刷新接口地址
     *
     * @param appId
     * @return
     */
    @RequestMapping("/refreshtoInterface")
    public ResponseData<AppletRefreshtoInterfaceBo> refreshtoInterface(String appId) {
        // The app id is passed to the login service without checks.
        return loginService.refreshtoInterface(appId);
    }

    /**
     * 常规微信小程序开卡入口
     *
     * @param openCardeModels
     * @return
     */
    @RequestMapping("/openCardMenbr")
    public ResponseData openCardMenbr(@RequestBody OpenCardeModels openCardeModels) {
        // Opens a member card through a follow-then-open sequence. The follow call must return a
        // result before the card call is made. A non-null card reply counts as success, and the
        // brand for the activity comes from the public-account record found by the request's app
        // id.
        log.info("进入方法openCardMenbr={}", System.currentTimeMillis());

        ResponseData responseData = new ResponseData();

        log.info("phone={} , appId={} , name={} , openId={} , unionId={},birthday={}"
                , openCardeModels.getPhone(), openCardeModels.getAppId(), openCardeModels.getName()
                , openCardeModels.getOpenId(), openCardeModels.getUnionId(), openCardeModels.getBirthday());


        // Phone, open id, union id, app id, name and birthday are copied field by field from the
        // request into the card-opening model.
        RequestOpenCardModel requestOpenCardModel = new RequestOpenCardModel();
        requestOpenCardModel.setPhone(openCardeModels.getPhone());//手机号码【必填】
        requestOpenCardModel.setOpenId(openCardeModels.getOpenId());//openId
        requestOpenCardModel.setUnionId(openCardeModels.getUnionId());//unionid
        requestOpenCardModel.setAppId(openCardeModels.getAppId());//公众号
        requestOpenCardModel.setName(openCardeModels.getName());//微信昵称
        requestOpenCardModel.setBirthday(openCardeModels.getBirthday());

        // The follow request reuses the same app id, open id and union id, with the request's name
        // passed as the nickname.
        FocusOnRequestModel focusOnRequestModel = new FocusOnRequestModel();

        focusOnRequestModel.setAppId(openCardeModels.getAppId());
        focusOnRequestModel.setOpenId(openCardeModels.getOpenId());
        focusOnRequestModel.setUnionId(openCardeModels.getUnionId());
        focusOnRequestModel.setWxNick(openCardeModels.getName());
        // A fixed value of 2 is passed as the mini-program marker on every follow request from
        // this endpoint.
        focusOnRequestModel.setMiniProgram(2);

        log.info("关注入参={}", focusOnRequestModel.toString());
        // A null follow reply stops the flow with a failure, and the card service is not called.
        FocusOnResponseModel focus = focusByMiniProgram.focusByMiniProgram(focusOnRequestModel);
        if (focus == null) {
            responseData.setMessage("关注失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        log.info("调用开卡={}", System.currentTimeMillis());
        ResponseOpenCardModel responseOpenCardModel = miniProgramOpenCardService.openCard(requestOpenCardModel);

        log.info("调用miniProgramOpenCardService返回时间={}" , System.currentTimeMillis());

        log.info("开卡返回={}", responseOpenCardModel);
        // Any non-null card reply is treated as an opened card; a null reply returns a
        // card-opening failure.
        if (responseOpenCardModel != null) {
            Integer operateType = responseOpenCardModel.getOperateType();

            // The app id lookup runs after the card call. When it finds nothing, the failure is
            // returned after the card service has already been called, and no activity is run.
            ResponseData<WxPublicPO> wxPublicPOByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(openCardeModels.getAppId());
            if (wxPublicPOByAppId == null || wxPublicPOByAppId.getData() == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("appId无效");
                return responseData;
            }

            Long sysBrandId = wxPublicPOByAppId.getData().getSysBrandId();
            log.info("sysBrandId=======" + sysBrandId);


            // The brand id from the public-account record, the new member code and the card
            // reply's operate type are passed to the activity service. Its return value is not
            // checked.
            activityService.executeActivity(sysBrandId, responseOpenCardModel.getMemberCode(), operateType);


            log.info("调用活动开卡结束={}" , System.currentTimeMillis());

            responseData.setMessage("开卡成功");
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            // The response data is the phone number from the card reply, not the full reply model.
            responseData.setData(responseOpenCardModel.getPhone());
            log.info("开卡成功返回={}" , System.currentTimeMillis());
            return responseData;
        } else {
            responseData.setMessage("开卡失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    @PostMapping("/openCardMenbrClub")
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request, VGMbrRegisterRequestVo wxMbrRegisteRequestVo) {

        // Any exception from the card-opening service is caught and turned into a response with
        // code 100 and the exception's message.
        try {
            return testVGLoginService.getMbrAndOpenCard(request, wxMbrRegisteRequestVo);
        } catch (Exception exception) {
            return new ResponseData(100, exception.getMessage());
        }

    }


    /**
     * @param memberElectCardRequestVo
     * @return com.quatatec.utils.responseinfo.ResponseData<com.quatatec.members.facade.vo.MemberElectCardResponseVo>
     * @description 微信小程序调电子会员卡开卡接口
     */
    @RequestMapping("/electronicMembershipCardOpenCard")
    public ResponseData<MemberElectCardResponseVo> electronicMembershipCardOpenCard(MemberElectCardRequestVo memberElectCardRequestVo) {

        // Opens an electronic member card and keeps an error record while the attempt is pending.
        // The record is found by union id, open id and card id, or created if none exists. It is
        // then updated with the error message on failure or deleted on success, so only failed
        // attempts leave a record.
        log.info("memberElectCardRequestVo={}", JSON.toJSONString(memberElectCardRequestVo));
        // A blank union id returns a failure asking the user to follow the public account first.
        // Nothing is looked up or recorded in that case.
        if (StringUtils.isBlank(memberElectCardRequestVo.getWxUnionId())) {
            ResponseData<MemberElectCardResponseVo> memberElectCardResponseVoResponseData = new ResponseData<>();
            memberElectCardResponseVoResponseData.setCode(SysResponseEnum.FAILED.getCode());
            memberElectCardResponseVoResponseData.setMessage("为了给您提供更好的产品服务，请返回上一页面关注公众号后再进行提交，感谢您的支持~");
            return memberElectCardResponseVoResponseData;
        }
        // This search VO also supplies the card id for the card-config lookup below.
        MbrElectCardOpenErrorVo mbrElectCardOpenErrorVoSearch = new MbrElectCardOpenErrorVo();
        mbrElectCardOpenErrorVoSearch.setUnionId(memberElectCardRequestVo.getWxUnionId());
        mbrElectCardOpenErrorVoSearch.setOpenId(memberElectCardRequestVo.getWxOpenId());
        mbrElectCardOpenErrorVoSearch.setCardId(memberElectCardRequestVo.getCardId());
        ResponseData<MbrElectCardOpenErrorVo> mbrElectCardOpenErrorVoResponseData = mbrElectCardOpenErrorRpcService.getByVo(mbrElectCardOpenErrorVoSearch);
        log.info("mbrElectCardOpenErrorRpcService#getByVo(),mbrElectCardOpenErrorVoResponseData={}", JSONObject.toJSONString(mbrElectCardOpenErrorVoResponseData));
        Long electCardOpenErrorId;
        // A missing reply, missing data or missing record id all count as "no record yet", and
        // each leads to a new record.
        if (mbrElectCardOpenErrorVoResponseData == null || mbrElectCardOpenErrorVoResponseData.getData() == null || mbrElectCardOpenErrorVoResponseData.getData().getElectCardOpenErrorId() == null) {
            //添加电子会员卡开卡异常表记录
            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
            // Company and brand ids are copied from the card configuration when it is found. If it
            // is not found, the record is still saved without them.
            ResponseData<MbrElectCardVO> mbrElectCardVOResponseData = electCardConfigApiService.queryElectCardConfigByCardId(mbrElectCardOpenErrorVoSearch.getCardId());
            if (mbrElectCardVOResponseData == null || mbrElectCardVOResponseData.getData() == null || StringUtils.isBlank(mbrElectCardVOResponseData.getData().getCardId())) {
                log.info("查询不到卡套信息,electCardConfigApiService#queryElectCardConfigByCardId,mbrElectCardVOResponseData={}", JSONObject.toJSONString(mbrElectCardVOResponseData));
            } else {
                MbrElectCardVO mbrElectCardVO = mbrElectCardVOResponseData.getData();
                mbrElectCardOpenErrorVo.setSysCompanyId(mbrElectCardVO.getSysCompanyId());
                mbrElectCardOpenErrorVo.setSysBrandId(mbrElectCardVO.getSysBrandId());
            }
            mbrElectCardOpenErrorVo.setOpenId(memberElectCardRequestVo.getWxOpenId());
            mbrElectCardOpenErrorVo.setUnionId(memberElectCardRequestVo.getWxUnionId());
            mbrElectCardOpenErrorVo.setCardId(memberElectCardRequestVo.getCardId());
            mbrElectCardOpenErrorVo.setElectCode(memberElectCardRequestVo.getCode());
            // The whole request is stored as JSON in the record, together with the code from the
            // request.
            mbrElectCardOpenErrorVo.setElectCardInfo(JSONObject.toJSONString(memberElectCardRequestVo));
            mbrElectCardOpenErrorVo.setValid(Boolean.TRUE);
            // The id returned by the save is the record that the outcome step below updates or
            // deletes.
            ResponseData<Long> responseData = mbrElectCardOpenErrorRpcService.saveByVo(mbrElectCardOpenErrorVo);
            electCardOpenErrorId = responseData.getData();
        } else {
            // A record left by an earlier failed attempt with the same union id, open id and card
            // id is reused, so repeated failures share one record.
            electCardOpenErrorId = mbrElectCardOpenErrorVoResponseData.getData().getElectCardOpenErrorId();
        }
        ResponseData<MemberElectCardResponseVo> memberElectCardResponseVoResponseData = memberElectCardOpenCardApiService.openCard(memberElectCardRequestVo);
        // A null reply or any code other than success counts as failure. The record gets the
        // reply's message, or null when there was no reply.
        if (memberElectCardResponseVoResponseData == null || SysResponseEnum.SUCCESS.getCode() != memberElectCardResponseVoResponseData.getCode()) {
            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
            mbrElectCardOpenErrorVo.setElectCardOpenErrorId(electCardOpenErrorId);
            mbrElectCardOpenErrorVo.setErroInfo(memberElectCardResponseVoResponseData == null ? null : memberElectCardResponseVoResponseData.getMessage());
            log.info("mbrElectCardOpenErrorRpcService#updateByVo,request:{}", JSONObject.toJSONString(mbrElectCardOpenErrorVo));
            mbrElectCardOpenErrorRpcService.updateByVo(mbrElectCardOpenErrorVo);
        } else {
            // On success the record is deleted by id. The card service's reply is returned
            // whatever the outcome.
            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
            mbrElectCardOpenErrorVo.setElectCardOpenErrorId(electCardOpenErrorId);
            mbrElectCardOpenErrorRpcService.deleteByVo(mbrElectCardOpenErrorVo);
        }
        return memberElectCardResponseVoResponseData;
    }


    /**
     * 领取活动查询
     *
     * @param probabilityVO
     * @return
     */
    @RequestMapping("/searchActivityId")
    public ResponseData<MktActivityPOWithBLOBs> searchActivityId(ProbabilityVO probabilityVO) {
        // The probability VO is logged and forwarded to the activity service unchanged.
        log.info("searchActivityId={}", JSON.toJSONString(probabilityVO));

        return activityEGServiceRpc.getActivityId(probabilityVO);
    }


    /**
     * 积分操作接口
     *
     * @param integralChangeRequestModel
     * @return
     */
    @RequestMapping("/integralChangeOperate")
    public ResponseData<IntegralChangeRequestModel> integralChangeOperate(IntegralChangeRequestModel integralChangeRequestModel) {

        // Changes a member's points. The member is loaded by code, and brand, company and current
        // total are taken from that record. Deductions larger than the total are rejected.
        // Business type "30" is set for deductions and "31" for returns before the points service
        // is called.
        ResponseData responseData = new ResponseData();

        log.info("integralChangeOperate={}", JSON.toJSONString(integralChangeRequestModel));
        Long brandId;
        Long sysCompanyId;
        Integer countIntegral;

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        String memberCode = integralChangeRequestModel.getMemberCode();
        // A blank member code fails before any lookup.
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("没有会员 Code");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);

        log.info("============singleMemberModel=======:{}", JSON.toJSONString(singleMemberModel));

        // Brand, company and current points total all come from the stored member, not from the
        // request.
        if (singleMemberModel.getData() != null) {
            brandId = singleMemberModel.getData().getBrandId();
            sysCompanyId = singleMemberModel.getData().getSysCompanyId();
            countIntegral = singleMemberModel.getData().getCountIntegral();
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }


        // All three values must be present; if any is null, the generic failure code and message
        // are returned.
        if (brandId == null || sysCompanyId == null || countIntegral == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        log.info("变更积分:{}", integralChangeRequestModel.getChangeIntegral());
        log.info("会员总积分:{}", countIntegral);

        // Only change type "1" is checked for overdraft. For example, changing 500 against a total
        // of 300 returns code 101, while 300 against 300 is allowed because the check uses
        // compareTo equal to 1.
        if ("1".equals(integralChangeRequestModel.getChangeType())) {
            if (integralChangeRequestModel.getChangeIntegral() != null && integralChangeRequestModel.getChangeIntegral().compareTo(countIntegral) == 1) {
                responseData.setMessage("您的积分好像不够了哦");
                responseData.setCode(101);

                return responseData;
            }
        }

        log.info("brand={} ,sysCompanyId={}", brandId, sysCompanyId);
        // Brand and company ids in the request are overwritten with the member's own, so a client
        // cannot point the change at another brand.
        integralChangeRequestModel.setBrandId(brandId);
        integralChangeRequestModel.setSysCompanyId(sysCompanyId);

        // Change types other than "1" and "2" are rejected here. This happens after the overdraft
        // check, which only applies to type "1".
        if ("1".equals(integralChangeRequestModel.getChangeType())) {
            //扣减会员积分
            integralChangeRequestModel.setBusinessType("30");
        } else if ("2".equals(integralChangeRequestModel.getChangeType())) {
            //返还会员积分
            integralChangeRequestModel.setBusinessType("31");
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }


        // Only the code and message of the points service's reply are copied back; the wrapper's
        // data stays unset.
        IntegralChangeResponseModel integralChangeResponseModel = integralChangeApiService.integralChangeOperate(integralChangeRequestModel);
        Integer code = integralChangeResponseModel.getCode();
        String message = integralChangeResponseModel.getMessage();
        responseData.setCode(code);
        responseData.setMessage(message);
        log.info("integralChangeResponseModel={}", code, message);
        return responseData;

    }


    /**
     * 根据品牌id来获取微商城数据
     *
     * @param sysBrandId
     * @return
     */
    @GetMapping("/getMallBySysBrandId")
    public ResponseData<String> getMallBySysBrandId(@RequestParam("sysBrandId") Long sysBrandId) {
        // Looks up the public-account record for the brand and returns only its appid as data.
        ResponseData result = new ResponseData();
        ResponseData<WxPublicPO> data = wxPublicServiceFeign.getMallBySysBrandId(sysBrandId);
        WxPublicPO po = data.getData();
        // A null record yields a failure with a message saying no mall data was found for the
        // brand.
        if (po != null) {
            result.setCode(SysResponseEnum.SUCCESS.getCode());
            result.setData(po.getAppid());
            result.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return result;
        }

        result.setCode(SysResponseEnum.FAILED.getCode());
        result.setMessage("没有查到该品牌的微商城数据");
        return result;
    }


    /**
     * 获取当前会员可用积分和余额
     *
     * @param memberCode
     * @return com.quatatec.utils.responseinfo.ResponseData
     */
    @GetMapping("/getMemberDeductionInfo")
    public ResponseData getMemberDeductionInfo(String memberCode) {
        // The call goes through the capitalised MemberInfoApiService field. The member code is
        // passed without checks.
        ResponseData data = new ResponseData();
        Map<String, Object> map = new HashMap<>();
        ResponseData<GetMemberDeductionInfo> dataInfo = MemberInfoApiService.getMemberDeductionInfo(memberCode);
        GetMemberDeductionInfo info = dataInfo.getData();
        if (info != null) {
            log.info("会员余额{},可用积分{},积分抵扣比例{}", info.getBalance(), info.getCountIntegral(), info.getDiscountRatio());
            // The reply data is a map with keys balance, countIntegral and discountRatio. Callers
            // read these key names.
            map.put("balance", info.getBalance());//余额
            map.put("countIntegral", info.getCountIntegral()); //可用积分
            map.put("discountRatio", info.getDiscountRatio());
            data.setData(map);
            data.setCode(SysResponseEnum.SUCCESS.getCode());
            data.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } else {
            data.setCode(SysResponseEnum.FAILED.getCode());
            data.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return data;
    }

    /**
     * 扣减或返还会员积分和余额
     *
     * @param memberDeductionInfo
     * @return com.quatatec.utils.responseinfo.ResponseData
     */
    @PostMapping("/updateMemberBalanceAndIntegral")
    public ResponseData updateMemberBalanceAndIntegral(GetMemberDeductionInfo memberDeductionInfo) {
        // Deducts or returns both points and balance in one request. The member is loaded first,
        // the current balance is queried separately, and overdrafts are checked for deductions.
        // Identifiers from the member record and a freshly generated bill number and voucher
        // number are then added.
        log.info("操作会员积分的入参:[{}]", JSON.toJSON(memberDeductionInfo));
        ResponseData data = new ResponseData();
        // A new formatter is created on each call; SimpleDateFormat instances are not thread-safe,
        // so one is not shared across requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberDeductionInfo.getMemberCode());
        // The member is loaded by the code from the request. If none is found, the handler returns
        // without a balance query or update.
        MemberInfoModel singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel).getData();
        if (singleMemberModel == null) {
            data.setCode(SysResponseEnum.FAILED.getCode());
            data.setMessage("会员不存在");
            return data;
        }
        // The available balance comes from a different service than the points total, which is
        // read from the member record.
        BigDecimal balance = companyMemberApiService.queryMemberBalanceByMemberCode(memberDeductionInfo.getMemberCode()).getData();
        log.info("变更积分{},会员可用积分{}", memberDeductionInfo.getChangeIntegral(), singleMemberModel.getCountIntegral());
        log.info("变更余额{},会员可用余额{}", memberDeductionInfo.getBalance(), balance);

        // For change type "1", points are checked before balance, and each check returns code 101
        // if the request exceeds what is available. BigDecimal.compareTo ignores scale, so a
        // request of 30.00 against a balance of 30.0 counts as equal and passes.
        if ("1".equals(memberDeductionInfo.getChangeType())) {
            if (memberDeductionInfo.getChangeIntegral() != null && (memberDeductionInfo.getChangeIntegral().compareTo(singleMemberModel.getCountIntegral()) == 1)) {
                data.setMessage("您的积分好像不够了哦");
                data.setCode(101);
                return data;
            }
            if (memberDeductionInfo.getBalance() != null && (memberDeductionInfo.getBalance().compareTo(balance) == 1)) {
                data.setMessage("您的余额好像不够了哦");
                data.setCode(101);
                return data;
            }
            // Business type "35" marks a deduction and "36" a return; any other change type fails
            // with the generic code.
            memberDeductionInfo.setBusinessType("35");
        } else if ("2".equals(memberDeductionInfo.getChangeType())) {
            memberDeductionInfo.setBusinessType("36");
        } else {
            data.setCode(SysResponseEnum.FAILED.getCode());
            data.setMessage(SysResponseEnum.FAILED.getMessage());
            return data;
        }
        // Brand, company, card number and brand code are taken from the member record. The brand
        // code is the member's offline brand code.
        memberDeductionInfo.setBrandId(singleMemberModel.getBrandId());
        memberDeductionInfo.setSysCompanyId(singleMemberModel.getSysCompanyId());
        memberDeductionInfo.setCardNo(singleMemberModel.getCardNo());
        // The bill number is a 17-character timestamp down to milliseconds followed by a
        // four-digit random number. (Math.random()*9+1)*1000 falls in [1000, 10000), so the int
        // cast gives 1000 to 9999.
        memberDeductionInfo.setChangeBills(sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000));
        // A random UUID string is set as the voucher number for each request.
        memberDeductionInfo.setWxPayVoucherNo(UUID.randomUUID().toString());
        memberDeductionInfo.setBrandCode(singleMemberModel.getOfflineBrandCode());
        log.info("请求参数{}", memberDeductionInfo.toString());
        // This capitalised reference is the injected field, not a static call on the type. Only
        // the update's code and message are returned.
        ResponseData<Integer> result = MemberInfoApiService.updateMemberBalanceAndIntegral(memberDeductionInfo);
        data.setCode(result.getCode());
        data.setMessage(result.getMessage());
        return data;
    }

    @RequestMapping(value = "/openCard", method = RequestMethod.POST)
    ResponseData<MallOpenCardResponseVo> openCard(MallOpenCardRequestVo mallOpenCardRequestVo) {
        // Opens a card through the mall service, then works out the merchant id. It starts as the
        // request's brand id and is replaced by the merchant for the member's service store, or
        // for the opening store when no service store is set.
        log.info("MemberMallController#openCard mallOpenCardRequestVo:{}", JSON.toJSONString(mallOpenCardRequestVo));

        // Only data is set on this wrapper on the success path; the mall service's code and
        // message are not copied onto it.
        ResponseData<MallOpenCardResponseVo> responseData = new ResponseData<>();

        MallOpenCardResponseVo mallOpenCardResponseVo = new MallOpenCardResponseVo();
        ResponseData<MallOpenCardResponseVo> mallOpenCardResponseVoResponseData
                = mallOpenCardService.openCard(mallOpenCardRequestVo);

        log.info("MemberMallController#openCard mallOpenCardResponseVoResponseData:{}", JSON.toJSONString(mallOpenCardResponseVoResponseData));

        // Only the FAILED code returns the mall reply unchanged. Any other code goes on to the
        // merchant lookup using the reply's data.
        if (SysResponseEnum.FAILED.getCode() == mallOpenCardResponseVoResponseData.getCode()) {
            return mallOpenCardResponseVoResponseData;
        }
        mallOpenCardResponseVo = mallOpenCardResponseVoResponseData.getData();

        // The merchant id defaults to the request's brand id, as in findMemberModelInfo.
        mallOpenCardResponseVo.setMerchantId(mallOpenCardRequestVo.getBrandId());

        // For example, service store null with opening store 7 queries the merchant for store 7.
        Long sysStoreId = mallOpenCardResponseVoResponseData.getData().getServiceStoreId();
        if (sysStoreId == null) {
            sysStoreId = mallOpenCardResponseVoResponseData.getData().getOpenCardStoreId();
        }

        MerchantInfoRequestVO merchantInfoRequestVO = new MerchantInfoRequestVO();
        merchantInfoRequestVO.setBrandId(mallOpenCardRequestVo.getBrandId());
        merchantInfoRequestVO.setSysStoreId(sysStoreId);
        ResponseData<SysMerchantStoreRelPo> merchantByMemberStoreId
                = sysMerchantServiceRpc.getMerchantByMemberStoreId(merchantInfoRequestVO);
        // The default merchant id is replaced only when the merchant lookup returns the success
        // code.
        if (SysResponseEnum.SUCCESS.getCode() == merchantByMemberStoreId.getCode()) {
            log.info("MemberWxStoreInterfceController#findMemberModelInfo merchantByMemberStoreId:{}",
                    JSON.toJSONString(merchantByMemberStoreId));
            mallOpenCardResponseVo.setMerchantId(merchantByMemberStoreId.getData().getSysMerchantId());
        }

        responseData.setData(mallOpenCardResponseVo);


        return responseData;
    }

    @PostMapping("/pushIntegralOrder")
    public ResponseData pushOrder(@RequestBody IntegerOrderPushRequestVO requestVO) throws Exception {
        // The request body goes to the integral mall service, and its reply is returned; declared
        // exceptions propagate to Spring.
        log.info("MemberMallController#pushIntegralOrder:{}", JSON.toJSONString(requestVO));
        return integralMallServiceFeign.pushOrder(requestVO);
    }

    @PostMapping("/getStocks")
    Result<List<HuaiRenGetStocksResponseVO.HuaiRenStockChildVO>> getStocks(HuaiRenGetStocksRequestVO requestVO) {
        // Stock queries are forwarded through the connector client, and its Result is returned
        // unchanged.
        log.info("MemberMallController#getStoreStock:{}", JSON.toJSONString(requestVO));
        return huaiRenService.getStocks(requestVO);
    }

    @PostMapping("/getMemberInfoByCardNo")
    public ResponseData<MemberInfoModel> getMemberInfoByCardNo(MemberInfoModel memberInfoModel) {
        log.info("MemberMallController#getMemberInfoByCardNo:{}", JSON.toJSONString(memberInfoModel));
        // The member model is forwarded as the query condition; the reply is returned without
        // checks.
        ResponseData<MemberInfoModel> singleMemberModelInfo = memberInfoApiService.getSingleMemberModelInfo(memberInfoModel);
        return singleMemberModelInfo;
    }

    @PostMapping("/pushOrderToConnector")
    public Result<String> pushOrderToConnector(@RequestBody IntegralOrderRequestVo integralOrderRequestVo) {
        log.info("MemberMallController#pushOrderToConnector:{}", JSON.toJSONString(integralOrderRequestVo));

        // The order is sent to the connector service; its Result is logged and returned as is.
        Result<String> stringResult = connectorServiceFeign.addIntegralOrder(integralOrderRequestVo);
        log.info("result:{}", JSON.toJSONString(stringResult));

        return stringResult;
    }

    @PostMapping("/getCompanyStoreCategory")
    public ResponseData<Long> getCompanyStoreCategory(Long brandId) {
        // The brand id is forwarded to the merchant service, and the store category reply is
        // returned unchanged.
        log.info("MemberMallController_getCompanyStoreCategory_request:{}", JSON.toJSONString(brandId));
        ResponseData<Long> companyStoreCategory = sysMerchantServiceRpc.getCompanyStoreCategory(brandId);
        log.info("MemberMallController_getCompanyStoreCategory_result:{}", JSON.toJSONString(companyStoreCategory));
        return companyStoreCategory;
    }


    @ApiOperation("根据用户信息获取小程序token")
    @PostMapping(value = "obtainToken")
    public ResponseData<String> getTokenByAppId(@RequestParam String appId) {

        // The app id is a required request parameter; the access token reply from the
        // public-account service is returned unchanged.
        return wxPublicServiceFeign.getAccessTokenByAppId(appId);
    }


    @RequestMapping(value = "/getStoreById", method = RequestMethod.POST)
    public ResponseData<SysStorePo> getOfflineStoreById(Long sysStoreId) {
        // The store id is forwarded without checks to the same store lookup that
        // findMemberModelInfo uses.
        return storeServiceRpc.getStoreById(sysStoreId);
    }

    @RequestMapping(value = "/getStaffById", method = RequestMethod.POST)
    public ResponseData<SysStaffPo> getStaffById(Long sysStaffId) {
        // The staff id is forwarded without checks, and the staff service's reply is returned.
        return staffServiceRpc.getStaffById(sysStaffId);
    }
}
