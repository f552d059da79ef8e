/*
 * Handles Alipay mini-program login and member card opening by turning an auth code into a userId
 * and session id, then caching per-session data in Redis. Both public entry points first exchange
 * the code through getAlipayCodeResolveVo, load the brand through getBrandInfo, and ask
 * getMbrOpenCardFlag whether the userId is already linked to a member. getUserInfobyCode stops
 * after that check. getMbrAndOpenCard also resolves the phone number and then takes one of two
 * paths: getMbrInfoByWx for an existing member, or insertTraceRecord followed by MbrOpenCardByWx
 * to register a new one. All Redis keys are built by joining the session id or memberCode with a
 * fixed prefix or suffix, and every write uses the same expiry value.
 */
package com.quatatec.appletserviceimpl.impl.alipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.alipayfacade.interfaces.AlipayChannelMembersFeign;
import com.quatatec.alipayfacade.interfaces.AlipayCoreTraceFeign;
import com.quatatec.alipayfacade.interfaces.AlipayPublicServiceFeign;
import com.quatatec.alipayfacade.interfaces.AlipayUserAuthorizationFeign;
import com.quatatec.alipayfacade.models.enums.AlipayPublicTypeEnum;
import com.quatatec.alipayfacade.models.vo.AlipayChannelInfoVo;
import com.quatatec.alipayfacade.models.vo.AlipayCodeResolveVo;
import com.quatatec.alipayfacade.models.vo.AlipayTraceRecordVo;
import com.quatatec.alipayfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.alipayfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.alipay.AlipayLoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletByCodeBo;
import com.quatatec.appletservice.models.vo.AlipayMbrRegisterRequestVo;
import com.quatatec.appletserviceimpl.common.ChannelMemberCodeEnum;
import com.quatatec.appletserviceimpl.enums.OpenCardSourceEnum;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MiniProgramOpenCardService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.unifiedreg.model.vo.UnifiedRegisterMemberVo;
import com.quatatec.unifiedreg.model.vo.UnifiedRegisterVo;
import com.quatatec.unifiedreg.rpc.MemberChannelRegistrationFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import feign.FeignException;

import io.jsonwebtoken.lang.Assert;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class handles Alipay mini-program login and card opening. An auth code is exchanged for
 * userId and quatatecSessionId, and the session's user, app, brand and member data is cached in
 * Redis under keys derived from quatatecSessionId.
 */
@Service
public class AlipayLoginServiceImpl implements AlipayLoginService {

    private static final Logger log = LoggerFactory.getLogger(AlipayLoginServiceImpl.class);

    /**
     * Brand lookups by id, plus the per-brand skip value returned after a new card is opened.
     */
    @Autowired
    private BrandServiceRpc brandServiceRpc;


    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Supplies the stored phone number of an existing member in getMbrInfoByWx.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private MiniProgramOpenCardService miniProgramOpenCardService;

    /**
     * Reads an activity's type when the request's UUID header points at cached activity data.
     */
    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;

    /**
     * Runs activity rules and invite handling once a new member has been registered.
     */
    @Autowired
    private ActivityService activityService;

    /**
     * Holds every session-scoped key this class writes: the session marker, userId, appid, brand
     * id, memberCode and phone entries.
     */
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;

    /**
     * Its domain is returned to the client and is also prefixed to relative brand logo paths.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Exchanges auth codes for session data and resolves the phone payload for a session.
     */
    @Autowired
    private AlipayUserAuthorizationFeign alipayUserAuthorizationFeign;

    /**
     * Reads and writes the record that links an Alipay userId to a memberCode for an appid and
     * brand.
     */
    @Autowired
    private AlipayChannelMembersFeign alipayChannelMembersFeign;

    @Autowired
    private AlipayPublicServiceFeign alipayPublicServiceFeign;

    /**
     * Receives trace records, but only when the request carries a usable traceId.
     */
    @Autowired
    private AlipayCoreTraceFeign coreTraceFeign;


    /**
     * Performs the actual member registration. It can fail with a FeignException whose message
     * embeds the remote error body.
     */
    @Autowired
    private MemberChannelRegistrationFeign memberChannelRegistrationFeign;

