/*
 * Serves the mini-program login and membership-card HTTP endpoints under /user. It turns a
 * platform login code into a session key, resolves the user's identity and brand, and opens or
 * looks up member cards. A session starts at byCode, which stores the returned key in Redis mapped
 * to itself. getUserInfo then checks that mapping and, under keys built from the session id,
 * stores openId, unionId, appId and brand id, plus the member code for users who already hold a
 * card. openCardMenbr and sendVerificationCode read those keys back, so they work only after
 * getUserInfo has filled them. The newer endpoints delegate to LoginService and turn exceptions
 * into code-100 replies, while getElectCardConfig derives card parameters from a configured URL.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.FitmentService;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletByCodeBo;
import com.quatatec.appletservice.models.vo.ElectCardConfigVo;
import com.quatatec.appletservice.models.vo.WxMbrRegisteRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletserviceimpl.idempotent.Idempotent;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.centercontrolservice.rpc.DefProductServiceRpc;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysCompanyProductPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.CompanyProductServiceRpc;
import com.quatatec.core.facade.enums.CardStatusEnum;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MiniProgramOpenCardService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.service.card.request.RequestOpenCardModel;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.members.facade.service.electcard.ElectCardConfigApiService;
import com.quatatec.members.facade.service.electcard.MbrElectCardOpenErrorRpcService;
import com.quatatec.members.facade.service.qywxapi.QwChannelApiService;
import com.quatatec.members.facade.vo.MbrElectCardOpenErrorVo;
import com.quatatec.members.facade.vo.MemberInfoApiModel;
import com.quatatec.members.facade.vo.WxChannelAndMemberVo;
import com.quatatec.members.facade.vo.WxChannelInfoVo;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ContentServiceRpc;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.rpc.WxqyInteractHistoryServiceRpc;
import com.quatatec.wechatfacade.interfaces.UserAuthorizationFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoResponseVO;

import feign.FeignException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Redis is the only state shared between requests, and every method here must agree on the same
 * key forms. The session id maps to itself. The prefixes getOpenId, getUnionId, getAppId and
 * sysBrandId and the suffixes sysBrandId and memberCode hang off the session id. The member code
 * followed by quatatecSessionId gives the reverse link. Phone: followed by a member code holds
 * that member's phone.
 */
@Api(tags = "登录接口")
@RestController
@RequestMapping("/user")
public class LoginController {
    @Autowired
    private LoginService loginService;
    @Autowired
    private UserAuthorizationFeign userAuthorizationFeign;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private MiniProgramOpenCardService miniProgramOpenCardService;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private QwChannelApiService queryWxChannelInfoOnly;
    @Autowired
    private WxqyInteractHistoryServiceRpc wxqyInteractHistoryServiceRpc;
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private FitmentService fitmentService;
    @Autowired
    private OptionUtils optionUtils;
    @Autowired
    private ActivityEGServiceRpc activityEgServiceRpc;
    @Autowired
    private ElectCardConfigApiService electCardConfigApiService;
    //配置服务
    @Autowired
    private AppletServiceFeign appletServiceFeign;
    @Autowired
    private ContentServiceRpc contentServiceRpc;
    @Autowired
    private MbrElectCardOpenErrorRpcService mbrElectCardOpenErrorRpcService;
    /**
     * The Spring expression splits the electCardRegister.companyIdList property on commas, and
     * each piece is converted to Long when the field is injected.
     */
    @Value("#{'${electCardRegister.companyIdList}'.split(',')}")
    private List<Long> electCardRegisterCompanyIdList;
    @Autowired
    private CompanyProductServiceRpc companyProductServiceRpc;

    @Autowired
    private DefProductServiceRpc defProductServiceRpc;


    public static final Logger logger = LoggerFactory.getLogger(LoginController.class);


    /**
     * This is the relative path of the shop activity endpoint. openCardMenbr appends it directly
     * to doMainName with no separator, so the configured base URL must end with a slash.
     */
    private static final String MEMEBER_ACTIVITY = "api/marketActivity/newMemberByActivity";


    @Value("${wxStore.baseUrl}")
    private String doMainName;

    /**
     * This needs getUserInfo to have run for the session, because the brand id is read from the
     * session id plus sysBrandId key. If that key is absent, the null brand id is passed to
     * loginService unchanged.
     */
    @RequestMapping("/sendVerificationCode")
    public ResponseData<Integer> sendVerificationCode(String areaCode, String phone, String sign, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing session header returns code 100 before any Redis lookup is made.
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
        return loginService.sendVerificationCode(sign, PaymentPasswordController.UUIDSIGN, phone, sysBrandId, areaCode);
    }