    private static final String MEMEBER_ACTIVITY = "api/marketActivity/newMemberByActivity";


    /**
     * Login without registration. It exchanges the code, caches the session keys, and reports
     * whether the userId already has a card. The returned object carries the session id as
     * bizvanekey, the brand and company ids, and the userId.
     */
    @Override
    public ResponseData<AppletBrandMenberBo> getUserInfobyCode(String code, String appid) {
        log.info("AlipayLoginServiceImpl#getUserInfobyCode接口入参,code={} , appid={}", code, appid);
        // Both checks throw before any remote call, so a blank code or appid never reaches the
        // authorization service.
        Assert.isTrue(StringUtils.isNotBlank(code), "code为空");
        Assert.isTrue(StringUtils.isNotBlank(appid), "appid为空");
        //1.获取bizvaneSessionId
        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
        //获取支付宝信息
        AlipayCodeResolveVo wxCodeResolveVo = getAlipayCodeResolveVo(code, appid);
        // The session id is never blank here, because getAlipayCodeResolveVo throws instead of
        // returning a blank one.
        String quatatecSessionId = wxCodeResolveVo.getQuatatecSessionId();
        log.info("AlipayLoginServiceImpl#getUserInfobyCode#quatatecSessionId存储到Redis,quatatecSessionId={}", quatatecSessionId);
        // The session id is stored under itself, which acts as a marker that the session exists.
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId, quatatecSessionId, 7776000000L);
        appletByCodeBo.setBizvanekey(quatatecSessionId);
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());
        //2.获取品牌信息
        SysBrandPo sysBrandPo = getBrandInfo(wxCodeResolveVo.getSysBrandId());
        // The logo is set only when the brand has one; a domain D and logo path P give the URL D
        // followed by P, with no separator added.
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            appletByCodeBo.setBrandLogo(qiNiuConfig.getDomain() + sysBrandPo.getBrandLogo());
        }
        log.info("缓存所需支付宝关键信息到Redis,userId={},appid={},sysBrandId={}", wxCodeResolveVo.getUserId(), appid, sysBrandPo.getSysBrandId());
        // Brand id is written under both "sysBrandId"+session and session+"sysBrandId", so readers
        // using either key form find the same value.
        redisTemplateService.stringSetValueAndExpireTime("getUserId" + quatatecSessionId, wxCodeResolveVo.getUserId(), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime("getAppId" + quatatecSessionId, appid, 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId, String.valueOf(sysBrandPo.getSysBrandId()), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId", String.valueOf(sysBrandPo.getSysBrandId()), 7776000000L);

        //3.是否开卡验证
        AppletBrandMenberBo appletBrandMenberBo = this.getMbrOpenCardFlag(wxCodeResolveVo, sysBrandPo.getSysBrandId(), appid);
        appletBrandMenberBo.setAppletByCodeBo(appletByCodeBo);
        appletBrandMenberBo.setSysCompanyId(sysBrandPo.getSysCompanyId());
        appletBrandMenberBo.setSysBrandId(sysBrandPo.getSysBrandId());
        // Overwrites any userId copied from the channel record with the one resolved from the
        // code.
        appletBrandMenberBo.setUserId(wxCodeResolveVo.getUserId());

        log.info("AlipayLoginServiceImpl#getUserInfobyCode#appletBrandMenberBo:{}", JSONObject.toJSONString(appletBrandMenberBo));
        return new ResponseData<>(appletBrandMenberBo);
    }


    /**
     * 支付宝手机号解析，会员注册接口
     *
     * @return
     */
    @Override
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request, AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#wxMbrRegisteRequestVo:{}", JSONObject.toJSONString(wxMbrRegisteRequestVo));

        // Runs before the code exchange, so a missing appid, code or phone fails without calling
        // the authorization service.
        checkMbrRegisterRequestVoParam(wxMbrRegisteRequestVo);
        // The code is exchanged here as well, so this path does not rely on getUserInfobyCode
        // having run first.
        AlipayCodeResolveVo alipayCodeResolveVo = this.getAlipayCodeResolveVo(wxMbrRegisteRequestVo.getCode(), wxMbrRegisteRequestVo.getAppid());
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#alipayCodeResolveVo={}", JSON.toJSONString(alipayCodeResolveVo));
        String quatatecSessionId = alipayCodeResolveVo.getQuatatecSessionId();
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#quatatecSessionId存储到Redis,quatatecSessionId={}", quatatecSessionId);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId, quatatecSessionId, 7776000000L);
        UserAuthorizationGetPhoneNumberRequestVO userAuthorizationGetPhoneNumberRequestVO = new UserAuthorizationGetPhoneNumberRequestVO();
        userAuthorizationGetPhoneNumberRequestVO.setAppid(wxMbrRegisteRequestVo.getAppid());
        userAuthorizationGetPhoneNumberRequestVO.setPhoneNumberData(wxMbrRegisteRequestVo.getPhone());
        // The phone request is keyed by the new session id; the phone string from the request is
        // passed through unchanged as the payload to resolve.
        userAuthorizationGetPhoneNumberRequestVO.setQuatatecSessionId(quatatecSessionId);
        //解析手机号
        ResponseData<UserAuthorizationGetPhoneNumberResponseVO> phoneNumber = alipayUserAuthorizationFeign.getPhoneNumber(userAuthorizationGetPhoneNumberRequestVO);
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#解析手机号返回的结果={}", JSON.toJSONString(phoneNumber));
        // On a non-success result only the session marker has been written; the remote message is
        // returned under code 100.
        if (phoneNumber.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            return new ResponseData<>(100, phoneNumber.getMessage());
        }
        //前置条件 已通过code换取到userid，appid，quatatecSessionid 缓存Redis
        cacheWxInfoToRedis(wxMbrRegisteRequestVo, quatatecSessionId, alipayCodeResolveVo);
        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
        appletByCodeBo.setBizvanekey(quatatecSessionId);
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());
        SysBrandPo sysBrandPo = getBrandInfo(alipayCodeResolveVo.getSysBrandId());
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#sysBrandPo:{}", JSON.toJSONString(sysBrandPo));
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            appletByCodeBo.setBrandLogo(qiNiuConfig.getDomain() + sysBrandPo.getBrandLogo());
        }
        //封装值
        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();
        menberBoRes.setAppletByCodeBo(appletByCodeBo);
        menberBoRes.setUserId(alipayCodeResolveVo.getUserId());
        menberBoRes.setSysBrandId(sysBrandPo.getSysBrandId());
        menberBoRes.setSysCompanyId(sysBrandPo.getSysCompanyId());
        menberBoRes.setPhone(phoneNumber.getData().getPhoneNumber());
        menberBoRes.setAppid(wxMbrRegisteRequestVo.getAppid());
        // A JSON snapshot of the response and an Alipay source marker are cached before the member
        // check, so they exist for both new and existing members.
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "alipayAppletBrandMenberBo", JSON.toJSONString(menberBoRes), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "source", OpenCardSourceEnum.ALIPAY.getCode(), 7776000000L);

        AppletBrandMenberBo appletBrandMenberBo = getMbrOpenCardFlag(alipayCodeResolveVo, sysBrandPo.getSysBrandId(), wxMbrRegisteRequestVo.getAppid());
        log.info("AlipayLoginServiceImpl#getMbrAndOpenCard#appletBrandMenberBo:{}", JSON.toJSONString(appletBrandMenberBo));
        // A non-blank memberCode means the userId is already linked, so registration and trace
        // recording are skipped.
        if (StringUtils.isNotBlank(appletBrandMenberBo.getMemberCode())) {
            //已开卡
            return getMbrInfoByWx(quatatecSessionId, menberBoRes, appletBrandMenberBo);
        }


        //traceid 存储轨迹信息
        insertTraceRecord(wxMbrRegisteRequestVo, menberBoRes);

        //授权后开卡接口接入
        return MbrOpenCardByWx(request, wxMbrRegisteRequestVo, quatatecSessionId, menberBoRes);
    }


    /**
     * 缓存支付宝用户信息到Redis
     *
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @param userInfoRes
     */
    private void cacheWxInfoToRedis(AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo, String quatatecSessionId, AlipayCodeResolveVo userInfoRes) {
        redisTemplateService.stringSetValueAndExpireTime("getUserId" + quatatecSessionId, userInfoRes.getUserId(), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime("getAppId" + quatatecSessionId, wxMbrRegisteRequestVo.getAppid(), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId, String.valueOf(userInfoRes.getSysBrandId()), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId", String.valueOf(userInfoRes.getSysBrandId()), 7776000000L);
        log.info("UnionId={}", redisTemplateService.stringGetStringByKey("getUnionId" + quatatecSessionId));
    }

    /**
     * 请求参数校验
     *
     * @param wxMbrRegisteRequestVo
     */
    private void checkMbrRegisterRequestVoParam(AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        Assert.isTrue(wxMbrRegisteRequestVo != null, "请求参数为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getAppid()), "请求参数appid为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getCode()), "请求参数code为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getPhone()), "请求参数手机信息传入为空");
    }


    /**
     * 保存轨迹记录
     *
     * @param wxMbrRegisteRequestVo
     * @param menberBoRes
     */
    private void insertTraceRecord(AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo, AppletBrandMenberBo menberBoRes) {
        AlipayTraceRecordVo traceRecordVo = new AlipayTraceRecordVo();
        traceRecordVo.setUserId(menberBoRes.getUserId());
        traceRecordVo.setSysCompanyId(menberBoRes.getSysCompanyId());
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getTraceId()) && !"null".equals(wxMbrRegisteRequestVo.getTraceId())) {
            traceRecordVo.setTraceId(Long.valueOf(wxMbrRegisteRequestVo.getTraceId()));
            coreTraceFeign.saveTraceRecord(traceRecordVo);
        }
        log.info("会员开卡,traceRecord,内容:{},appid={}", JSONObject.toJSONString(traceRecordVo), wxMbrRegisteRequestVo.getAppid());
    }


    /**
     * 会员开卡
     *
     * @param request
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @param menberBoRes
     * @return
     */
    private ResponseData<AppletBrandMenberBo> MbrOpenCardByWx(HttpServletRequest request, AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo, String quatatecSessionId, AppletBrandMenberBo menberBoRes) {
        String mktTaskId = wxMbrRegisteRequestVo.getMktTaskId();
        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();
        unifiedRegisterVo.setSysCompanyId(menberBoRes.getSysCompanyId());
        unifiedRegisterVo.setSysBrandId(menberBoRes.getSysBrandId());
        unifiedRegisterVo.setPhone(menberBoRes.getPhone());
        // The Alipay userId is the channel-unique member code, paired with the Alipay mini channel
        // code.
        unifiedRegisterVo.setChannelUniqueMemberCode(menberBoRes.getUserId());
        unifiedRegisterVo.setChannelCode(ChannelMemberCodeEnum.ALIPAY_MINI.getCode());
        // The optional UUID header names a Redis key. When that key holds JSON, its mktActivityId
        // ties this registration to an activity.
        String uuid = request.getHeader("UUID");
        log.info("UUID开卡={}", uuid);
        String uuidJONString = null;
        if (StringUtils.isNotBlank(uuid)) {
            uuidJONString = redisTemplateService.stringGetStringByKey(uuid);
            log.info("uuidJONString={}", uuidJONString);
        }
        if (StringUtils.isNotBlank(uuidJONString)) {
            JSONObject JSONobjectUUID = JSONObject.parseObject(uuidJONString);
            String mktActivityId = JSONobjectUUID.getString("mktActivityId");
            ProbabilityVO vo = new ProbabilityVO();
            // A missing mktActivityId makes Long.valueOf throw, and that exception is not caught
            // here.
            vo.setMktActivityId(Long.valueOf(mktActivityId));
            ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityPOWithBLOBs(vo);
            // Assumes the activity lookup returns data; the activity type and id are then sent
            // with the registration.
            Integer activityType = mktActivityPOWithBLOBs.getData().getActivityType();
            log.info("activityType={}, mktActivityId={}", activityType, mktActivityId);
            unifiedRegisterVo.setActivityId(Long.valueOf(mktActivityId));
            unifiedRegisterVo.setActivityType(activityType);
        }

        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = null;
        // Only FeignException is caught; any other exception from the registration call
        // propagates.
        try {
            log.info("AlipayLoginServiceImpl#MbrOpenCardByWx#unifiedRegisterVo:{}", JSON.toJSONString(unifiedRegisterVo));
            unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);
            log.info("AlipayLoginServiceImpl#MbrOpenCardByWx#unifiedRegisterMemberVoResponseData:{}", JSON.toJSONString(unifiedRegisterMemberVoResponseData));
        } catch (FeignException e) {
            log.info("openCardMenbr:{}", e.getMessage());
            ResponseData responseData = new ResponseData();
            //解析error信息
            String errorMsg = e.getMessage();
            // The remote body is recovered from the message text. For "... content: {json}", the
            // substring starts 9 characters past the marker, skipping the 8-character "content:"
            // plus one following character, and the rest is parsed as ResponseData and returned as
            // is. Without the marker, the result is code -1 with the raw message.
            int indexOf = errorMsg.indexOf("content:");
            if (indexOf >= 0) {
                String errorResponseData = errorMsg.substring(indexOf + 9);
                responseData = JacksonUtil.json2Obj(errorResponseData, ResponseData.class);
            } else {
                responseData.setCode(-1);
                responseData.setMessage(errorMsg);
            }
            return responseData;
        }

        log.info("开卡接口返回结果:{}", JSONObject.toJSONString(unifiedRegisterMemberVoResponseData));
        // A null response or any non-success code falls through to the code 100 reply below.
        if (unifiedRegisterMemberVoResponseData != null && unifiedRegisterMemberVoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            UnifiedRegisterMemberVo responseOpenCardModel = unifiedRegisterMemberVoResponseData.getData();
            AlipayChannelInfoVo alipayChannelInfoVo = new AlipayChannelInfoVo();
            JSONObject jsonObject = null;
            // userInfoData is optional. If it fails to parse, the failure is only logged and the
            // profile fields stay unset.
            try {
                jsonObject = JSON.parseObject(wxMbrRegisteRequestVo.getUserInfoData());
            } catch (RuntimeException e) {
                log.info("AlipayLoginServiceImpl#MbrOpenCardByWx#userInfoData解析失败:{}", e.getMessage());
            }
            // Profile fields are copied only when the parsed JSON's code field equals the literal
            // "10000".
            if (jsonObject != null && "10000".equals(jsonObject.getString("code"))) {
                alipayChannelInfoVo.setAvatar(jsonObject.getString("avatar"));
                alipayChannelInfoVo.setNickname(jsonObject.getString("nickName"));
                alipayChannelInfoVo.setGender(jsonObject.getString("gender"));
                alipayChannelInfoVo.setProvince(jsonObject.getString("province"));
                alipayChannelInfoVo.setCity(jsonObject.getString("city"));
                alipayChannelInfoVo.setCountrycode(jsonObject.getString("countryCode"));
            }
            alipayChannelInfoVo.setMemberCode(responseOpenCardModel.getMemberCode());
            alipayChannelInfoVo.setSysCompanyId(unifiedRegisterVo.getSysCompanyId());
            alipayChannelInfoVo.setSysBrandId(unifiedRegisterVo.getSysBrandId());
            alipayChannelInfoVo.setAppid(wxMbrRegisteRequestVo.getAppid());
            alipayChannelInfoVo.setAlipayPublicType("2");
            alipayChannelInfoVo.setUserId(menberBoRes.getUserId());
            alipayChannelInfoVo.setPhone(menberBoRes.getPhone());
            log.info("AlipayLoginServiceImpl#MbrOpenCardByWx#alipayChannelInfoVo:{}", JSON.toJSONString(alipayChannelInfoVo));
            // Saves the userId, appid, brand and new memberCode, the same fields that
            // getMbrOpenCardFlag queries by.
            alipayChannelMembersFeign.addAlipayChannelMemberInfo(alipayChannelInfoVo);
            //存储手机号
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + responseOpenCardModel.getMemberCode(), menberBoRes.getPhone(), 7776000000L);
            //执行活动规则，operateType传null
            Integer operateType = null;
            // Writes the session-to-member and member-to-session keys in both directions, matching
            // the keys that getMbrInfoByWx and getMbrOpenCardFlag write for existing members.
            redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "memberCode", responseOpenCardModel.getMemberCode(), 7776000000L);
            redisTemplateService.stringSetValueAndExpireTime(responseOpenCardModel.getMemberCode() + "quatatecSessionId", quatatecSessionId, 7776000000L);
            Long sysBrandId = menberBoRes.getSysBrandId();
            Long sysCompanyId = menberBoRes.getSysCompanyId();
            // Activity rules run for the new member with a null operateType.
            activityService.executeActivity(sysBrandId, responseOpenCardModel.getMemberCode(), operateType);
            //邀请开卡
            if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getOderMemberCode())) {
                activityService.inviteOpenCoder(responseOpenCardModel.getMemberCode(), wxMbrRegisteRequestVo.getOderMemberCode(), mktTaskId);
            }
            SysBrandVo sysBrandVo = new SysBrandVo();
            sysBrandVo.setSysBrandId(sysBrandId);
            // The brand's skip value is returned to the client in the response.
            ResponseData<String> skipByBrandId = brandServiceRpc.getSkipByBrandId(sysBrandVo);
            String skipByBrandIdData = skipByBrandId.getData();
            menberBoRes.setSkipByBrandId(skipByBrandIdData);
            menberBoRes.setPhone(menberBoRes.getPhone());
            log.info("operateType={} , mktTaskId={} , sysBrandId={} , 会员信息存储={}", operateType, mktTaskId, sysBrandId, redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
            menberBoRes.setMemberCode(responseOpenCardModel.getMemberCode());
            menberBoRes.setOpenCard(true);
            return new ResponseData<>(menberBoRes);
        } else {
            return new ResponseData<>(100, "微信授权失败，请重新再试");
        }
    }


    /**
     * Path for an already linked userId. It refreshes the cached phone and session mapping for the
     * existing memberCode and marks the response as opened, without registering anyone.
     */
    private ResponseData<AppletBrandMenberBo> getMbrInfoByWx(String quatatecSessionId, AppletBrandMenberBo menberBoRes, AppletBrandMenberBo userInfoRes) {
        String memberCode = userInfoRes.getMemberCode();
        //存储手机号
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        // The phone key is refreshed from the member service only when member data comes back;
        // otherwise the value written earlier by getMbrOpenCardFlag from the channel record is
        // kept.
        if (model.getData() != null) {
            String phone = model.getData().getPhone();
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + memberCode, phone, 7776000000L);
        }
        log.info("getUserInfo memberCode={}  quatatecSessionId={}", memberCode, quatatecSessionId);
        // These two keys were already written by getMbrOpenCardFlag on this request; they are
        // written again here with the same values.
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "memberCode", memberCode, 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(memberCode + "quatatecSessionId", quatatecSessionId, 7776000000L);
        log.info("memberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
        menberBoRes.setMemberCode(memberCode);
        menberBoRes.setOpenCard(true);
        log.info("openCard={}", JSON.toJSONString(menberBoRes));
        return new ResponseData<>(menberBoRes);
    }


    /**
     * 获取支付宝关键信息
     */
    private AlipayCodeResolveVo getAlipayCodeResolveVo(String code, String appid) {
        ResponseData<AlipayCodeResolveVo> wxCodeResolveVoResponseData = alipayUserAuthorizationFeign.byCode(code, appid);
        if (wxCodeResolveVoResponseData == null || wxCodeResolveVoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || wxCodeResolveVoResponseData.getData() == null
                || StringUtils.isBlank(wxCodeResolveVoResponseData.getData().getQuatatecSessionId())) {
            log.info("alipayUserAuthorizationFeign#getWxCodeResolveVo,{}", JSONObject.toJSONString(wxCodeResolveVoResponseData));
            throw new RuntimeException("系统已升级，请退出后重新登录");
        }
        return wxCodeResolveVoResponseData.getData();
    }


    /**
     * 获取品牌信息
     *
     * @param sysBrandId
     * @return
     */
    private SysBrandPo getBrandInfo(Long sysBrandId) {
        log.info("小程序账号主体信息 sysBrandId={}", sysBrandId);
        //调用远程接口，根据品牌Id查询品牌信息
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);
        if (sysBrandPoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || sysBrandPoResponseData.getData() == null) {
            log.info("brandServiceRpc#getBrandByID接口请求失败,{}", JSONObject.toJSONString(sysBrandPoResponseData));
            throw new RuntimeException("小程序账号主体品牌信息获取失败");
        }
        return sysBrandPoResponseData.getData();
    }

    /**
     * 检查支付宝userId是否关联会员
     *
     * @param wxCodeResolveVo
     * @param appid
     * @return
     */
    private AppletBrandMenberBo getMbrOpenCardFlag(AlipayCodeResolveVo wxCodeResolveVo, Long sysBrandId, String appid) {
        AlipayChannelInfoVo alipayChannelInfoVo = new AlipayChannelInfoVo();
        alipayChannelInfoVo.setAppid(appid);
        alipayChannelInfoVo.setSysBrandId(sysBrandId);
        alipayChannelInfoVo.setUserId(wxCodeResolveVo.getUserId());
        //小程序
        alipayChannelInfoVo.setAlipayPublicType(AlipayPublicTypeEnum.MINI.getCode());

        ResponseData<AlipayChannelInfoVo> alipayChannelInfoVoResponseData = alipayChannelMembersFeign.getAlipayChannelMemberInfo(alipayChannelInfoVo);
        log.info("AlipayLoginServiceImpl#getMbrOpenCardFlag#alipayChannelMemberInfo:{}", JSONObject.toJSONString(alipayChannelInfoVoResponseData));
        AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
        // A null response or a non-success code throws, which is separate from the not-opened
        // result below.
        if (alipayChannelInfoVoResponseData == null || alipayChannelInfoVoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            throw new RuntimeException("微信授权失败，请重新再试");
        }
        // No record, or a blank memberCode, returns openCard false with a null memberCode and
        // writes nothing to Redis.
        if (alipayChannelInfoVoResponseData.getData() == null || StringUtils.isBlank(alipayChannelInfoVoResponseData.getData().getMemberCode())) {
            appletBrandMenberBo.setOpenCard(false);
            log.info("未开卡,openid={}", wxCodeResolveVo.getUserId());
            return appletBrandMenberBo;
        }
        alipayChannelInfoVo = alipayChannelInfoVoResponseData.getData();
        appletBrandMenberBo.setOpenCard(true);
        appletBrandMenberBo.setMemberCode(alipayChannelInfoVo.getMemberCode());
        // The userId is taken from the channel record, and the getUserId session key below is
        // overwritten with that value.
        appletBrandMenberBo.setUserId(alipayChannelInfoVo.getUserId());
        log.info("AlipayLoginServiceImpl#getMbrOpenCardFlag#存储会员信息到Redis memberCode={}  quatatecSessionId={}   phone={}", alipayChannelInfoVo.getMemberCode(), wxCodeResolveVo.getQuatatecSessionId(), alipayChannelInfoVo.getPhone());
        redisTemplateService.stringSetValueAndExpireTime("getUserId" + wxCodeResolveVo.getQuatatecSessionId(), alipayChannelInfoVo.getUserId(), 7776000000L);
        // Caches the record's phone under the memberCode and links the session and memberCode in
        // both directions, so later reads by either key resolve to the same member.
        redisTemplateService.stringSetValueAndExpireTime("Phone:" + alipayChannelInfoVo.getMemberCode(), alipayChannelInfoVo.getPhone(), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(wxCodeResolveVo.getQuatatecSessionId() + "memberCode", alipayChannelInfoVo.getMemberCode(), 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(alipayChannelInfoVo.getMemberCode() + "quatatecSessionId", wxCodeResolveVo.getQuatatecSessionId(), 7776000000L);

        log.info("AlipayLoginServiceImpl#getMbrOpenCardFlag#userId={}", redisTemplateService.stringGetStringByKey("getUserId" + wxCodeResolveVo.getQuatatecSessionId()));
        return appletBrandMenberBo;
    }


}