    /**
     * First login step. It validates code and appid, resolves the appid's brand to get its logo,
     * then exchanges the code for a bizvanekey. Later requests must send that key back as the
     * quatatecSessionId header.
     */
    @RequestMapping("/byCode")
    public ResponseData byCode(@RequestParam("code") String code, @RequestParam("appid") String appid) {
        ResponseData responseData = new ResponseData();
        logger.info("code={} , appid={}", code, appid);
        // Each guard sets the FAILED code and then overwrites it with 100, so the caller sees 100
        // in every one of these early replies.
        if (code == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("code为空");
            responseData.setCode(100);
            return responseData;
        }
        if (appid == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("appId为空");
            responseData.setCode(100);
            return responseData;
        }
        // An appid with no matching public account record stops here. Only the record's sysBrandId
        // is used from it.
        ResponseData<WxPublicPO> wxPublicPoByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
        if (wxPublicPoByAppId == null || wxPublicPoByAppId.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("appId无效");
            responseData.setCode(100);
            return responseData;
        }
        Long sysBrandId = wxPublicPoByAppId.getData().getSysBrandId();
        logger.info("ByCode sysBrandId={}", sysBrandId);
        ResponseData<SysBrandPo> brandById = brandServiceRpc.getBrandByID(sysBrandId);
        SysBrandPo brandByIdData = brandById.getData();
        String brandLogo = null;
        // The logo is joined with the configured storage domain only when the brand has one.
        // Brands without a logo, or a missing brand record, return a null brandLogo.
        if (brandByIdData != null && StringUtils.isNotBlank(brandByIdData.getBrandLogo())) {
            brandLogo = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), brandById.getData().getBrandLogo());
        }
        // When the exchange returns no key, execution continues. The blank-key check below then
        // replaces this message with its own failure reply.
        ResponseData<String> stringResponseData = userAuthorizationFeign.byCode(code, appid);
        if (stringResponseData.getData() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(100);
            responseData.setData(null);
        }
        String bizvanekey = stringResponseData.getData();
        if (StringUtils.isNotBlank(bizvanekey)) {
            // The key is stored as both key and value, because getUserInfo treats a session as
            // valid only when looking up the header value returns that same string.
            // 90*24*60*60*1000L is 7,776,000,000, the number of milliseconds in 90 days, and the
            // session keys throughout this class use that same lifetime value.
            redisTemplateService.stringSetValueAndExpireTime(bizvanekey, bizvanekey, 90 * 24 * 60 * 60 * 1000L);
            AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
            appletByCodeBo.setBizvanekey(bizvanekey);
            appletByCodeBo.setBrandLogo(brandLogo);
            appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());
            logger.info("byCode出参={}", JSON.toJSONString(appletByCodeBo));
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(appletByCodeBo);
            return responseData;
        }
        responseData.setMessage("bizvanekey为空");
        responseData.setCode(100);
        return responseData;
    }

    /**
     * Any exception from loginService becomes a code-100 reply that carries only the exception
     * message; nothing is logged here.
     */
    @ApiOperation(value = "byCodeNew新接口", notes = "byCodeNew新接口")
    @ApiImplicitParams({@ApiImplicitParam(name = "code", value = "code", required = true),
            @ApiImplicitParam(name = "appid", value = "appid", required = true)})
    @GetMapping("/getUserInfobyCode")
    public ResponseData<AppletBrandMenberBo> getUserInfobyCode(@RequestParam("code") String code, @RequestParam("appid") String appid){
        try {
            return loginService.getUserInfobyCode(code,appid);
        }catch (Exception exception){
            return new ResponseData(100,exception.getMessage());
        }
    }

    /**
     * Second login step. It needs the session created by byCode, forwards the encrypted
     * userInfoData to the authorization service, and caches the resulting identity under the
     * session so that later calls can find it.
     */
    @RequestMapping("/getUserInfo")
    public ResponseData getUserInfo(HttpServletRequest request,@RequestParam("userInfoData") String userInfoData, @RequestParam("appid") String appid) {
        ResponseData responseData = new ResponseData();
        UserAuthorizationGetUserInfoRequestVO userAuthorizationGetUserInfoRequestVo = new UserAuthorizationGetUserInfoRequestVO();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        String bizvanekey = redisTemplateService.stringGetStringByKey(quatatecSessionId);
        logger.info("getUserInfo bizkey ={}    bizsessionId ={}", bizvanekey, quatatecSessionId);
        // The reply is -100 when the lookup does not return the session id itself, which happens
        // when byCode never stored it or the key has expired.
        if (!quatatecSessionId.equals(bizvanekey)) {
            responseData.setMessage("quatatecSessionId无效");
            responseData.setCode(-100);
            return responseData;
        }
        userAuthorizationGetUserInfoRequestVo.setAppid(appid);
        userAuthorizationGetUserInfoRequestVo.setQuatatecSessionId(quatatecSessionId);
        userAuthorizationGetUserInfoRequestVo.setUserInfoData(userInfoData);
        logger.info("userInfo入参={}", JSON.toJSONString(userAuthorizationGetUserInfoRequestVo));
        ResponseData<UserAuthorizationGetUserInfoResponseVO> userInfo = userAuthorizationFeign.getUserInfo(userAuthorizationGetUserInfoRequestVo);
        logger.info("授权返回的结果={}", JSON.toJSONString(userInfo.getData()));
        if (userInfo.getData() == null) {
            responseData.setMessage("微信授权失败，请重新再试");
            responseData.setCode(100);
            return responseData;
        }
        // A non-blank memberCode in the authorization result is what marks the user as already
        // holding a card.
        String memberCode = userInfo.getData().getMemberCode();
        AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
        appletBrandMenberBo.setOpenId(userInfo.getData().getOpenId());
        appletBrandMenberBo.setUnionId(userInfo.getData().getUnionId());
        // Identity keys are written only when a brand id came back. Without a brand id, nothing is
        // cached and the method falls through to the FAILED reply at the end.
        if (userInfo.getData() != null && userInfo.getData().getSysBrandId() != null) {
            //openid  unionid appid sysbrandid
            redisTemplateService.stringSetValueAndExpireTime("getOpenId" + quatatecSessionId, userInfo.getData().getOpenId(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("getUnionId" + quatatecSessionId, userInfo.getData().getUnionId(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("getAppId" + quatatecSessionId, appid, 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId, String.valueOf(userInfo.getData().getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);
            // The brand id is written under both the prefix and the suffix form.
            // sendVerificationCode reads the suffix form, and openCardMenbr reads the getOpenId,
            // getUnionId and getAppId keys written just above.
            redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId", String.valueOf(userInfo.getData().getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);
            if (StringUtils.isNotBlank(memberCode)) {
                MemberInfoModel memberInfoModel = new MemberInfoModel();
                memberInfoModel.setMemberCode(memberCode);
                // The member's phone is cached under the Phone: prefix only when the member
                // service returns a record; otherwise no phone key is written.
                ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
                if (model.getData() != null) {
                    String phone = model.getData().getPhone();
                    //将phone 存进redis
                    redisTemplateService.stringSetValueAndExpireTime("Phone:" + memberCode, phone, 90 * 24 * 60 * 60 * 1000L);
                }
                logger.info("getUserInfo memberCode={}  quatatecSessionId={}", memberCode, quatatecSessionId);
                // These two writes link the session and the member both ways. clearSessionCache
                // relies on the reverse link to find the session's memberCode key when given only
                // a member code.
                redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "memberCode", memberCode, 90 * 24 * 60 * 60 * 1000L);
                redisTemplateService.stringSetValueAndExpireTime(memberCode + "quatatecSessionId", quatatecSessionId, 90 * 24 * 60 * 60 * 1000L);
                logger.info("memberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
                // This success path sets only the message and data, never a code, so the reply
                // keeps the code ResponseData was constructed with. The not-carded branch below
                // works the same way.
                appletBrandMenberBo.setOpenCard(true);
                appletBrandMenberBo.setSysBrandId(userInfo.getData().getSysBrandId());
                appletBrandMenberBo.setSysCompanyId(userInfo.getData().getSysCompanyId());
                responseData.setMessage("已开卡");
                responseData.setData(appletBrandMenberBo);
                logger.info("openCard={}", JSON.toJSONString(appletBrandMenberBo));
                return responseData;
            } else {
                appletBrandMenberBo.setSysCompanyId(userInfo.getData().getSysCompanyId());
                appletBrandMenberBo.setSysBrandId(userInfo.getData().getSysBrandId());
                appletBrandMenberBo.setOpenCard(false);
                responseData.setMessage("未开卡");
                responseData.setData(appletBrandMenberBo);
                logger.info("openCard={}", JSON.toJSONString(appletBrandMenberBo));
                return responseData;
            }
        }
        // This is reached only when the authorization result has no brand id. The second setCode
        // leaves FAILED as the code that is returned.
        responseData.setCode(100);
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }

    /**
     * 获取俱乐部品牌的会员信息：用sessionId取主会员memberCode,
     * 再通过brandId+主会员memberCode查询该品牌的会员信息
     */
    @RequestMapping("/getClubUserInfo")
    public ResponseData getClubUserInfo(HttpServletRequest request ,@RequestParam("appid") String appid) {
        // Club members are cached under a child session id, the MD5 of the session id concatenated
        // with clubBrandId. Each club brand therefore gets its own memberCode key next to the main
        // session's key.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        String bizvanekey = redisTemplateService.stringGetStringByKey(quatatecSessionId);
        logger.info("getUserInfo bizkey ={}    bizsessionId ={}", bizvanekey, quatatecSessionId);
        if (!quatatecSessionId.equals(bizvanekey)) {
            responseData.setMessage("quatatecSessionId无效");
            responseData.setCode(-100);
            return responseData;
        }
        //用sessionId找出创始人的code
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        // A blank cached member code means neither getUserInfo nor openCardMenbr has linked a
        // member to this session. That case, like a missing member record, is answered with -100,
        // not 100.
        if(org.apache.commons.lang3.StringUtils.isBlank(memberCode)){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoApiModel memberInfoApiModel = new MemberInfoApiModel();
        memberInfoApiModel.setMemberCode(memberCode);
        MemberInfoModel memberModel = memberInfoApiService.getMemberModel(memberInfoApiModel).getData();
        if (memberModel == null) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        String masterMemberCode = memberCode;
        AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
        appletBrandMenberBo.setUnionId(memberModel.getWxUnionId());
        // clubBrandId comes from a request header and is parsed with Long.valueOf below. A
        // non-numeric value therefore throws NumberFormatException out of the method.
        String clubBrandId = request.getHeader("clubBrandId");
        if(clubBrandId == null){
            responseData.setMessage("clubBrandId不能为空");
            responseData.setCode(100);
            return responseData;
        }
        if(StringUtils.isBlank(masterMemberCode)){
            responseData.setMessage("quatatecSessionId换取MemberCode失败");
            responseData.setCode(100);
            return responseData;
        }
        // Example: session abc with club brand 7 hashes the string abc7. The cache key is that
        // hash followed by memberCode, and the reverse link is the club member code followed by
        // quatatecSessionId.
        String childQuatatecSessionId = MD5Util.md5(quatatecSessionId+clubBrandId);
        String clubMemberCode =  redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode");
        //缓存里没有时,去会员服务查询
        if(StringUtils.isBlank(clubMemberCode)){
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            // On a cache miss, the member service is queried with groupMemberCode set to the
            // master member code, together with the club brand id.
            memberInfoModel.setGroupMemberCode(masterMemberCode);
            memberInfoModel.setBrandId(Long.valueOf(clubBrandId));
            ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            if (model.getData()!=null){
                clubMemberCode = model.getData().getMemberCode();
            }
        }
        // A club code found in either the cache or the service is written back with a new 90-day
        // expiry, along with its reverse link, so the next call is served from the cache.
        if (StringUtils.isNotBlank(clubMemberCode)){
            logger.info("getUserInfo clubMemberCode={}  childQuatatecSessionId={}", clubMemberCode, childQuatatecSessionId);
            redisTemplateService.stringSetValueAndExpireTime(childQuatatecSessionId + "memberCode", clubMemberCode, 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime(clubMemberCode + "quatatecSessionId", childQuatatecSessionId, 90 * 24 * 60 * 60 * 1000L);
            logger.info("clubMemberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode"));
            appletBrandMenberBo.setOpenCard(true);//如果开通客会卡，直接设置成true
            appletBrandMenberBo.setSysBrandId(Long.valueOf(clubBrandId));
            // In both branches, the company id comes from the master member record and the brand
            // id comes from the clubBrandId header.
            appletBrandMenberBo.setSysCompanyId(memberModel.getSysCompanyId());
            responseData.setMessage("已开卡");
            responseData.setData(appletBrandMenberBo);
            logger.info("openCard={}", JSON.toJSONString(appletBrandMenberBo));
            return responseData;
        }else {
            //未开卡
            appletBrandMenberBo.setSysCompanyId(memberModel.getSysCompanyId());
            appletBrandMenberBo.setSysBrandId(Long.valueOf(clubBrandId));
            appletBrandMenberBo.setOpenCard(false);
            responseData.setMessage("未开卡");
            responseData.setData(appletBrandMenberBo);
            logger.info("openCard={}", JSON.toJSONString(appletBrandMenberBo));
            return responseData;
        }
    }

    /**
     * Deletes the session's memberCode key and the member's reverse link. The session's own key
     * and its identity keys stay, so the session still passes the validity check but no longer has
     * a member. If no reverse link exists, key is null and string concatenation targets the
     * literal key nullmemberCode.
     */
    @RequestMapping("/clearSessionCache")
    public ResponseData clearSessionCache(String memberCode){
        logger.info("清空bizvaneSessionId   memberCode={}",memberCode);
        ResponseData responseData = new ResponseData();
        String key = redisTemplateService.stringGetStringByKey(memberCode + "quatatecSessionId");
        logger.info("删除的key ：{}" ,key+"memberCode");
        redisTemplateService.deleteFromRedis(key+"memberCode");
        redisTemplateService.deleteFromRedis(memberCode + "quatatecSessionId");
        return responseData;

    }

    /**
     * Opens a card for the session's user in several steps. It decrypts the phone payload through
     * the authorization service using the identity cached by getUserInfo, and attaches any
     * campaign named by the UUID header. It then calls the card service, runs the follow-up
     * activity calls, and returns the phone, an optional member code and the brand's jump target.
     */
    @RequestMapping("/openCardMenbr")
    public ResponseData openCardMenbr(AppletBrandMenberBo appletBrandMenberBo,HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        logger.info("开卡接口入参={}", JSON.toJSONString(appletBrandMenberBo));
        String mktTaskId = appletBrandMenberBo.getMktTaskId();//会员转介绍时的mktTaskId
        // The phone field holds encrypted phone data, not a number. It is passed on as
        // phoneNumberData and later replaced by the decrypted purePhoneNumber. These two early
        // returns set only a message, with no code.
        if (appletBrandMenberBo.getPhone() == null) {
            responseData.setMessage("没有收到手机号");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        logger.info("oderMemberCode={}", appletBrandMenberBo.getOderMemberCode());
        RequestOpenCardModel requestOpenCardModel = new RequestOpenCardModel();

        requestOpenCardModel.setPhone(appletBrandMenberBo.getPhone());

        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String unionId = redisTemplateService.stringGetStringByKey("getUnionId" + quatatecSessionId);
        String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);

        UserAuthorizationGetPhoneNumberRequestVO userAuthorizationGetPhoneNumberRequestVO = new UserAuthorizationGetPhoneNumberRequestVO();
        userAuthorizationGetPhoneNumberRequestVO.setAppid(appid);
        userAuthorizationGetPhoneNumberRequestVO.setQuatatecSessionId(quatatecSessionId);
        userAuthorizationGetPhoneNumberRequestVO.setPhoneNumberData(requestOpenCardModel.getPhone());
        logger.info("openId={} , unionId={} , appid={} , quatatecSessionId={}", openId, unionId, appid, quatatecSessionId);
        // All three cached values must be present, and they exist only if getUserInfo received a
        // brand id for this session.
        if (StringUtils.isBlank(openId) || StringUtils.isBlank(unionId) || StringUtils.isBlank(appid) || StringUtils.isBlank(quatatecSessionId)) {
            responseData.setMessage("缓存指标丢失");
            responseData.setCode(-100);
            return responseData;
        }
        ResponseData<UserAuthorizationGetPhoneNumberResponseVO> phoneNumber = userAuthorizationFeign.getPhoneNumber(userAuthorizationGetPhoneNumberRequestVO);
        if (phoneNumber.getData() == null) {
            responseData.setMessage("解密手机号接口异常");
            responseData.setCode(100);
            return responseData;
        }
        //解密手机号
        if (phoneNumber.getData().getPurePhoneNumber() == null) {
            responseData.setMessage("微信授权失败，请重新再试");
            responseData.setCode(100);
            return responseData;
        }
        requestOpenCardModel.setOpenId(openId);
        requestOpenCardModel.setUnionId(unionId);
        requestOpenCardModel.setAppId(appid);
        //电话解密
        requestOpenCardModel.setPhone(phoneNumber.getData().getPurePhoneNumber());
        //推荐人memberCode
        requestOpenCardModel.setRecommendMemberCode(appletBrandMenberBo.getOderMemberCode());

        // The UUID header names a Redis entry holding JSON with an mktActivityId. The activity is
        // reloaded by that id, and the type stored on the activity record is what ends up on the
        // request, not the type in the JSON.
        String uuid = request.getHeader("UUID");
        logger.info("UUID开卡={}", uuid);
        if(StringUtils.isNotBlank(uuid)){
            String uuidJonString = redisTemplateService.stringGetStringByKey(uuid);
            logger.info("uuidJonString={}",uuidJonString);
            if (StringUtils.isNotBlank(uuidJonString)) {
                JSONObject jsonObject = JSONObject.parseObject(uuidJonString);
                String  activityType = (String) jsonObject.getString("activityType");
                String  mktActivityId = (String) jsonObject.getString("mktActivityId");

                ProbabilityVO vo = new ProbabilityVO();
                // Long.valueOf throws NumberFormatException when mktActivityId is absent or not
                // numeric. This happens before the try below, so the exception leaves the method.
                vo.setMktActivityId(Long.valueOf(mktActivityId));
                ResponseData<MktActivityDetailAndPicture> mktActivityPoWithBlobs = activityEgServiceRpc.getMktActivityPOWithBLOBs(vo);
                activityType = String.valueOf(mktActivityPoWithBlobs.getData().getActivityType());
                logger.info("activityType={}",activityType);
                logger.info("mktActivityId={}",mktActivityId);
                requestOpenCardModel.setActivityId(Long.valueOf(mktActivityId));
                requestOpenCardModel.setActivityType(Integer.valueOf(activityType));
            }
        }
        ResponseOpenCardModel responseOpenCardModel = null;
        // Failures are mapped in three ways. A null reply or a non-success code returns FAILED
        // with the service message. A FeignException has its embedded JSON body parsed back into
        // the reply. Any other runtime exception returns -1 with its message.
        try{
            ResponseData<ResponseOpenCardModel> responseOpenCardModelResponseData = miniProgramOpenCardService. openCardV(requestOpenCardModel);
            if(responseOpenCardModelResponseData == null){
                responseData.setMessage("微信授权失败，请重新再试");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            if (SysResponseEnum.SUCCESS.getCode() != responseOpenCardModelResponseData.getCode()){
                responseData.setMessage(responseOpenCardModelResponseData.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            responseOpenCardModel = responseOpenCardModelResponseData.getData();
            logger.info("open card result {}",JSON.toJSONString(responseOpenCardModelResponseData));

        }catch (FeignException e1) {
            logger.info("openCardMenbr:{}",e1.getMessage());
            String errorMsg = e1.getMessage();

            // Example: for a message ending in content: {"code":500,...}, parsing starts at
            // indexOf plus 9, which skips the 8-character marker and the character after it. The
            // remaining JSON becomes the ResponseData returned to the caller. Without the marker,
            // the raw message is returned with code -1.
            int indexOf = errorMsg.indexOf("content:");
            if (indexOf >= 0) {
                String errorResponseData = errorMsg.substring(indexOf + 9);
                responseData = JacksonUtil.json2Obj(errorResponseData, ResponseData.class);
            } else {
                responseData.setCode(-1);
                responseData.setMessage(errorMsg);
            }
            return responseData;
        } catch (RuntimeException r){
            responseData.setMessage(r.getMessage());
            responseData.setCode(-1);
            return responseData;
        }

        // An inner result code of 9000 counts as a failure even though the outer call succeeded,
        // and its message is passed through to the caller.
        if (responseOpenCardModel.getCode()==9000){
            responseData.setMessage(responseOpenCardModel.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // A null member code means the card service produced no member, which leads to the generic
        // try-later reply at the bottom.
        if (responseOpenCardModel.getMemberCode() != null) {
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + responseOpenCardModel.getMemberCode(), phoneNumber.getData().getPurePhoneNumber(), 90 * 24 * 60 * 60 * 1000L);
            Integer operateType = responseOpenCardModel.getOperateType();

            // These are the same session and member links that getUserInfo writes for existing
            // members, so after a card is opened the session behaves as a carded one.
            redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "memberCode", responseOpenCardModel.getMemberCode(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime(responseOpenCardModel.getMemberCode() + "quatatecSessionId", quatatecSessionId, 90 * 24 * 60 * 60 * 1000L);
            // Brand and company are taken from the public account of the cached appid, not from
            // the card result.
            ResponseData<WxPublicPO> wxPublicPoByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
            Long sysBrandId = wxPublicPoByAppId.getData().getSysBrandId();
            Long sysCompanyId = wxPublicPoByAppId.getData().getSysCompanyId();
            activityService.executeActivity(sysBrandId, responseOpenCardModel.getMemberCode(), operateType);
            //统计推荐人
            if (StringUtils.isNotBlank(appletBrandMenberBo.getOderMemberCode()) && CardStatusEnum.NOT_BIND_CARD.getCode().equals(responseOpenCardModel.getCardStatus())) {
                activityService.inviteOpenCoder(responseOpenCardModel.getMemberCode(), appletBrandMenberBo.getOderMemberCode(), mktTaskId);
            }
            WxChannelInfoVo wxChannelInfoVo = new WxChannelInfoVo();
            wxChannelInfoVo.setMemberCode(responseOpenCardModel.getMemberCode());
            // Looks up the member's channel record with miniProgram set to 1. The fan-to-member
            // conversion runs only when that record yields both an openId and an appId.
            wxChannelInfoVo.setMiniProgram(1);
            ResponseData<WxChannelAndMemberVo> wxChannelInfoAndMemberInfo = wxChannelInfoApiService.getWxChannelInfoAndMemberInfo(wxChannelInfoVo);

            WxChannelInfoVo channelInfoVo = wxChannelInfoAndMemberInfo.getData() != null ? wxChannelInfoAndMemberInfo.getData().getWxChannelInfoVo() : null;
            String wxOpenId = channelInfoVo != null ? channelInfoVo.getWxOpenId() : null;
            String wxAppId = channelInfoVo != null ? channelInfoVo.getAppId() : null;
            if (StringUtils.isNotBlank(wxOpenId) && StringUtils.isNotBlank(wxAppId) && StringUtils.isNotBlank(responseOpenCardModel.getMemberCode())) {
                activityService.changeFansToMember(wxOpenId, wxAppId, responseOpenCardModel.getMemberCode(), sysCompanyId, sysBrandId);

            }

            // The shop callback runs only when both activityNo and activityOrdersNo are present.
            // An IOException is logged and does not prevent the card reply.
            try {
                if (StringUtils.isNotBlank(appletBrandMenberBo.getActivityNo()) && StringUtils.isNotBlank(appletBrandMenberBo.getActivityOrdersNo())) {
                    String userNo = responseOpenCardModel.getMemberCode();
                    // Example: base B with activityNo A1, activityOrdersNo O9 and member M5 gives
                    // B followed by
                    // api/marketActivity/newMemberByActivity?activityNo=A1&activityOrdersNo=O9&userNo=M5.
                    // The values are appended exactly as received.
                    String url = doMainName + MEMEBER_ACTIVITY + "?activityNo=" + appletBrandMenberBo.getActivityNo() + "&activityOrdersNo=" + appletBrandMenberBo.getActivityOrdersNo()+"&userNo="+ userNo;

                    logger.info("开卡调用微商城URL={}", url);
                    String result = null;
                    result = HttpUtil.get(url);
                    logger.info("微商城返回数据={}", result);
                }

            } catch (IOException e) {
                logger.error("开卡调用微商城失败 memberCode={} activityNo={} activityOrdersNo={}", responseOpenCardModel.getMemberCode(),
                        appletBrandMenberBo.getActivityNo(), appletBrandMenberBo.getActivityOrdersNo(), e);
            }

            SysBrandVo sysBrandVo = new SysBrandVo();
            sysBrandVo.setSysBrandId(sysBrandId);
            // The brand's jump target is returned to the client unchanged; a null payload leaves
            // it null.
            ResponseData<String> skipByBrandId = brandServiceRpc.getSkipByBrandId(sysBrandVo);
            String skipByBrandIdData = skipByBrandId.getData();
            AppletBrandMenberBo menberBo = new AppletBrandMenberBo();
            menberBo.setSkipByBrandId(skipByBrandIdData);
            //app端获取手机号用来显示
            menberBo.setPhone(responseOpenCardModel.getPhone());

            WxChannelInfoModel wxChannelInfoModel = new WxChannelInfoModel();
            wxChannelInfoModel.setBrandId(sysBrandId);
            wxChannelInfoModel.setOpenId(openId);
            wxChannelInfoModel.setUnionId(unionId);
            logger.info("operateType={} , mktTaskId={} , sysBrandId={} , 会员信息存储={}",
                    operateType,mktTaskId,sysBrandId,redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));

                // The member code is returned only when the card result has an openCardGuideId;
                // otherwise the client receives a null member code.
                if (responseOpenCardModel.getOpenCardGuideId() != null) {
                    menberBo.setMemberCode(responseOpenCardModel.getMemberCode());
                }else{
                    menberBo.setMemberCode(null);
                }
                responseData.setMessage("开卡成功");
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setData(menberBo);
                VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(responseOpenCardModel.getMemberCode());

                VGContentVo vgContentVo = new VGContentVo();
                vgContentVo.setMemberCode(responseOpenCardModel.getMemberCode());
                vgContentVo.setPage(requestHeader.getPage());
                vgContentVo.setSourceid(requestHeader.getSourceid());
            // 判断是绑卡还是开卡 1已开卡未绑卡
                vgContentVo.setBindCard(!Integer.valueOf(1).equals(responseOpenCardModel.getCardStatus()));
                contentServiceRpc.openOrBindCard(vgContentVo);
                return responseData;
        }else{
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * Fields that clients send as the literal text null, in any case, are turned into real nulls
     * before delegating. Any exception is then mapped to a code-100 reply carrying its message.
     */
    @ApiOperation(value = "byCodeNew新接口", notes = "byCodeNew新接口")
    @ApiImplicitParams({@ApiImplicitParam(name = "appid", value = "appid", required = true),@ApiImplicitParam(name = "code", value = "code", required = true)
            ,@ApiImplicitParam(name = "phone", value = "phone", required = true),
            @ApiImplicitParam(name = "userInfoData", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "oderMemberCode", value = "oderMemberCode",example = "注册时有推荐人时传入"),
            @ApiImplicitParam(name = "activityNo", value = "activityNo",example = "活动开卡时传入"),
            @ApiImplicitParam(name = "mktTaskId", value = "mktTaskId",example = "邀请开卡时传入")})
    @PostMapping("/getMbrAndOpenCard")
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request,WxMbrRegisteRequestVo wxMbrRegisteRequestVo){
        try {
            if("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getOderMemberCode())){
                wxMbrRegisteRequestVo.setOderMemberCode(null);
            }
            if("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getMktTaskId())){
                wxMbrRegisteRequestVo.setMktTaskId(null);
            }
            if("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getActivityNo())){
                wxMbrRegisteRequestVo.setActivityNo(null);
            }
            if("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getActivityOrdersNo())){
                wxMbrRegisteRequestVo.setActivityOrdersNo(null);
            }


            return loginService.getMbrAndOpenCard(request, wxMbrRegisteRequestVo);
        }catch (Exception exception){
            return new ResponseData(100,exception.getMessage());
        }
    }


    /**
     * @Description: 电子会员卡开卡前,解析授权信息以及记录链路
     */
    @ApiOperation(value = "电子会员卡开卡前,解析授权信息以及记录链路", notes = "电子会员卡开卡前,解析授权信息以及记录链路")
    @ApiImplicitParams({@ApiImplicitParam(name = "appid", value = "appid", required = true),
            @ApiImplicitParam(name = "code", value = "code", required = true)
            , @ApiImplicitParam(name = "userInfoData", value = "userInfoData", required = true)
    })
    @PostMapping("/resolveAndRecord")
    public ResponseData<AppletBrandMenberBo> resolveAndRecord(HttpServletRequest request,
                                                              @RequestBody WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // The full stack trace is logged at info level, and the caller gets code 100 with the
        // exception message.
        try {
            return loginService.resolveAndRecord(request, wxMbrRegisteRequestVo);
        } catch (Exception exception) {
            logger.info("loginService#resolveAndRecord,异常:{}", ExceptionUtils.getStackTrace(exception));
            return new ResponseData(100, exception.getMessage());
        }
    }

    /**
     * @Description: 电子会员卡开卡完成,剩余业务处理
     */
    @ApiOperation(value = "电子会员卡开卡完成,剩余业务处理", notes = "电子会员卡开卡完成,剩余业务处理")
    @ApiImplicitParams({@ApiImplicitParam(name = "appid", value = "appid", required = true),
            @ApiImplicitParam(name = "unionId", value = "unionId", required = true)
    })
    @Idempotent(value = "/businessAfterOpenCard"
            , expireMillis = 10 * 60 * 1000)//幂等性,防止用户多次点击开卡
    @PostMapping("/businessAfterOpenCard")
    public ResponseData<AppletBrandMenberBo> businessAfterOpenCard(HttpServletRequest request,
                                                              @RequestBody WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // electCardFromWx is set to 1 whatever the request says, so this path is always marked as
        // coming from the electronic-card flow. On failure, the error record named in the request
        // is updated before the code-100 reply. The annotation's 10 * 60 * 1000 is 600,000, ten
        // minutes.
        try {
            wxMbrRegisteRequestVo.setElectCardFromWx(1);
            return loginService.businessAfterOpenCard(request, wxMbrRegisteRequestVo);
        } catch (Exception exception) {
            logger.info("loginService#businessAfterOpenCard,异常:{}", ExceptionUtils.getStackTrace(exception));
            this.updateMbrElectCardErroInfo(wxMbrRegisteRequestVo, exception);
            return new ResponseData(100, exception.getMessage());
        }
    }

    /**
     * Does nothing when the request carries no electCardOpenErrorId. Failures without an error
     * record are therefore only logged.
     */
    private void updateMbrElectCardErroInfo(WxMbrRegisteRequestVo wxMbrRegisteRequestVo, Exception exception) {
        if(wxMbrRegisteRequestVo.getElectCardOpenErrorId()!=null){
            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
            mbrElectCardOpenErrorVo.setElectCardOpenErrorId(wxMbrRegisteRequestVo.getElectCardOpenErrorId());
            mbrElectCardOpenErrorVo.setErroInfo(exception.getMessage());
            logger.info("mbrElectCardOpenErrorRpcService#updateByVo,request:{}", JSONObject.toJSONString(mbrElectCardOpenErrorVo));
            mbrElectCardOpenErrorRpcService.updateByVo(mbrElectCardOpenErrorVo);
        }
    }

    /**
     * Writes a fixed value under a fresh UUID with the 90-day lifetime and returns whatever Redis
     * gives back for it. Each call leaves a new key behind.
     */
    @RequestMapping("/redisMan")
    public ResponseData redisMan(){
        ResponseData responseData = new ResponseData();
        String uuid = UUIDUtils.getUUID();
        redisTemplateService.stringSetValueAndExpireTime(uuid,"11111111",90*24*60*60*1000L);
        String s = redisTemplateService.stringGetStringByKey(uuid);
        responseData.setData(s);
        return responseData;
    }

    //VG获取bizvaneSession
    @RequestMapping("/getBizSessionIdByMemberCode")
    public ResponseData getBizSessionIdByMemverCode(HttpServletRequest request, String memberCode,String appId){
        // Issues a session for a member, but the caller must already hold a session whose
        // memberCode key equals the given memberCode. A session issued here earlier is reused
        // through the memberCode plus testLogin key. Otherwise a new UUID session is created and
        // filled, from the member record, with the same identity keys getUserInfo writes.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = "";
        String redisMmeberCode = redisTemplateService.stringGetStringByKey(memberCode+"testLogin");
        String avc = redisTemplateService.stringGetStringByKey(request.getHeader("quatatecSessionId") + "memberCode");
        if (memberCode == null || !memberCode.equals(avc)) {
            responseData.setMessage("quatatecSessionId无效");
            responseData.setCode(-100);
            return responseData;
        }
        if(redisMmeberCode ==  null || redisMmeberCode== "" ){
            quatatecSessionId = UUIDUtils.getUUID() ;
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData< MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            MemberInfoModel member = singleMemberModel.getData();
            redisTemplateService.stringSetValueAndExpireTime("getOpenId" + quatatecSessionId,member.getWxOpenId(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("getUnionId" + quatatecSessionId,member.getWxUnionId(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("getAppId" + quatatecSessionId,appId, 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId,String.valueOf(member.getBrandId()), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId", String.valueOf(member.getBrandId()), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "memberCode", memberCode, 90 * 24 * 60 * 60 * 1000L);
            // This link lets later calls for the same member reuse the issued session instead of
            // creating another. It is separate from the member plus quatatecSessionId link that
            // clearSessionCache uses.
            redisTemplateService.stringSetValueAndExpireTime(memberCode + "testLogin", quatatecSessionId, 90 * 24 * 60 * 60 * 1000L);
        }else{
            quatatecSessionId = redisMmeberCode;
        }
        responseData.setData(quatatecSessionId);
        return responseData;
    }



    /**
     * For an unknown appId, the HTTP status is set to 500 while the body still carries a
     * ResponseData with no data.
     */
    @RequestMapping(value = "/getBrandIdByAppId", method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<Long>  getBrandIdByAppId(String appId, HttpServletResponse response){
        logger.info("getBrandIdByAppId appid:{}",appId);
        ResponseData<Long> responseData = new ResponseData<>();
        ResponseData<WxPublicPO> wxPublicPoByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appId);
        if(wxPublicPoByAppId.getData()!=null){
            Long sysBrandId = wxPublicPoByAppId.getData().getSysBrandId();
            logger.info("getBrandIdByAppId sysBrandId={}", sysBrandId);
            responseData.setData(sysBrandId);
        }else{
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        return responseData;
    }

    /**
     * Builds the electronic-card parameters for an appId in stages. It resolves the public
     * account, checks that the company has the electronic-card product (cached per company), and
     * fetches the configured card URL. It then confirms the public account info call succeeds and
     * splits the URL query into card id, biz and outer_str.
     */
    @RequestMapping(value = "/getElectCardConfig", method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<ElectCardConfigVo> getElectCardConfig(String appId) {

        ResponseData<ElectCardConfigVo> responseData = new ResponseData<>();

        ResponseData<WxPublicPO> wxPublicPOResponseData = wxPublicServiceFeign.getWxPublicPOByAppId(appId);
        logger.info("wxPublicPOResponseData:{}",JSONObject.toJSONString(wxPublicPOResponseData));
        if (null == wxPublicPOResponseData || SysResponseEnum.SUCCESS.getCode() != wxPublicPOResponseData.getCode() || null == wxPublicPOResponseData.getData()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        WxPublicPO wxPublicPO = wxPublicPOResponseData.getData();
        Long electProductId=null;
        //微信电子会员卡入会
        String companyProductId = redisTemplateService.stringGetStringByKey("wxElectCardProduct:"+wxPublicPO.getSysCompanyId());
        if(StringUtils.isEmpty(companyProductId)){
            electProductId = defProductServiceRpc.getProductIdByProductName("微信电子会员卡");
            ResponseData<SysCompanyProductPo> companyProduct = companyProductServiceRpc.getCompanyProduct(wxPublicPO.getSysCompanyId(), electProductId);
            // A company without the product gets a SUCCESS reply with no data, the same shape as
            // the blank-config case below.
            if (companyProduct.getCode()!= SysResponseEnum.SUCCESS.getCode()||null==companyProduct.getData()){
                logger.info("electCardRegister companyId={}, companyProductId={}",wxPublicPO.getSysCompanyId(),companyProductId);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }else{
                Long sysCompanyProductId =  companyProduct.getData().getSysCompanyProductId();
                redisTemplateService.stringSetValueAndExpireTime("wxElectCardProduct:"+wxPublicPO.getSysCompanyId(),String.valueOf(sysCompanyProductId),7200000L);
                logger.info("electCardRegister companyId={}, companyProductId={}",wxPublicPO.getSysCompanyId(),sysCompanyProductId);
            }

        }
        //配置表里查询是否配置
        ResponseData<String> electCardRes = appletServiceFeign.queryElectCardConfig(wxPublicPO.getSysCompanyId(), wxPublicPO.getSysBrandId());
        logger.info("electCardRes:{}",JSONObject.toJSONString(electCardRes));
        if (null == electCardRes || SysResponseEnum.SUCCESS.getCode() != electCardRes.getCode() ) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // A blank config means no card is set up for this company and brand. That is reported as
        // SUCCESS with no data, not as a failure.
        if(StringUtils.isBlank(electCardRes.getData())){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }
        ResponseData<WxPublicPO> publicPOResponseData = wxPublicServiceFeign.getWxPublicInfo( wxPublicPO.getSysCompanyId(),wxPublicPO.getSysBrandId(),"1", "00");

        logger.info("publicPOResponseData:{}",JSONObject.toJSONString(publicPOResponseData));
        // Only the code of this public account lookup is checked; its data plays no part in the
        // result built below.
        if (null == publicPOResponseData || SysResponseEnum.SUCCESS.getCode() != publicPOResponseData.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        
        String cardUrl = electCardRes.getData();
        URL url = null;
        // A malformed card URL produces a FAILED reply instead of an exception.
        try {
            url = new URL(cardUrl);
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }


        System.out.println(url.getQuery());
        // The query string is decoded as UTF-8. Collectors.toMap throws IllegalStateException if
        // any parameter name appears twice.
        List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(url.getQuery(), Charset.forName("utf-8"));

        Map<String, String> paramMap = nameValuePairs.stream().collect(Collectors.toMap(NameValuePair::getName, NameValuePair::getValue));
        ElectCardConfigVo electCardConfigVo=new ElectCardConfigVo();
        // A missing parameter leaves its field null. Example: the query encrypt_card_id=X&biz=Y
        // gives cardId X, biz Y and a null outerStr.
        electCardConfigVo.setCardId(paramMap.get("encrypt_card_id"));
        electCardConfigVo.setBiz(paramMap.get("biz"));
        electCardConfigVo.setOuterStr(paramMap.get("outer_str"));
        responseData.setData(electCardConfigVo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }
}
