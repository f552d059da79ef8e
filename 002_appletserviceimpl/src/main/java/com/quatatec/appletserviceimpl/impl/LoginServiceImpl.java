/*
 * Runs a mini-program's login and member-card opening, using Redis to carry session state from one
 * call to the next. A WeChat login code is exchanged through the authorization service for a
 * session id. That id is joined to key names for openId, appId, unionId, brand id and member code,
 * and most of those keys last 90 days. getMemberCode, getMemberResourceBO and getLoginResourceBO
 * read the keys back using request headers, so they only work after a code exchange or a card
 * opening has written them. Registration goes through getMbrAndOpenCard (decrypted phone) or
 * through resolveAndRecord plus businessAfterOpenCard (electronic card), and a successful opening
 * then triggers activity, invitation, task, fan-conversion, mall and content calls.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.CreateMembersCardService;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletByCodeBo;
import com.quatatec.appletservice.models.bo.AppletLoginBo;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.WxMbrRegisteRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletserviceimpl.enums.OpenCardSourceEnum;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.core.facade.enums.CardStatusEnum;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MiniProgramOpenCardService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.service.card.request.RequestOpenCardModel;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.members.facade.service.electcard.MbrElectCardOpenErrorRpcService;
import com.quatatec.members.facade.service.electcard.MemberElectCardOpenCardApiService;
import com.quatatec.members.facade.vo.MbrElectCardOpenErrorVo;
import com.quatatec.members.facade.vo.MemberElectCardRequestVo;
import com.quatatec.members.facade.vo.MemberElectCardResponseVo;
import com.quatatec.members.facade.vo.WxChannelAndMemberVo;
import com.quatatec.members.facade.vo.WxChannelInfoVo;
import com.quatatec.messagefacade.interfaces.SendCommonMessageFeign;
import com.quatatec.messagefacade.models.vo.SysSmsConfigVO;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ContentServiceRpc;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.wechatfacade.interfaces.UserAuthorizationFeign;
import com.quatatec.wechatfacade.interfaces.WxMiniprgmServiceFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetPhoneNumberResponseVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoRequestVO;
import com.quatatec.wechatfacade.models.vo.UserAuthorizationGetUserInfoResponseVO;
import com.quatatec.wechatfacade.models.vo.WxCodeResolveVo;
import com.google.gson.Gson;

import feign.FeignException;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.lang.Assert;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds no per-user data in fields. Each call reads and writes Redis keys built from the session
 * id, so a client's state lives between calls only in Redis.
 */
@Service
public class LoginServiceImpl implements LoginService {
    @Autowired
    private  SendCommonMessageFeign sendCommonMessageFeign;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private AppletServiceFeign appletServiceFeign;
    @Autowired
    private MiniProgramOpenCardService miniProgramOpenCardService;
    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;
    @Autowired
    private ActivityService activityService;
    /**
     * Spring injects a proxy for HttpServletRequest that resolves to the request of the calling
     * thread. The no-argument getMemberCode and getMemberResourceBO read their headers through it.
     */
    @Autowired
    private HttpServletRequest request;
    /**
     * Holds every session, verification-code and counter value used here. Keys are plain
     * concatenations such as sessionId + "memberCode", "getOpenId" + sessionId, the phone number
     * itself and "intCount" + phone, so writers and readers must spell them exactly the same.
     */
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    /**
     * Its domain goes out to clients as qiniuUrl and is also the prefix for the brand logo URL.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    /**
     * The authorization service: exchanges login codes for session ids, returns user info and
     * decrypts phone payloads.
     */
    @Autowired
    private UserAuthorizationFeign userAuthorizationFeign;
    @Autowired
    private WxMiniprgmServiceFeign wxMiniprgmServiceFeign;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private  CoreTraceFeign coreTraceFeign;
    @Autowired
    private CreateMembersCardService createMembersCardService;
    @Autowired
    private MemberElectCardOpenCardApiService memberElectCardOpenCardApiService;
    /**
     * Stores and deletes the pending electronic-card records that let an unfinished opening be
     * resumed.
     */
    @Autowired
    private MbrElectCardOpenErrorRpcService mbrElectCardOpenErrorRpcService;

    @Autowired
    private ContentServiceRpc contentServiceRpc;

    /**
     * Supplies the page and source id sent with the content-service open/bind call after a card is
     * opened.
     */
    @Autowired
    private OptionUtils optionUtils;



    /**
     * Relative path appended straight after DOMAINNAME when notifying the mall of a new member. No
     * separator is inserted, so the URL is well formed only if the configured base URL ends with a
     * slash.
     */
    private static final String MEMEBER_ACTIVITY = "api/marketActivity/newMemberByActivity";

    /**
     * Base URL read from the wxStore.baseUrl property. Its only use is building the new-member
     * notification URL.
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    public static final Logger logger = LoggerFactory.getLogger(LoginServiceImpl.class);

    /**
     * Finds the member through the quatatecSessionId header by reading the key sessionId +
     * "memberCode". That key is written by businessAfterOpenCard, MbrOpenCardByWx, getMbrInfoByWx
     * and getMbrOpenCardFlag. A missing header and a missing key both throw LogicException with
     * code -100, but with different messages. This lets a client with no session be told apart
     * from a session whose member code was never stored or has expired.
     */
    @Override
    public String getMemberCode(HttpServletRequest request) {
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            throw LogicException.error(-100, "系统已升级，请退出后重新登录");
        }
        // An empty-string header gets past the null check above and is looked up as the bare key
        // "memberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            throw LogicException.error(-100, "系统升级中，请稍后再试");
        }
        return memberCode;
    }

    /**
     * Overload that uses the injected request proxy, so it must run on a thread that is handling
     * an HTTP request.
     */
    public String getMemberCode() {
        return getMemberCode(request);
    }

    /**
     * Builds the caller's identity from the sysCompanyId and sysBrandId headers plus the session's
     * member code. Both headers are checked for blanks first, so a client missing either gets the
     * -100 error without a Redis read. The builder calls getMemberCode before Long.parseLong, so a
     * non-numeric header throws NumberFormatException only after the member code lookup has
     * succeeded.
     */
    @Override
    public MemberResoucreBO getMemberResourceBO() {
        String sysCompanyId = request.getHeader("sysCompanyId");
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(sysBrandId)) {
            throw LogicException.error(-100, "系统已升级，请退出后重新登录");
        }
        return MemberResoucreBO.builder().memberCode(getMemberCode())
                .sysCompanyId(Long.parseLong(sysCompanyId)).brandId(Long.parseLong(sysBrandId))
                .build();
    }

    //获取聚合登录资源
    @Override
    public MemberResoucreBO getLoginResourceBO(HttpServletRequest request) {
        // Unlike getMemberResourceBO, this version fails only when the company or brand header is
        // missing. memberCode and openId are whatever Redis holds and may be null, so it can serve
        // a user who has a session but no card yet.
        String sysCompanyId = request.getHeader("sysCompanyId");
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(sysBrandId)) {
            throw LogicException.error(-100, "未授权，请重新登陆");
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // If the session header is absent, string concatenation turns null into "null", so these
        // reads look up "nullmemberCode" and "getOpenIdnull".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        return MemberResoucreBO.builder().memberCode(memberCode).openId(openId)
                .sysCompanyId(Long.parseLong(sysCompanyId)).brandId(Long.parseLong(sysBrandId))
                .build();
    }


    /**
     * Phone-and-code login. The response starts as FAILED and switches to SUCCESS only after the
     * code matches and a JWT has been signed over the card-level model. The returned map holds
     * "token" and "memberCardLevelModel", and loginToken later reads a token's subject back as
     * JSON into the same model type.
     */
    public ResponseData<Map<String, Object>> login(AppletLoginBo bo) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (StringUtils.isBlank(bo.getPhone())) {
            responseData.setMessage("手机号不能为空!");
            return responseData;
        }
        if (StringUtils.isBlank(bo.getVerificationCode())) {
            responseData.setMessage("验证码不能为空!");
            return responseData;
        }
        //获取redis中的验证码
        String redisVerificationCode = redisTemplateService.stringGetStringByKey(bo.getPhone());
        // The stored code is deleted before the comparison, so every attempt, right or wrong, uses
        // it up and a failed try needs a new code. This is the same bare phone key that
        // sendVerificationCode checks before resending, so a login attempt also lifts that resend
        // block.
        redisTemplateService.deleteFromRedis(bo.getPhone());
        if (!bo.getVerificationCode().equals(redisVerificationCode)) {
            responseData.setMessage("验证码错误!");
            return responseData;
        }

        //根据memberCode查询会员卡信息

        String memberCode = "2";
        // Looks up the card-level model for the member code held in the local variable above. That
        // model, not the phone number, becomes the token payload.
        ResponseData<MemberCardLevelModel> memberCardLevelModelData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel memberCardLevelModel = memberCardLevelModelData.getData();

        //创建token
        String token = JWTUtil.sign(memberCardLevelModel, JWTUtil.TTLMILLIS.intValue());
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("memberCardLevelModel", memberCardLevelModel);
        responseData.setData(map);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * 登陆后的页面传参中加上参数手机号，以后都是拿手机号来验证与查询
     *
     * @return
     */
    @Override
    public ResponseData<Integer> sendVerificationCode(String sign, String usign, String phone, String sysBrandId,String areaCode) {
        //判断sign是否存在然后判断usign是否相等
        ResponseData responseData = new ResponseData();
        // Steps run in this order: the one-time sign/usign pair is checked against Redis, then the
        // resend guard on the phone key, then the daily counter, and the SMS is sent last. Redis
        // is written only after the message service reports code 0, so a failed send neither
        // blocks a retry nor counts toward the daily limit.
        logger.info("phone=========={},{}", phone, areaCode);
        //如果为空返回错误信息
        if (StringUtils.isEmpty(sign)) {
            // Code 101 is used for both signature failures, while later failures use the FAILED
            // code from SysResponseEnum.
            responseData.setCode(101);//异常
            responseData.setMessage("sign不能为空");
            return responseData;
        }
        // The sign is upper-cased before lookup, so it matches whatever letter case the client
        // used. usign must be non-null because equals is called on it, and a missing Redis entry
        // (uid null) makes the comparison fail.
        String uid =  redisTemplateService.stringGetStringByKey(sign.toUpperCase());
        logger.info("获取的sign={}  redis中拿到的uid={}", sign, uid);
        if (!usign.equals(uid)) {
            responseData.setCode(101);//异常
            responseData.setMessage("签名异常");
            return responseData;
        }
        // The sign is removed only after a match, so each sign works for one successful call while
        // mismatches leave it in place.
        redisTemplateService.deleteFromRedis(sign.toUpperCase());
        // The gateway channel settings are rebuilt on every call. Only the phone number and the
        // optional brand id change with the request.
        SysSmsConfigVO sysSmsConfigVO = new SysSmsConfigVO();
        sysSmsConfigVO.setChannelName("moments3.4");
        sysSmsConfigVO.setChannelAccount("YOUR_SMS_ACCOUNT");
        sysSmsConfigVO.setChannelPassword("YOUR_SMS_PASSWORD");
        sysSmsConfigVO.setChannelService("http://TSN19.800CT.COM:8901/MWGate/wmgw.asmx/MongateSendSubmit");
        sysSmsConfigVO.setPhone(phone);
        if (StringUtils.isNotBlank(sysBrandId)) {
            sysSmsConfigVO.setSysBrandId(Long.valueOf(sysBrandId));
        }
        //判断是否已发验证码
        String redisVerificationCode = redisTemplateService.stringGetStringByKey(phone);
        String authcode = "";
        // Any non-blank value under the bare phone key means a code is still live, and the else
        // branch below refuses to send.
        if (StringUtils.isBlank(redisVerificationCode)) {//为空就发验证码
            //取随机小数中的6位数字作为验证码
            Random r = new SecureRandom();
            // SecureRandom.nextDouble returns a value in [0, 1) whose decimal string usually looks
            // like "0.83746192...". substring(3, 9) skips "0.8" and keeps the next six characters,
            // so that example gives "746192". The code relies on the string having at least nine
            // characters.
            Double d = r.nextDouble();
            authcode = d.toString().substring(3, 9);
            String text = "您的验证码为：";
            text += authcode + "。验证码60秒内有效";
            sysSmsConfigVO.setMsgContent(authcode);
            //该手机当日已发送次数，过期时间一天
            String intCount = redisTemplateService.stringGetStringByKey("intCount" + phone);
            // The key "intCount" + phone holds the number of successful sends in the current
            // window, and a blank value counts as 0. The candidate count is the stored value plus
            // one. When it equals exactly 50 the request is refused, so with 49 stored the next
            // attempt fails and at most 49 codes go out per window.
            if (StringUtils.isBlank(intCount)) {
                intCount = "0";
            }
            int count = Integer.valueOf(intCount) + 1;
            intCount = String.valueOf(count);
            if ("50".equals(intCount)) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("今日验证码发送次数已超限制");
                return responseData;
            }

            logger.info("sysSmsConfigVO phone={}", phone);
            ResponseData<Integer> result = sendCommonMessageFeign.sendSmg(sysSmsConfigVO);
            //接收验证码
            Integer i = result.getCode();
            logger.info("i========" + i);
            // Code 0 from the message service means the SMS was sent. The Integer is unboxed here,
            // so the reply must carry a code.
            if (i == 0) {
                //把验证码存入redis中
                redisTemplateService.stringSetValueAndExpireTime(phone,
                        authcode, 600 * 1000L);
                // The code is kept for 600 * 1000L = 600000 ms, or ten minutes, which is both its
                // login validity and the length of the resend guard. The counter is kept for 1440
                // * 60 * 1000L = 86400000 ms, or one day, and that expiry is reset on each
                // successful send. The window therefore runs from the most recent send, not from
                // the first one.
                redisTemplateService.stringSetValueAndExpireTime("intCount" + phone, intCount,
                        1440 * 60 * 1000L);
                logger.info("验证码已发送,phone={}", phone);
                responseData.setData(0);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage("发送成功!");
            } else {
                // Failure replies carry the gateway's own message so the client sees why the SMS
                // was not sent.
                responseData.setData("-1");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(result.getMessage());
            }

            return responseData;
        } else {

            // Returned while the phone key still holds an unexpired code.
            responseData.setData("-1");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("60秒内无法再次发送");

            return responseData;
        }
    }

    /**
     * token登陆
     *
     * @param token
     * @return
     */
    public ResponseData<Integer> loginToken(String token) {
        // Checks a token issued by login. A null token fails without parsing; otherwise the JWT
        // subject is read as JSON into MemberCardLevelModel. Gson returns null for a null subject,
        // which leads to the verification-failed reply. Exceptions from JWTUtil.parseJWT or from
        // malformed JSON are not caught here and reach the caller.
        ResponseData responseData = new ResponseData();
        if (token == null) {
            responseData.setMessage("token 为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        //解析token
        Claims claims = JWTUtil.parseJWT(token);
        String subject = claims.getSubject();

        Gson gson = new Gson();
        //转化为memberCardLevelModel
        MemberCardLevelModel memberCardLevelModel = gson.fromJson(subject, MemberCardLevelModel.class);
        if (memberCardLevelModel == null) {
            responseData.setMessage("token 验证失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("验证成功");
        responseData.setData(memberCardLevelModel);
        return responseData;

    }


    /**
     * 获取微商城跳转到微会员的appid以及url
     *
     * @return
     */
    @Override
    public ResponseData<AppletRefreshtoInterfaceBo> refreshtoInterface(String appId) {
        // Looks up which mini program the given appId should jump to. It returns that program's
        // appid together with the fixed entry page /pages/entry/main. A null reply or null data
        // gives the FAILED response before any object is built.
        ResponseData responseData = new ResponseData();
        //获取跳转的小程序appid
        ResponseData<WxPublicPO> otherMiniprgm = wxMiniprgmServiceFeign.getJumpMiniprgm(appId);
        if (otherMiniprgm == null || otherMiniprgm.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        String personalAppId = otherMiniprgm.getData().getAppid();
        logger.info("返回微商城appid={}", personalAppId);
        String url = "/pages/entry/main";
        appletRefreshtoInterfaceBo.setAppId(personalAppId);
        appletRefreshtoInterfaceBo.setUrl(url);

        if (appletRefreshtoInterfaceBo == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(appletRefreshtoInterfaceBo);
        return responseData;
    }

    /**
     * 前端输入code，appid 后台查询返回OpenId等信息
     *
     * @param code
     * @return
     */
    @Override
    public ResponseData<AppletBrandMenberBo> getUserInfobyCode(String code, String appid) {

        // Code-exchange entry for the mini program. A blank code or appid trips io.jsonwebtoken's
        // Assert, which throws IllegalArgumentException. The code is then resolved to a session id
        // and openId (getWxCodeResolveVo throws otherwise), the session's WeChat keys are cached
        // and the brand and logo are attached. Finally getMbrOpenCardFlag decides whether the
        // openId already belongs to a member and caches the member code when it does.
        logger.info("getUserInfobyCode接口入参,code={} , appid={}", code, appid);
        Assert.isTrue(StringUtils.isNotBlank(code), "code为空");
        Assert.isTrue(StringUtils.isNotBlank(appid), "appid为空");

        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();

        //远程调用wx-授权模块根据code解析信息
        WxCodeResolveVo wxCodeResolveVo = getWxCodeResolveVo(code, appid);
        String quatatecSessionId = wxCodeResolveVo.getQuatatecSessionId();
        logger.info("quatatecSessionId存储到Redis,quatatecSessionId={}", quatatecSessionId);

        // Kept for 5 * 60 * 1000L = 300000 ms, or five minutes. resolveAndRecord reads this same
        // appid + ":" + code key to reuse the session id instead of exchanging the code again.
        redisTemplateService.stringSetValueAndExpireTime(appid + ":" + code, quatatecSessionId,
                5 * 60 * 1000L);
        // The session id is stored as its own value for 90 days. 90 * 24 * 60 * 60 is computed as
        // an int (7776000, well within range) and then multiplied by 1000L as a long, giving
        // 7776000000 ms, so nothing overflows.
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId, quatatecSessionId,
                90 * 24 * 60 * 60 * 1000L);
        // bizvanekey carries back the session id under which every key below is written.
        appletByCodeBo.setBizvanekey(quatatecSessionId);

        //七牛域名
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());

        //远程调用wx-公众号模块获取主体信息
        SysBrandPo sysBrandPo = getBrandInfo(appid);

        //判断是否有Logo
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            // QiNiuUtil.httpUrlCompatible joins the logo path to the storage domain. With no logo
            // the field stays unset.
            appletByCodeBo.setBrandLogo(
                    QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), sysBrandPo.getBrandLogo()));
        }

        //微信关键信息
        logger.info("缓存所需微信关键信息到Redis,openId={},appid={},sysBrandId={}", wxCodeResolveVo.getOpenid(), appid,
                sysBrandPo.getSysBrandId());

        redisTemplateService.stringSetValueAndExpireTime("getOpenId" + quatatecSessionId,
                wxCodeResolveVo.getOpenid(), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService.stringSetValueAndExpireTime("getAppId" + quatatecSessionId, appid,
                90 * 24 * 60 * 60 * 1000L);
        // The brand id is written under both "sysBrandId" + sessionId and sessionId +
        // "sysBrandId", so readers using either key form find it.
        redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId,
                String.valueOf(sysBrandPo.getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService
                .stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId",
                        String.valueOf(sysBrandPo.getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);

        /**
         * 是否是已经开通的微会员
         */
        AppletBrandMenberBo appletBrandMenberBo = getMbrOpenCardFlag(wxCodeResolveVo,
                sysBrandPo.getSysBrandId(), appid);
        // getMbrOpenCardFlag returns a new object holding only the open-card flag, plus the member
        // code and unionId for members. The remaining fields are filled in here.
        appletBrandMenberBo.setAppletByCodeBo(appletByCodeBo);
        appletBrandMenberBo.setSysCompanyId(sysBrandPo.getSysCompanyId());
        appletBrandMenberBo.setSysBrandId(sysBrandPo.getSysBrandId());
        appletBrandMenberBo.setOpenId(wxCodeResolveVo.getOpenid());

        logger.info("用户基本信息存储到Redis,quatatecSessionId={}", quatatecSessionId);
        logger.info("getUserInfobyCode接口结果:{}", JSONObject.toJSONString(appletBrandMenberBo));
        return new ResponseData<>(appletBrandMenberBo);
    }



    /**
     * 通过授权模块解析信息 获取会员信息，并进行注册开卡
     *
     * @param request
     */
    @Override
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request,
                                                               WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // Registration path for the phone-authorization flow. After checking the input, it
        // exchanges the code for a session id, fetches and caches the WeChat user and attaches
        // brand data. It then branches: a user whose info already has a member code is returned as
        // an existing member, and anyone else gets a trace record and a card opened through
        // MbrOpenCardByWx.
        logger.info("更新获取会员信息及注册开卡接口请求参数:{}", JSONObject.toJSONString(wxMbrRegisteRequestVo));

        //参数验证
        checkWxMbrRegisterRequestVoParam(wxMbrRegisteRequestVo);

        //远程调用wx-授权模块获取sessionId
        ResponseData<String> stringResponseData = userAuthorizationFeign
                .byCode(wxMbrRegisteRequestVo.getCode(), wxMbrRegisteRequestVo.getAppid());

        // A failed or blank session exchange returns code 100 with a re-login message instead of
        // throwing, unlike getUserInfobyCode.
        if (stringResponseData.getData() == null
                || stringResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || StringUtils
                .isBlank(stringResponseData.getData())) {
            logger.info("系统已升级，请退出后重新登录");
            return new ResponseData<>(100, "系统已升级，请退出后重新登录");
        }

        String quatatecSessionId = stringResponseData.getData();
        logger.info("quatatecSessionId存储到Redis,quatatecSessionId={}", quatatecSessionId);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId, quatatecSessionId,
                90 * 24 * 60 * 60 * 1000L);


        //远程调用wx-授权模块获取用户信息
        ResponseData<UserAuthorizationGetUserInfoResponseVO> userInfoResData = getUserAuthorizationInfo(
                wxMbrRegisteRequestVo, quatatecSessionId);

        logger.info("授权返回的结果={}", JSON.toJSONString(userInfoResData));
        // The user info must include a brand id, because cacheWxInfoToRedis stores it and
        // getMbrInfoByWx copies it into the reply.
        if (userInfoResData == null
                || userInfoResData.getCode() != SysResponseEnum.SUCCESS.getCode() || userInfoResData
                .getData() == null || userInfoResData.getData().getSysBrandId() == null) {
            return new ResponseData<>(100, "微信授权失败，请重新再试");
        }

        UserAuthorizationGetUserInfoResponseVO userInfoRes = userInfoResData.getData();

        // Caching happens before the brand lookup. If getBrandInfo throws, the openId, unionId,
        // appId and brand keys for this session are already in Redis.
        cacheWxInfoToRedis(wxMbrRegisteRequestVo, quatatecSessionId, userInfoRes);

        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
        appletByCodeBo.setBizvanekey(quatatecSessionId);

        //七牛域名
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());

        //远程调用wx-公众号模块获取主体信息
        SysBrandPo sysBrandPo = getBrandInfo(wxMbrRegisteRequestVo.getAppid());

        //判断是否有Logo
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            appletByCodeBo.setBrandLogo(
                    QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), sysBrandPo.getBrandLogo()));
        }

        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();
        menberBoRes.setAppletByCodeBo(appletByCodeBo);

        menberBoRes.setUnionId(userInfoRes.getUnionId());
        menberBoRes.setOpenId(userInfoRes.getOpenId());
        menberBoRes.setSysBrandId(sysBrandPo.getSysBrandId());
        menberBoRes.setSysCompanyId(sysBrandPo.getSysCompanyId());
        // The reply built so far is stored as JSON under sessionId + "wxAppletBrandMenberBo", and
        // the card source under sessionId + "source" with the WECHAT code, both for 90 days.
        // resolveAndRecord does not write these two keys.
        redisTemplateService.stringSetValueAndExpireTime(
                quatatecSessionId + "wxAppletBrandMenberBo",
                JSON.toJSONString(menberBoRes), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "source",
                OpenCardSourceEnum.WECHAT.getCode(), 90 * 24 * 60 * 60 * 1000L);


        // An existing member skips the trace record and the phone decryption. Only new users reach
        // insertTraceRecord and MbrOpenCardByWx.
        if (StringUtils.isNotBlank(userInfoRes.getMemberCode())) {    //老会员，获取会员信息
            return getMbrInfoByWx(quatatecSessionId, menberBoRes, userInfoRes);
        }

        //记录链路信息,探针的流量分析
        insertTraceRecord(wxMbrRegisteRequestVo, userInfoRes, menberBoRes);

        //新会员，注册开卡
        return MbrOpenCardByWx(request, wxMbrRegisteRequestVo, quatatecSessionId, menberBoRes,
                userInfoRes);
    }

    /**
     * 微信信息缓存到Redis
     *
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @param userInfoRes
     */
    private void cacheWxInfoToRedis(WxMbrRegisteRequestVo wxMbrRegisteRequestVo,
                                    String quatatecSessionId,
                                    UserAuthorizationGetUserInfoResponseVO userInfoRes) {

        // Writes the session's openId, unionId, appId and brand id (the brand id twice, once per
        // key form) for 90 days. The brand id here comes from the user-info reply, whereas
        // getUserInfobyCode takes it from the brand lookup.
        redisTemplateService
                .stringSetValueAndExpireTime("getOpenId" + quatatecSessionId, userInfoRes.getOpenId(),
                        90 * 24 * 60 * 60 * 1000L);
        redisTemplateService
                .stringSetValueAndExpireTime("getUnionId" + quatatecSessionId,
                        userInfoRes.getUnionId(), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService
                .stringSetValueAndExpireTime("getAppId" + quatatecSessionId,
                        wxMbrRegisteRequestVo.getAppid(), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService.stringSetValueAndExpireTime("sysBrandId" + quatatecSessionId,
                String.valueOf(userInfoRes.getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId + "sysBrandId",
                String.valueOf(userInfoRes.getSysBrandId()), 90 * 24 * 60 * 60 * 1000L);

        // Reads the unionId back only to log it.
        logger.info("UnionId={}", redisTemplateService.stringGetStringByKey("getUnionId" + quatatecSessionId));
    }


    /**
     * 注册开卡时的基础参数校验
     *
     * @param wxMbrRegisteRequestVo
     */
    private void checkWxMbrRegisterRequestVoParam(WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // The checks run in order, so a null request fails on the first assertion before any
        // getter is called. Each failure is an IllegalArgumentException from io.jsonwebtoken's
        // Assert with its own message.
        Assert.isTrue(wxMbrRegisteRequestVo != null, "请求参数为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getAppid()), "请求参数appid为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getCode()), "请求参数code为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getUserInfoData()), "请求参数用户信息传入为空");
    }


    /**
     * 通过授权模块解析信息 获取会员信息并记录链路
     *
     * @param request
     * @param wxMbrRegisteRequestVo
     * @return
     */
    @Override
    public ResponseData<AppletBrandMenberBo> resolveAndRecord(HttpServletRequest request,
                                                              WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // Version of getMbrAndOpenCard for the electronic-card flow. It reuses a session id cached
        // by getUserInfobyCode when the same appid and code arrive again, then fetches and caches
        // the user and returns existing members directly. For everyone else it hands over to
        // mbrElectCardOpenFlag instead of decrypting a phone number.
        logger.info("解析授权信息以及记录链路:{}", JSONObject.toJSONString(wxMbrRegisteRequestVo));

        //参数验证
        checkWxMbrRegisterRequestVoParam(wxMbrRegisteRequestVo);
        String quatatecSessionId;
        //防止微信重复点击，先去Redis中获取是否已经成功拿到sessionId
        quatatecSessionId = redisTemplateService
                .stringGetStringByKey(wxMbrRegisteRequestVo.getAppid() + ":" + wxMbrRegisteRequestVo.getCode());

        // A hit means this code was already exchanged within the last five minutes, so byCode is
        // not called again with it.
        if (StringUtils.isNotBlank(quatatecSessionId)) {
            logger.info("quatatecSessionId从Redis中获取");
        } else {
            //远程调用wx-授权模块获取sessionId
            ResponseData<String> stringResponseData = userAuthorizationFeign
                    .byCode(wxMbrRegisteRequestVo.getCode(),
                            wxMbrRegisteRequestVo.getAppid());
            if (stringResponseData.getData() == null
                    || stringResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()
                    || StringUtils.isBlank(stringResponseData.getData())) {
                logger.info("系统已升级，请退出后重新登录");
                return new ResponseData<>(100, "系统已升级，请退出后重新登录");
            }
            quatatecSessionId = stringResponseData.getData();
        }

        logger.info("quatatecSessionId存储到Redis,quatatecSessionId={}", quatatecSessionId);
        // The 90-day session entry is refreshed on both paths, whether the id came from the cache
        // or from a new exchange.
        redisTemplateService.stringSetValueAndExpireTime(quatatecSessionId, quatatecSessionId,
                90 * 24 * 60 * 60 * 1000L);

        /**
         * 远程调用wx-授权模块获取用户信息
         */
        ResponseData<UserAuthorizationGetUserInfoResponseVO> userInfoResData = getUserAuthorizationInfo(
                wxMbrRegisteRequestVo, quatatecSessionId);

        logger.info("授权返回的结果={}", JSON.toJSONString(userInfoResData));
        if (userInfoResData == null
                || userInfoResData.getCode() != SysResponseEnum.SUCCESS.getCode() || userInfoResData
                .getData() == null || userInfoResData.getData().getSysBrandId() == null) {
            return new ResponseData<>(100, "微信授权失败，请重新再试");
        }
        UserAuthorizationGetUserInfoResponseVO userInfoRes = userInfoResData.getData();

        cacheWxInfoToRedis(wxMbrRegisteRequestVo, quatatecSessionId, userInfoRes);

        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();
        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
        appletByCodeBo.setBizvanekey(quatatecSessionId);

        //七牛域名
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());

        //远程调用wx-公众号模块获取主体信息
        SysBrandPo sysBrandPo = getBrandInfo(wxMbrRegisteRequestVo.getAppid());

        //判断是否有Logo
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            appletByCodeBo.setBrandLogo(
                    QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), sysBrandPo.getBrandLogo()));
        }
        menberBoRes.setAppletByCodeBo(appletByCodeBo);

        menberBoRes.setUnionId(userInfoRes.getUnionId());
        menberBoRes.setOpenId(userInfoRes.getOpenId());
        menberBoRes.setSysBrandId(sysBrandPo.getSysBrandId());
        menberBoRes.setSysCompanyId(sysBrandPo.getSysCompanyId());
        // Existing members take the same shortcut as in getMbrAndOpenCard and never reach the
        // electronic-card check.
        if (StringUtils.isNotBlank(userInfoRes.getMemberCode())) {
            //老会员，获取会员信息
            return getMbrInfoByWx(quatatecSessionId, menberBoRes, userInfoRes);
        }


        // New users go to the electronic-card check, which either resumes an unfinished opening or
        // tells the client to start one.
        return mbrElectCardOpenFlag(request, userInfoRes, menberBoRes, wxMbrRegisteRequestVo);
    }

    /**
     * 查询会员是否已经领取过电子会员卡
     *
     * @param request
     * @param userInfoRes
     * @param menberBoRes
     * @return
     */
    private ResponseData<AppletBrandMenberBo> mbrElectCardOpenFlag(HttpServletRequest request,
                                                                   UserAuthorizationGetUserInfoResponseVO userInfoRes,
                                                                   AppletBrandMenberBo menberBoRes,
                                                                   WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {

        // Looks for a pending electronic-card record matching company, brand, unionId and openId.
        // A record with an id means the card data was saved but the opening did not finish, so the
        // request is filled from it and businessAfterOpenCard runs again. No record means this is
        // a first attempt: a trace is written and openCard=false is returned. A failed lookup
        // returns the DATA_NOT_EXISTS code with the update-error message text.
        MbrElectCardOpenErrorVo mbrElectCardOpenErrorVoSearch = new MbrElectCardOpenErrorVo();
        mbrElectCardOpenErrorVoSearch.setSysCompanyId(menberBoRes.getSysCompanyId());
        mbrElectCardOpenErrorVoSearch.setSysBrandId(menberBoRes.getSysBrandId());
        mbrElectCardOpenErrorVoSearch.setUnionId(menberBoRes.getUnionId());
        mbrElectCardOpenErrorVoSearch.setOpenId(menberBoRes.getOpenId());

        ResponseData<MbrElectCardOpenErrorVo> cardOpenErrorVoResponseData = mbrElectCardOpenErrorRpcService
                .getByVo(mbrElectCardOpenErrorVoSearch);
        logger.info("mbrElectCardOpenErrorRpcService#getByVo(),res:{}",
                JSONObject.toJSONString(cardOpenErrorVoResponseData));
        if (cardOpenErrorVoResponseData != null
                && SysResponseEnum.SUCCESS.getCode() == cardOpenErrorVoResponseData.getCode()) {

            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = cardOpenErrorVoResponseData.getData();
            if (mbrElectCardOpenErrorVo != null
                    && mbrElectCardOpenErrorVo.getElectCardOpenErrorId() != null) {
                logger.info("电子会员卡已开卡,无需再次开通电子会员卡");
                // The session id comes from the bizvanekey built in resolveAndRecord, so
                // businessAfterOpenCard can use it even when the request has no quatatecSessionId
                // header.
                wxMbrRegisteRequestVo.setQuatatecSessionId(menberBoRes.getAppletByCodeBo().getBizvanekey());
                wxMbrRegisteRequestVo.setSysCompanyId(menberBoRes.getSysCompanyId());
                wxMbrRegisteRequestVo.setSysBrandId(menberBoRes.getSysBrandId());
                wxMbrRegisteRequestVo.setUnionId(menberBoRes.getUnionId());
                wxMbrRegisteRequestVo.setOpenId(menberBoRes.getOpenId());
                wxMbrRegisteRequestVo.setCardId(mbrElectCardOpenErrorVo.getCardId());
                wxMbrRegisteRequestVo.setActivateTicket(mbrElectCardOpenErrorVo.getActivateTicket());
                wxMbrRegisteRequestVo.setElectCode(mbrElectCardOpenErrorVo.getElectCode());
                wxMbrRegisteRequestVo.setWxElectCardInfo(mbrElectCardOpenErrorVo.getElectCardInfo());
                // Setting the record id makes businessAfterOpenCard delete the record once the
                // replay succeeds. electCardFromWx is left as the client sent it, so the save step
                // there runs only if it is already 1.
                wxMbrRegisteRequestVo.setElectCardOpenErrorId(mbrElectCardOpenErrorVo.getElectCardOpenErrorId());

                return businessAfterOpenCard(request, wxMbrRegisteRequestVo);
            } else {
                logger.info("电子会员卡开卡前,记录链路");
                insertTraceRecord(wxMbrRegisteRequestVo, userInfoRes, menberBoRes);
                // openCard=false together with SUCCESS tells the client it may go on to open the
                // card.
                menberBoRes.setOpenCard(false);
                return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(),
                        SysResponseEnum.SUCCESS.getMessage(), menberBoRes);
            }
        }
        // Reached when the lookup reply is null or not SUCCESS.
        return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(),
                String.format("%s%s", "会员电子卡", SysResponseEnum.OPERATE_FAILED_UPDATE_ERROR.getMessage()));
    }

    /**
     * 电子会员卡开卡后，会员开卡后的业务处理 激活会员卡类发生在该函数执行前
     *
     * @param request
     * @param wxMbrRegisteRequestVo
     */
    @Override
    public ResponseData<AppletBrandMenberBo> businessAfterOpenCard(HttpServletRequest request,
                                                                   WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // Finishes an opening after WeChat has activated the card. It needs an appid, a unionId
        // and a session id from either the header or the request body. It resolves the public
        // account, may save a pending record, opens the member card, applies any UUID-linked
        // activity and stores the session keys. It then runs the follow-up calls, deletes the
        // pending record and returns the member reply.
        logger.info("电子会员卡开卡完成,剩余业务处理:{}", JSONObject.toJSONString(wxMbrRegisteRequestVo));
        Assert.isTrue(wxMbrRegisteRequestVo != null, "请求参数为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getAppid()), "请求参数appid为空");
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getUnionId()), "请求参数unionId为空");

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        Assert.isTrue(StringUtils.isNotBlank(quatatecSessionId) || StringUtils
                        .isNotBlank(wxMbrRegisteRequestVo.getQuatatecSessionId()),
                "quatatecSessionId为空");
        // When both are present, the body's session id wins over the header. This is how
        // mbrElectCardOpenFlag passes along the session id it resolved.
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getQuatatecSessionId())) {
            quatatecSessionId = wxMbrRegisteRequestVo.getQuatatecSessionId();
        }
        redisTemplateService
                .stringSetValueAndExpireTime("getUnionId" + quatatecSessionId,
                        wxMbrRegisteRequestVo.getUnionId(), 90 * 24 * 60 * 60 * 1000L);

        ResponseData<WxPublicPO> wxPublicPOResponseData = wxPublicServiceFeign
                .getWxPublicPOByAppId(wxMbrRegisteRequestVo.getAppid());
        logger.info("wxPublicServiceFeign#getWxPublicPOByAppId#res:{}",
                JSONObject.toJSONString(wxPublicPOResponseData));
        // The public account supplies the company and brand ids for the saved record and the
        // access-token lookup in openElectCard. Without it, nothing is written.
        if (wxPublicPOResponseData == null
                || SysResponseEnum.SUCCESS.getCode() != wxPublicPOResponseData.getCode()
                || wxPublicPOResponseData.getData() == null) {
            return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(),
                    String.format("%s%s", "appId", SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getMessage()));
        }
        WxPublicPO wxPublicPO = wxPublicPOResponseData.getData();


        //电子会员卡开卡处理
        if (Integer.valueOf(1).equals(wxMbrRegisteRequestVo.getElectCardFromWx())) {
            // Integer.valueOf(1).equals treats a null flag as false. Company and brand are copied
            // from the public account before saving, so the record can later be found by
            // mbrElectCardOpenFlag's company, brand, unionId and openId search.
            wxMbrRegisteRequestVo.setSysCompanyId(wxPublicPO.getSysCompanyId());
            wxMbrRegisteRequestVo.setSysBrandId(wxPublicPO.getSysBrandId());
            //电子会员卡信息保存到表中--防止开卡失败后重复提交无法获取电子会员卡信息(解决开卡前退出)
            ResponseData<Long> mbrElectCardOpenErrorResponseData = saveMbrElectCardErroInfo(
                    wxMbrRegisteRequestVo);
            logger.info("mbrElectCardOpenErrorRpcService#saveByVo,res:{}",
                    JSONObject.toJSONString(mbrElectCardOpenErrorResponseData));

            // If saving fails nothing else runs, so on this path no member is opened without a
            // record that can be resumed.
            if (mbrElectCardOpenErrorResponseData == null
                    || SysResponseEnum.SUCCESS.getCode() != mbrElectCardOpenErrorResponseData.getCode()
                    || mbrElectCardOpenErrorResponseData.getData() == null) {
                return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_ADD_ERROR.getCode(),
                        String.format("%s%s", "电子会员卡信息",
                                SysResponseEnum.OPERATE_FAILED_ADD_ERROR.getMessage()));
            }
            // Keeping the new id is what lets the final step delete the record after success.
            wxMbrRegisteRequestVo
                    .setElectCardOpenErrorId(mbrElectCardOpenErrorResponseData.getData());
        }

        // A null result leaves any pending record in place, so the next resolveAndRecord call
        // finds it and tries again.
        MemberInfoModel memberInfoModel = openElectCard(wxMbrRegisteRequestVo, wxPublicPO);
        if (memberInfoModel == null) {
            return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(),
                    String.format("%s%s", "会员", SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getMessage()));
        }

        // A UUID header points to a Redis JSON value holding mktActivityId. When present, the
        // activity's type is fetched and the member is updated as registered through that
        // activity. A missing or non-numeric mktActivityId makes Long.valueOf throw, and a failed
        // update returns UPDATE_ERROR before any session keys are written.
        String uuid = request.getHeader("UUID");
        logger.info("UUID开卡={}", uuid);
        String uuidJONString = null;
        if (StringUtils.isNotBlank(uuid)) {
            uuidJONString = redisTemplateService
                    .stringGetStringByKey(uuid);
            logger.info("uuidJONString={}", uuidJONString);
        }
        if (StringUtils.isNotBlank(uuidJONString)) {
            JSONObject JSONobjectUUID = JSONObject.parseObject(uuidJONString);
            String mktActivityId = JSONobjectUUID.getString("mktActivityId");
            ProbabilityVO vo = new ProbabilityVO();
            vo.setMktActivityId(Long.valueOf(mktActivityId));
            ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityPOWithBLOBs(vo);
            Integer activityType = mktActivityPOWithBLOBs.getData().getActivityType();
            logger.info("activityType={}, mktActivityId={}", activityType,mktActivityId);
            MemberInfoModel memberInfoModelUpdate = MemberInfoModel.builder()
                    .sysCompanyId(memberInfoModel.getSysCompanyId())
                    .brandId(memberInfoModel.getBrandId())
                    .memberCode(memberInfoModel.getMemberCode())
                    .activityId(Long.valueOf(mktActivityId))
                    .activityType(activityType)
                    .build();
            ResponseData responseData = memberInfoApiService
                    .updateMbrInfoByActivityRegister(memberInfoModelUpdate);
            logger.info("memberInfoApiService#updateMemberInfo#res:{}",
                    JSONObject.toJSONString(responseData));

            if (responseData == null
                    || SysResponseEnum.SUCCESS.getCode() != responseData.getCode()) {
                return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_UPDATE_ERROR.getCode(),
                        String.format("%s%s", "会员", SysResponseEnum.OPERATE_FAILED_UPDATE_ERROR.getMessage()));
            }
        }

        // Stores the phone by member code and links session and member code in both directions for
        // 90 days. These are the keys getMemberCode reads.
        redisTemplateService
                .stringSetValueAndExpireTime("Phone:" + memberInfoModel.getMemberCode(),
                        memberInfoModel.getPhone(), 90 * 24 * 60 * 60 * 1000L);

        redisTemplateService
                .stringSetValueAndExpireTime(quatatecSessionId + "memberCode",
                        memberInfoModel.getMemberCode(), 90 * 24 * 60 * 60 * 1000L);
        redisTemplateService
                .stringSetValueAndExpireTime(
                        memberInfoModel.getMemberCode() + "quatatecSessionId", quatatecSessionId,
                        90 * 24 * 60 * 60 * 1000L);

        // The member's card status is passed as the third argument here, whereas MbrOpenCardByWx
        // passes the open-card operate type.
        activityService.executeActivity(memberInfoModel.getBrandId(),
                memberInfoModel.getMemberCode(), memberInfoModel.getCardStatus());

        /**
         * 邀请有礼
         */
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getOderMemberCode()) && CardStatusEnum.NOT_BIND_CARD.getCode().equals(memberInfoModel.getCardStatus())) {
            // The invitation reward is granted only when an inviter code was sent and the card
            // status equals the NOT_BIND_CARD code.
            activityService.inviteOpenCoder(memberInfoModel.getMemberCode(),
                    wxMbrRegisteRequestVo.getOderMemberCode(),
                    wxMbrRegisteRequestVo.getMktTaskId());
        }


        // The literal string "null" is treated like a missing task id. Any other value must parse
        // as a long, or Long.valueOf throws.
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getMktTaskId()) && !"null"
                .equals(wxMbrRegisteRequestVo.getMktTaskId())) {
            activityService.executeTaskCallBack(request,
                    memberInfoModel.getSysCompanyId(),
                    memberInfoModel.getBrandId(),
                    memberInfoModel.getMemberCode(),
                    Long.valueOf(wxMbrRegisteRequestVo.getMktTaskId()));
        }


        //粉丝变会员
        WxChannelInfoVo wxChannelInfoVo = new WxChannelInfoVo();
        // Asks the member service for this member's channel record with miniProgram 1.
        // Fan-to-member conversion runs only when that record yields both a WeChat openId and an
        // appId and the member code is non-blank.
        wxChannelInfoVo.setMemberCode(memberInfoModel.getMemberCode());
        wxChannelInfoVo.setMiniProgram(1);

        ResponseData<WxChannelAndMemberVo> wxChannelInfoAndMemberInfo = wxChannelInfoApiService
                .getWxChannelInfoAndMemberInfo(wxChannelInfoVo);
        WxChannelInfoVo channelInfoVo = wxChannelInfoAndMemberInfo.getData() != null ? wxChannelInfoAndMemberInfo.getData().getWxChannelInfoVo() : null;
        String wxOpenId = channelInfoVo != null ? channelInfoVo.getWxOpenId() : null;
        String wxAppId = channelInfoVo != null ? channelInfoVo.getAppId() : null;
        if (StringUtils.isNotBlank(wxOpenId) && StringUtils.isNotBlank(wxAppId) && StringUtils
                .isNotBlank(memberInfoModel.getMemberCode())) {
            activityService.changeFansToMember(wxOpenId, wxAppId,
                    memberInfoModel.getMemberCode(),
                    memberInfoModel.getSysCompanyId(),
                    memberInfoModel.getBrandId());
        }


        //活动参数齐全时通知微商城新会员开卡
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getActivityNo()) && StringUtils
                .isNotBlank(wxMbrRegisteRequestVo.getActivityOrdersNo())) {
            // The mall is notified only when both activity numbers are present. The two numbers
            // are URL-encoded as UTF-8 while the member code is appended as is, so activityNo "A
            // 1" becomes "A+1". An IOException is logged and ignored, so a mall outage does not
            // fail the opening.
            String userNo = memberInfoModel.getMemberCode();
            String url = new StringBuilder().append(DOMAINNAME).append(MEMEBER_ACTIVITY)
                    .append("?activityNo=")
                    .append(encodeParam(wxMbrRegisteRequestVo.getActivityNo()))
                    .append("&activityOrdersNo=")
                    .append(encodeParam(wxMbrRegisteRequestVo.getActivityOrdersNo()))
                    .append("&userNo=")
                    .append(userNo).toString();
            logger.info("开卡调用微商城URL={}", url);
            String result = null;
            try {
                result = HttpUtil.get(url);
            } catch (IOException e) {
                logger.info("开卡调用微商城异常:{}", ExceptionUtils.getStackTrace(e));
            }
            logger.info("微商城返回数据={}", result);
        }
        // Fetches the brand's skip value, which is copied into the reply below.
        SysBrandVo sysBrandVo = new SysBrandVo();
        sysBrandVo.setSysBrandId(memberInfoModel.getBrandId());
        ResponseData<String> skipByBrandId = brandServiceRpc.getSkipByBrandId(sysBrandVo);
        // The reply is rebuilt from the member model and a fresh brand lookup by appid, with
        // openCard=true.
        AppletBrandMenberBo menberBoRes = getAppletBrandMenberBoRes(wxMbrRegisteRequestVo,
                quatatecSessionId, memberInfoModel);
        menberBoRes.setSkipByBrandId(skipByBrandId.getData());
        logger.info("电子会员卡开卡完成,剩余业务处理结果:{}", JSONObject.toJSONString(menberBoRes));

        // The pending record is deleted last. An early return or exception in any step above
        // leaves it in place for mbrElectCardOpenFlag to find.
        if(wxMbrRegisteRequestVo.getElectCardOpenErrorId()!=null){
            //将电子会员卡开卡记录删除掉
            MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
            mbrElectCardOpenErrorVo.setElectCardOpenErrorId(wxMbrRegisteRequestVo.getElectCardOpenErrorId());
            mbrElectCardOpenErrorRpcService.deleteByVo(mbrElectCardOpenErrorVo);
        }

        // bindCard is true for any card status other than 1, including null. For example, status 1
        // sends false and status 2 sends true.
        VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(memberInfoModel.getMemberCode());
        VGContentVo vgContentVo = new VGContentVo();
        vgContentVo.setMemberCode(memberInfoModel.getMemberCode());
        vgContentVo.setPage(requestHeader.getPage());
        vgContentVo.setSourceid(requestHeader.getSourceid());
        vgContentVo.setBindCard(!Integer.valueOf(1).equals(memberInfoModel.getCardStatus()));
        contentServiceRpc.openOrBindCard(vgContentVo);

        return new ResponseData<>(menberBoRes);
    }

    /**
     * 保存电子会员卡开卡记录
     *
     * @param wxMbrRegisteRequestVo
     * @return
     */
    private ResponseData<Long> saveMbrElectCardErroInfo(
            WxMbrRegisteRequestVo wxMbrRegisteRequestVo) {
        // Builds the pending-record payload from the request and marks it valid. The returned data
        // is the new record's id, which the caller checks for null.
        MbrElectCardOpenErrorVo mbrElectCardOpenErrorVo = new MbrElectCardOpenErrorVo();
        mbrElectCardOpenErrorVo.setSysCompanyId(wxMbrRegisteRequestVo.getSysCompanyId());
        mbrElectCardOpenErrorVo.setSysBrandId(wxMbrRegisteRequestVo.getSysBrandId());
        mbrElectCardOpenErrorVo.setAppid(wxMbrRegisteRequestVo.getAppid());
        mbrElectCardOpenErrorVo.setUnionId(wxMbrRegisteRequestVo.getUnionId());
        mbrElectCardOpenErrorVo.setOpenId(wxMbrRegisteRequestVo.getOpenId());
        mbrElectCardOpenErrorVo.setCardId(wxMbrRegisteRequestVo.getCardId());
        mbrElectCardOpenErrorVo.setActivateTicket(wxMbrRegisteRequestVo.getActivateTicket());
        mbrElectCardOpenErrorVo.setElectCode(wxMbrRegisteRequestVo.getElectCode());
        mbrElectCardOpenErrorVo.setValid(Boolean.TRUE);
        return mbrElectCardOpenErrorRpcService.saveByVo(mbrElectCardOpenErrorVo);
    }

    /**
     * 获取AppletByCodeBo结果集
     *
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @param memberInfoModel
     * @return
     */
    private AppletBrandMenberBo getAppletBrandMenberBoRes(
            WxMbrRegisteRequestVo wxMbrRegisteRequestVo, String quatatecSessionId,
            MemberInfoModel memberInfoModel) {
        // Reply builder for the electronic-card path. Brand and company come from the appid's
        // brand lookup, identity fields come from the opened member, and openCard is set to true.
        AppletByCodeBo appletByCodeBo = new AppletByCodeBo();
        appletByCodeBo.setBizvanekey(quatatecSessionId);
        appletByCodeBo.setQiniuUrl(qiNiuConfig.getDomain());
        //远程调用wx-公众号模块
        SysBrandPo sysBrandPo = getBrandInfo(wxMbrRegisteRequestVo.getAppid());
        //判断是否有Logo
        if (StringUtils.isNotBlank(sysBrandPo.getBrandLogo())) {
            appletByCodeBo.setBrandLogo(
                    QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), sysBrandPo.getBrandLogo()));
        }
        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();
        menberBoRes.setAppletByCodeBo(appletByCodeBo);
        menberBoRes.setUnionId(memberInfoModel.getWxUnionId());
        menberBoRes.setOpenId(memberInfoModel.getWxOpenId());
        menberBoRes.setSysBrandId(sysBrandPo.getSysBrandId());
        menberBoRes.setSysCompanyId(sysBrandPo.getSysCompanyId());
        menberBoRes.setPhone(memberInfoModel.getPhone());
        menberBoRes.setMemberCode(memberInfoModel.getMemberCode());
        menberBoRes.setOpenCard(true);
        return menberBoRes;
    }

    /**
     * 授权模块获取用户信息
     *
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @return
     */
    private ResponseData<UserAuthorizationGetUserInfoResponseVO> getUserAuthorizationInfo(
            WxMbrRegisteRequestVo wxMbrRegisteRequestVo, String quatatecSessionId) {
        // Sends the client's user-info payload, appid and session id to the authorization service.
        // The reply is returned unchecked for the callers to inspect.
        UserAuthorizationGetUserInfoRequestVO userAuthorizationGetUserInfoRequestVo = new UserAuthorizationGetUserInfoRequestVO();
        userAuthorizationGetUserInfoRequestVo.setAppid(wxMbrRegisteRequestVo.getAppid());
        userAuthorizationGetUserInfoRequestVo.setQuatatecSessionId(quatatecSessionId);
        userAuthorizationGetUserInfoRequestVo
                .setUserInfoData(wxMbrRegisteRequestVo.getUserInfoData());
        return userAuthorizationFeign
                .getUserInfo(userAuthorizationGetUserInfoRequestVo);
    }

    /**
     * 记录链路信息,探针的流量分析
     *
     * @param wxMbrRegisteRequestVo
     * @param userInfoRes
     * @param menberBoRes
     */
    private void insertTraceRecord(WxMbrRegisteRequestVo wxMbrRegisteRequestVo,
                                   UserAuthorizationGetUserInfoResponseVO userInfoRes, AppletBrandMenberBo menberBoRes) {
        // Builds a trace with openId, unionId, company and brand. It saves the trace only when
        // traceId is non-blank, not the string "null", numeric and matches a stored trace, and in
        // that case the stored trace's brand replaces the reply's brand. A non-numeric traceId is
        // caught and logged, and every call ends by logging the record.
        TraceRecordVo traceRecordVo = new TraceRecordVo();
        traceRecordVo.setOpenId(userInfoRes.getOpenId());
        traceRecordVo.setSysCompanyId(menberBoRes.getSysCompanyId());
        traceRecordVo.setBrandId(menberBoRes.getSysBrandId());
        traceRecordVo.setUnionId(userInfoRes.getUnionId());
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getTraceId()) && !"null"
                .equals(wxMbrRegisteRequestVo.getTraceId())) {
            // 如果是分享获取brandId
            try {
                ResponseData<TracePO> tracePOResponseData = coreTraceFeign
                        .selectByTraceId(Long.valueOf(wxMbrRegisteRequestVo.getTraceId()));
                if (tracePOResponseData != null && tracePOResponseData.getData() != null) {
                    Long traceBrandId = tracePOResponseData.getData().getBrandId();
                    traceRecordVo.setBrandId(traceBrandId);
                    traceRecordVo.setTraceId(Long.valueOf(wxMbrRegisteRequestVo.getTraceId()));
                    coreTraceFeign.saveTraceRecord(traceRecordVo);
                }
            } catch (NumberFormatException e) {
                logger.error("insertTraceRecord:{}", e);
            }
        }
        logger.info("会员开卡,traceRecord,内容:{},appid={}", JSONObject.toJSONString(traceRecordVo),
                wxMbrRegisteRequestVo.getAppid());
    }

    /**
     * 非电子会员卡开卡处理
     *
     * @param request
     * @param wxMbrRegisteRequestVo
     * @param quatatecSessionId
     * @param menberBoRes
     * @param userInfoRes
     * @return
     */
    private ResponseData<AppletBrandMenberBo> MbrOpenCardByWx(HttpServletRequest request,
                                                              WxMbrRegisteRequestVo wxMbrRegisteRequestVo, String quatatecSessionId,
                                                              AppletBrandMenberBo menberBoRes, UserAuthorizationGetUserInfoResponseVO userInfoRes) {

        // Opens a card for a new user in the phone-authorization flow. The phone field holds the
        // client's phone payload, which the authorization service decrypts. The decrypted number,
        // openId, unionId, appId, inviter and any UUID-linked activity go to the member service.
        // On success the session keys are written and the same follow-up calls as in
        // businessAfterOpenCard run.
        String mktTaskId = wxMbrRegisteRequestVo.getMktTaskId();

        // If the client sent no phone payload, Assert throws IllegalArgumentException instead of
        // returning an error response.
        Assert.isTrue(StringUtils.isNotBlank(wxMbrRegisteRequestVo.getPhone()), "没有收到手机号");

        //远程调用wx-授权模块解密手机号
        UserAuthorizationGetPhoneNumberRequestVO userAuthorizationGetPhoneNumberRequestVO = new UserAuthorizationGetPhoneNumberRequestVO();
        userAuthorizationGetPhoneNumberRequestVO.setAppid(userInfoRes.getAppid());
        userAuthorizationGetPhoneNumberRequestVO.setQuatatecSessionId(quatatecSessionId);
        userAuthorizationGetPhoneNumberRequestVO
                .setPhoneNumberData(wxMbrRegisteRequestVo.getPhone());
        ResponseData<UserAuthorizationGetPhoneNumberResponseVO> phoneNumberResData = userAuthorizationFeign
                .getPhoneNumber(
                        userAuthorizationGetPhoneNumberRequestVO);
        logger.info("注册开卡时解密手机号接口返回结果:{}", JSONObject.toJSONString(phoneNumberResData));

        // Missing data, a non-success code or a blank decrypted number ends with code 100 before
        // the member service is called.
        if (phoneNumberResData.getData() == null
                || phoneNumberResData.getCode() != SysResponseEnum.SUCCESS.getCode() || StringUtils
                .isBlank(phoneNumberResData.getData().getPurePhoneNumber())) {
            return new ResponseData<>(100, "微信授权失败，请重新再试");
        }
        UserAuthorizationGetPhoneNumberResponseVO phoneNumberRes = phoneNumberResData.getData();

        //远程调用会员模块进行开卡
        RequestOpenCardModel requestOpenCardModel = new RequestOpenCardModel();
        requestOpenCardModel.setPhone(wxMbrRegisteRequestVo.getPhone());
        requestOpenCardModel.setOpenId(userInfoRes.getOpenId());
        requestOpenCardModel.setUnionId(userInfoRes.getUnionId());
        requestOpenCardModel.setAppId(userInfoRes.getAppid());
        // Overwrites the payload set a few lines above, so the member service receives the
        // decrypted number.
        requestOpenCardModel.setPhone(phoneNumberRes.getPurePhoneNumber());
        requestOpenCardModel.setRecommendMemberCode(wxMbrRegisteRequestVo.getOderMemberCode());

        // Same UUID-to-activity lookup as in businessAfterOpenCard, except the activity id and
        // type go into the open-card request instead of a later member update.
        String uuid = request.getHeader("UUID");
        logger.info("UUID开卡={}", uuid);
        String uuidJONString = null;
        if (StringUtils.isNotBlank(uuid)) {
            uuidJONString = redisTemplateService.stringGetStringByKey(uuid);
            logger.info("uuidJONString={}", uuidJONString);
        }
        if (StringUtils.isNotBlank(uuidJONString)) {
            JSONObject JSONobjectUUID = JSONObject.parseObject(uuidJONString);
            String mktActivityId = JSONobjectUUID.getString("mktActivityId");
            ProbabilityVO vo = new ProbabilityVO();
            vo.setMktActivityId(Long.valueOf(mktActivityId));
            ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityPOWithBLOBs(vo);
            Integer activityType = mktActivityPOWithBLOBs.getData().getActivityType();
            logger.info("activityType={}, mktActivityId={}", activityType,mktActivityId);
            requestOpenCardModel.setActivityId(Long.valueOf(mktActivityId));
            requestOpenCardModel.setActivityType(activityType);
        }

        ResponseData<ResponseOpenCardModel> responseOpenCardModelResponseData = null;
        // A FeignException carries the remote error in its message. The text after "content:" is
        // parsed as a ResponseData and returned unchanged. indexOf + 9 skips the eight characters
        // of "content:" and one more, so for "...; content: {json}" parsing starts at the brace.
        // Without that marker the reply is code -1 with the raw message.
        try {
            responseOpenCardModelResponseData = miniProgramOpenCardService
                    .openCardV(requestOpenCardModel);
        } catch (FeignException e1) {
            logger.info("openCardMenbr:{}", e1.getMessage());
            ResponseData responseData = new ResponseData();
            //解析错误信息
            String errorMsg = e1.getMessage();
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
        logger.info("开卡接口返回结果:{}", JSONObject.toJSONString(responseOpenCardModelResponseData));

        // Only a non-null SUCCESS reply continues. Anything else falls through to the code-100
        // reply at the end.
        if (responseOpenCardModelResponseData != null && responseOpenCardModelResponseData
                .getCode() == SysResponseEnum.SUCCESS.getCode()) {

            ResponseOpenCardModel responseOpenCardModel = responseOpenCardModelResponseData.getData();

            // An inner code of 9000 is passed back as code 100 with the member service's own
            // message, and nothing is cached.
            if (Integer.valueOf(9000).equals(responseOpenCardModel.getCode())) {
                return new ResponseData<>(100, responseOpenCardModel.getMessage());
            }

            // A success without a member code is treated as a temporary failure, so no session key
            // is written with an empty member code.
            if (StringUtils.isBlank(responseOpenCardModel.getMemberCode())) {
                return new ResponseData<>(100, "系统升级中，请稍后再试");
            }
            // Same three keys as in businessAfterOpenCard: phone by member code, then session to
            // member code and back, each for 90 days.
            redisTemplateService
                    .stringSetValueAndExpireTime("Phone:" + responseOpenCardModel.getMemberCode(),
                            phoneNumberRes.getPurePhoneNumber(), 90 * 24 * 60 * 60 * 1000L);

            Integer operateType = responseOpenCardModel.getOperateType();
            redisTemplateService
                    .stringSetValueAndExpireTime(quatatecSessionId + "memberCode",
                            responseOpenCardModel.getMemberCode(), 90 * 24 * 60 * 60 * 1000L);
            redisTemplateService
                    .stringSetValueAndExpireTime(
                            responseOpenCardModel.getMemberCode() + "quatatecSessionId",
                            quatatecSessionId,
                            90 * 24 * 60 * 60 * 1000L);
            // Brand and company for the follow-up calls come from the authorization reply, not the
            // brand lookup.
            Long sysBrandId = userInfoRes.getSysBrandId();
            Long sysCompanyId = userInfoRes.getSysCompanyId();
            activityService.executeActivity(sysBrandId, responseOpenCardModel.getMemberCode(),
                    operateType);

            //邀请有礼
            if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getOderMemberCode()) && CardStatusEnum.NOT_BIND_CARD.getCode().equals(responseOpenCardModel.getCardStatus())) {
                // inviteOpenCoder receives the task id read at the start, without the blank or
                // "null" check applied to the task callback below.
                activityService.inviteOpenCoder(responseOpenCardModel.getMemberCode(),
                        wxMbrRegisteRequestVo.getOderMemberCode(), mktTaskId);
            }

            //粉丝变会员
            WxChannelInfoVo wxChannelInfoVo = new WxChannelInfoVo();
            wxChannelInfoVo.setMemberCode(responseOpenCardModel.getMemberCode());
            wxChannelInfoVo.setMiniProgram(1);
            ResponseData<WxChannelAndMemberVo> wxChannelInfoAndMemberInfo = wxChannelInfoApiService
                    .getWxChannelInfoAndMemberInfo(wxChannelInfoVo);
            WxChannelInfoVo channelInfoVo = wxChannelInfoAndMemberInfo.getData() != null ? wxChannelInfoAndMemberInfo.getData().getWxChannelInfoVo() : null;
            String wxOpenId = channelInfoVo != null ? channelInfoVo.getWxOpenId() : null;
            String wxAppId = channelInfoVo != null ? channelInfoVo.getAppId() : null;
            if (StringUtils.isNotBlank(wxOpenId) && StringUtils.isNotBlank(wxAppId) && StringUtils
                    .isNotBlank(responseOpenCardModel.getMemberCode())) {
                activityService
                        .changeFansToMember(wxOpenId, wxAppId, responseOpenCardModel.getMemberCode(),
                                sysCompanyId, sysBrandId);
            }

            // The task callback uses the same blank and "null" exclusion as businessAfterOpenCard.
            if (StringUtils.isNotBlank(mktTaskId) && !"null".equals(mktTaskId)) {
                activityService.executeTaskCallBack(request, sysCompanyId, sysBrandId,
                        responseOpenCardModel.getMemberCode(), Long.valueOf(mktTaskId));
            }

            //活动参数齐全时通知微商城新会员开卡
            if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getActivityNo()) && StringUtils
                    .isNotBlank(wxMbrRegisteRequestVo.getActivityOrdersNo())) {
                // Same mall notification as in businessAfterOpenCard. A failure is logged, not
                // returned.
                String userNo = responseOpenCardModel.getMemberCode();
                String url = new StringBuilder().append(DOMAINNAME).append(MEMEBER_ACTIVITY)
                        .append("?activityNo=")
                        .append(encodeParam(wxMbrRegisteRequestVo.getActivityNo()))
                        .append("&activityOrdersNo=")
                        .append(encodeParam(wxMbrRegisteRequestVo.getActivityOrdersNo()))
                        .append("&userNo=")
                        .append(userNo).toString();
                logger.info("开卡调用微商城URL={}", url);
                String result = null;
                try {
                    result = HttpUtil.get(url);
                } catch (IOException e) {
                    logger.info("开卡调用微商城异常:{}", ExceptionUtils.getStackTrace(e));
                }
                logger.info("微商城返回数据={}", result);
            }
            SysBrandVo sysBrandVo = new SysBrandVo();
            sysBrandVo.setSysBrandId(sysBrandId);
            ResponseData<String> skipByBrandId = brandServiceRpc.getSkipByBrandId(sysBrandVo);
            String skipByBrandIdData = skipByBrandId.getData();
            menberBoRes.setSkipByBrandId(skipByBrandIdData);
            // The reply's phone comes from the member service's response, not from the decrypted
            // number cached above.
            menberBoRes.setPhone(responseOpenCardModel.getPhone());
            logger.info("operateType={} , mktTaskId={} , sysBrandId={} , 会员信息存储={}", operateType,
                    mktTaskId, sysBrandId,
                    redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
            menberBoRes.setMemberCode(responseOpenCardModel.getMemberCode());
            menberBoRes.setOpenCard(true);

            VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(responseOpenCardModel.getMemberCode());
            VGContentVo vgContentVo = new VGContentVo();
            vgContentVo.setMemberCode(responseOpenCardModel.getMemberCode());
            vgContentVo.setPage(requestHeader.getPage());
            vgContentVo.setSourceid(requestHeader.getSourceid());
            // As in businessAfterOpenCard, bindCard is false only when the card status is 1.
            vgContentVo.setBindCard(!Integer.valueOf(1).equals(responseOpenCardModel.getCardStatus()));
            contentServiceRpc.openOrBindCard(vgContentVo);
            return new ResponseData<>(menberBoRes);
        }

        // Reached when the open-card reply is null or not SUCCESS.
        return new ResponseData<>(100, "微信授权失败，请重新再试");
    }

    /**
     * 已开卡会员，缓存会员信息并返回
     *
     * @param quatatecSessionId
     * @param menberBoRes
     * @param userInfoRes
     * @return
     */
    private ResponseData<AppletBrandMenberBo> getMbrInfoByWx(String quatatecSessionId,
                                                             AppletBrandMenberBo menberBoRes, UserAuthorizationGetUserInfoResponseVO userInfoRes) {
        // Handles a user the authorization service already knows as a member. The phone is looked
        // up through the applet service and cached under "Phone:" + memberCode only when data
        // comes back. Session and member code are then linked in both directions. Brand and
        // company in the reply are replaced with the values from the authorization reply.
        String memberCode = userInfoRes.getMemberCode();

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> model = appletServiceFeign.getSingleMemberModel(memberInfoModel);
        if(model.getData()!=null) {
            String phone=model.getData().getPhone();
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + memberCode, phone, 90 * 24 * 60 * 60 * 1000L);
        }
        logger.info("getUserInfo memberCode={}  quatatecSessionId={}", memberCode, quatatecSessionId);
        redisTemplateService
                .stringSetValueAndExpireTime(quatatecSessionId + "memberCode", memberCode,
                        90 * 24 * 60 * 60 * 1000L);
        redisTemplateService
                .stringSetValueAndExpireTime(memberCode + "quatatecSessionId", quatatecSessionId,
                        90 * 24 * 60 * 60 * 1000L);
        logger.info("memberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
        menberBoRes.setMemberCode(memberCode);
        menberBoRes.setOpenCard(true);
        menberBoRes.setSysBrandId(userInfoRes.getSysBrandId());
        menberBoRes.setSysCompanyId(userInfoRes.getSysCompanyId());
        logger.info("openCard={}", JSON.toJSONString(menberBoRes));
        return new ResponseData<>(menberBoRes);
    }

    /**
     * 远程调用wx-授权模块根据code解析信息
     *
     * @param code
     * @param appid
     * @return
     */
    private WxCodeResolveVo getWxCodeResolveVo(String code, String appid) {
        // Accepts the reply only when it is SUCCESS with a non-blank session id and openId. Any
        // other outcome, including null, is logged and turned into a RuntimeException with a
        // re-login message, which getUserInfobyCode does not catch.
        ResponseData<WxCodeResolveVo> wxCodeResolveVoResponseData = userAuthorizationFeign
                .wxCodeResolve(code, appid);

        if (wxCodeResolveVoResponseData != null && wxCodeResolveVoResponseData
                .getCode() == SysResponseEnum.SUCCESS.getCode() && wxCodeResolveVoResponseData
                .getData() != null && !StringUtils
                .isBlank(wxCodeResolveVoResponseData.getData().getQuatatecSessionId()) && !StringUtils
                .isBlank(wxCodeResolveVoResponseData.getData().getOpenid())) {
            return wxCodeResolveVoResponseData.getData();
        }

        logger.info("userAuthorizationFeign#wxCodeResolve接口请求失败,{}",
                JSONObject.toJSONString(wxCodeResolveVoResponseData));
        throw new RuntimeException("系统已升级，请退出后重新登录");
    }

    /**
     * 获取品牌信息
     *
     * @param appid
     * @return
     */
    private SysBrandPo getBrandInfo(String appid) {
        // Two lookups: the appid's public-account record gives a brand id, and the brand service
        // gives the brand itself. A non-success or empty reply at either step throws
        // RuntimeException, so a normal return always carries a non-null SysBrandPo.
        ResponseData<WxPublicPO> wxPublicPOResponseData = wxPublicServiceFeign
                .getWxPublicPOByAppId(appid);
        if (wxPublicPOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() ||
                wxPublicPOResponseData.getData() == null) {
            logger.info("wxPublicServiceFeign#getWxPublicPOByAppId接口请求失败,{}",
                    JSONObject.toJSONString(wxPublicPOResponseData));
            throw new RuntimeException("小程序账号主体信息获取失败");
        }
        Long sysBrandId = wxPublicPOResponseData.getData().getSysBrandId();
        logger.info("小程序账号主体信息 sysBrandId={}", sysBrandId);

        //远程调用品牌
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);

        if (sysBrandPoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() ||
                sysBrandPoResponseData.getData() == null) {
            logger.info("brandServiceRpc#getBrandByID接口请求失败,{}",
                    JSONObject.toJSONString(sysBrandPoResponseData));
            throw new RuntimeException("小程序账号主体品牌信息获取失败");
        }

        return sysBrandPoResponseData.getData();
    }


    /**
     * 查询微信渠道信息，获取是否已是实际会员
     *
     * @return
     */
    private AppletBrandMenberBo getMbrOpenCardFlag(WxCodeResolveVo wxCodeResolveVo,
                                                   Long sysBrandId, String appid) {

        // Queries the channel record for this openId, appid and brand with miniProgram 2. SUCCESS
        // with no member code returns openCard=false. SUCCESS with a member code returns
        // openCard=true and caches the unionId, the phone and the two session/member links for 90
        // days. Any other reply throws RuntimeException.
        WxChannelInfoVo wxChannelInfoVo = new WxChannelInfoVo();
        wxChannelInfoVo.setAppId(appid);
        wxChannelInfoVo.setBrandId(sysBrandId);
        wxChannelInfoVo.setWxOpenId(wxCodeResolveVo.getOpenid());
        wxChannelInfoVo.setMiniProgram(2);
        logger.info("wxChannelInfoApiService#getWxChannelInfoByWX请求参数:{}", JSONObject.toJSONString(wxChannelInfoVo));
        ResponseData<WxChannelInfoVo> wxChannelInfoResData= wxChannelInfoApiService.getWxChannelInfoByWX(wxChannelInfoVo);
        logger.info("wxChannelInfoApiService#getWxChannelInfoByWX请求结果:{}", JSONObject.toJSONString(wxChannelInfoResData));

        AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
        if (wxChannelInfoResData != null && wxChannelInfoResData.getCode() == SysResponseEnum.SUCCESS.getCode()){
            if(wxChannelInfoResData.getData()==null||StringUtils.isBlank(wxChannelInfoResData.getData().getMemberCode())){
                    appletBrandMenberBo.setOpenCard(false);
                    logger.info("未开卡,openid={}", wxCodeResolveVo.getOpenid());
                    return appletBrandMenberBo;
            }else {
                WxChannelInfoVo wxChannelInfoRes = wxChannelInfoResData.getData();
                appletBrandMenberBo.setOpenCard(true);
                appletBrandMenberBo.setMemberCode(wxChannelInfoRes.getMemberCode());
                appletBrandMenberBo.setUnionId(wxChannelInfoRes.getWxUnionId());

                logger.info("存储会员信息到Redis memberCode={}  quatatecSessionId={}   phone={}",wxChannelInfoRes.getMemberCode(), wxCodeResolveVo.getQuatatecSessionId(), wxChannelInfoRes.getPhone());
                // These writes use the session id from the code exchange, the same one cached by
                // getUserInfobyCode.
                redisTemplateService.stringSetValueAndExpireTime("getUnionId" + wxCodeResolveVo.getQuatatecSessionId(), wxChannelInfoRes.getWxUnionId(), 90 * 24 * 60 * 60 * 1000L);
                redisTemplateService.stringSetValueAndExpireTime("Phone:" + wxChannelInfoRes.getMemberCode(), wxChannelInfoRes.getPhone(), 90 * 24 * 60 * 60 * 1000L);
                redisTemplateService.stringSetValueAndExpireTime(wxCodeResolveVo.getQuatatecSessionId() + "memberCode",
                        wxChannelInfoRes.getMemberCode(), 90 * 24 * 60 * 60 * 1000L);
                redisTemplateService.stringSetValueAndExpireTime(
                        wxChannelInfoRes.getMemberCode() + "quatatecSessionId", wxCodeResolveVo.getQuatatecSessionId(), 90 * 24 * 60 * 60 * 1000L);
                logger.info("UnionId={}",redisTemplateService.stringGetStringByKey("getUnionId"+wxCodeResolveVo.getQuatatecSessionId()));
                return appletBrandMenberBo;
            }
        }else {
            throw new RuntimeException("微信授权失败，请重新再试");
        }
    }


    /**
     * 开通电子会员卡
     *
     * @param wxMbrRegisteRequestVo
     * @param wxPublicPO
     * @return
     */
    public MemberInfoModel openElectCard(WxMbrRegisteRequestVo wxMbrRegisteRequestVo,
                                         WxPublicPO wxPublicPO) {

        // Builds the open-card request from one of two sources. When the request carries
        // wxElectCardInfo JSON, the six profile fields are read from it. Otherwise the public
        // account's access token and the activate ticket are used to fetch WeChat's form answers,
        // which jointOpenCardParam maps. A failed public-account lookup or open-card call returns
        // null, which businessAfterOpenCard turns into an error reply.
        MemberElectCardRequestVo memberElectCardRequestVo = new MemberElectCardRequestVo();
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getWxElectCardInfo())) {
            memberElectCardRequestVo.setCardId(wxMbrRegisteRequestVo.getCardId());
            memberElectCardRequestVo.setCode(wxMbrRegisteRequestVo.getElectCode());
            memberElectCardRequestVo.setWxOpenId(wxMbrRegisteRequestVo.getOpenId());
            memberElectCardRequestVo.setWxUnionId(wxMbrRegisteRequestVo.getUnionId());

            String wxElectCardInfo = wxMbrRegisteRequestVo.getWxElectCardInfo();
            MemberElectCardRequestVo memberElectCardRequestVoParseRes = JSONObject
                    .parseObject(wxElectCardInfo,
                            MemberElectCardRequestVo.class);
            memberElectCardRequestVo
                    .setElectCardMobile(memberElectCardRequestVoParseRes.getElectCardMobile());
            memberElectCardRequestVo
                    .setElectCardName(memberElectCardRequestVoParseRes.getElectCardName());
            memberElectCardRequestVo
                    .setElectCardAddress(memberElectCardRequestVoParseRes.getElectCardAddress());
            memberElectCardRequestVo
                    .setElectCardBirthday(memberElectCardRequestVoParseRes.getElectCardBirthday());
            memberElectCardRequestVo
                    .setElectCardEmail(memberElectCardRequestVoParseRes.getElectCardEmail());
            memberElectCardRequestVo
                    .setElectCardSex(memberElectCardRequestVoParseRes.getElectCardSex());
        } else {
            // Queried with the company and brand of the passed public account and the fixed
            // arguments "1" and "00".
            ResponseData<WxPublicPO> wxPublicPOResponseData = wxPublicServiceFeign
                    .getWxPublicInfo(wxPublicPO.getSysCompanyId(),
                            wxPublicPO.getSysBrandId(), "1", "00");
            if (wxPublicPOResponseData == null || wxPublicPOResponseData
                    .getCode() != SysResponseEnum.SUCCESS.getCode()) {
                return null;
            }
            logger.info("wxPublicPOResponseData:{}", JacksonUtil.bean2Json(wxPublicPOResponseData));

            ResponseData<List<Map<String, String>>> responseData = createMembersCardService
                    .getActivateTempInfo(
                            wxPublicPOResponseData.getData().getAuthorizerAccessToken(),
                            wxMbrRegisteRequestVo.getActivateTicket());
            logger.info("responseData:{}", JSONObject.toJSONString(responseData));

            // The request built here replaces the one created at the top, since jointOpenCardParam
            // sets the card id, code and WeChat ids itself.
            memberElectCardRequestVo = jointOpenCardParam(wxMbrRegisteRequestVo, responseData);
        }
        logger.info("memberElectCardRequestVo:{}", JacksonUtil.bean2Json(memberElectCardRequestVo));

        ResponseData<MemberElectCardResponseVo> memberElectCardResponseVoResponseData =
                memberElectCardOpenCardApiService
                        .openCard(memberElectCardRequestVo);
        logger.info("memberElectCardResponseVoResponseData:{}",
                JacksonUtil.bean2Json(memberElectCardResponseVoResponseData));
        if (memberElectCardResponseVoResponseData == null
                || memberElectCardResponseVoResponseData.getCode() != SysResponseEnum.SUCCESS
                .getCode()) {
            return null;
        }
        MemberElectCardResponseVo memberElectCardResponseVo = memberElectCardResponseVoResponseData
                .getData();

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        // copyProperties fills properties with the same names and assignable types. cardStatus is
        // a String in the response and an Integer in the model, so it is converted separately, and
        // a non-numeric status makes Integer.valueOf throw.
        BeanUtils.copyProperties(memberElectCardResponseVo, memberInfoModel);
        if(StringUtils.isNotBlank(memberElectCardResponseVo.getCardStatus())){
            memberInfoModel.setCardStatus(Integer.valueOf(memberElectCardResponseVo.getCardStatus()));
        }
        logger.info("memberInfoModel:{}", JacksonUtil.bean2Json(memberInfoModel));
        return memberInfoModel;
    }

    /**
     * 拼装电子会员卡接口入参
     *
     * @param wxMbrRegisteRequestVo
     * @param responseData
     * @return
     */
    private MemberElectCardRequestVo jointOpenCardParam(
            WxMbrRegisteRequestVo wxMbrRegisteRequestVo,
            ResponseData<List<Map<String, String>>> responseData) {

        // Maps WeChat form entries onto the request by their name key. Each entry's value goes to
        // one field, unknown names are ignored and a repeated name overwrites the earlier value.
        // An entry with no name makes the switch throw NullPointerException, since switching on a
        // null String throws.
        MemberElectCardRequestVo memberElectCardRequestVo = new MemberElectCardRequestVo();
        memberElectCardRequestVo.setCardId(wxMbrRegisteRequestVo.getCardId());
        memberElectCardRequestVo.setCode(wxMbrRegisteRequestVo.getElectCode());
        memberElectCardRequestVo.setWxOpenId(wxMbrRegisteRequestVo.getOpenId());
        memberElectCardRequestVo.setWxUnionId(wxMbrRegisteRequestVo.getUnionId());

        /**
         * 六个个人信息根据接口来
         * 1.手机号  key=USER_FORM_INFO_FLAG_MOBILE
         * 2.姓名  key=USER_FORM_INFO_FLAG_NAME
         * 3.地址  key=USER_FORM_INFO_FLAG_LOCATION
         * 4.生日  key=USER_FORM_INFO_FLAG_BIRTHDAY
         * 5.邮箱  key=USER_FORM_INFO_FLAG_EMAIL
         * 6.性别  key=USER_FORM_INFO_FLAG_SEX
         */
        List<Map<String, String>> mapList = responseData.getData();
        // An empty or null list leaves the six profile fields unset, while the card id, code and
        // WeChat ids are still filled.
        if (CollectionUtils.isNotEmpty(mapList)) {
            for (Map<String, String> map : mapList) {
                String name = map.get("name");
                String value = map.get("value");
                switch (name) {
                    case "USER_FORM_INFO_FLAG_MOBILE":
                        memberElectCardRequestVo.setElectCardMobile(value);
                        break;
                    case "USER_FORM_INFO_FLAG_NAME":
                        memberElectCardRequestVo.setElectCardName(value);
                        break;
                    case "USER_FORM_INFO_FLAG_LOCATION":
                        memberElectCardRequestVo.setElectCardAddress(value);
                        break;
                    case "USER_FORM_INFO_FLAG_BIRTHDAY":
                        // The birthday must be yyyy-MM-dd, for example "1990-05-17". A parse
                        // failure is logged and the birthday stays unset instead of failing the
                        // opening.
                        try {
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            memberElectCardRequestVo.setElectCardBirthday(sd.parse(value));
                        } catch (Exception e) {
                            logger.error("convert birthday error", e);
                        }
                        break;
                    case "USER_FORM_INFO_FLAG_EMAIL":
                        memberElectCardRequestVo.setElectCardEmail(value);
                        break;
                    case "USER_FORM_INFO_FLAG_SEX":
                        // The form's sex text becomes a numeric code through convertSex.
                        memberElectCardRequestVo.setElectCardSex(convertSex(value));
                        break;
                    default:
                        break;
                }
            }
        }
        return memberElectCardRequestVo;
    }

    /**
     * 转化微信传来的性别
     *
     * @param sex
     * @return 1.女  2.男  3.不详
     */
    private Integer convertSex(String sex) {
        // Maps WeChat's sex text to codes: blank returns 3, "男" returns 2, "女" returns 1, and any
        // other text also returns 3.
        if (StringUtils.isBlank(sex)) {
            return 3;
        }

        switch (sex) {
            case "男":
                return 2;
            case "女":
                return 1;
            default:
                return 3;
        }
    }

    /**
     * URL-encodes a query value as UTF-8, so "A B&C" becomes "A+B%26C". Every JVM supports UTF-8,
     * so the checked exception cannot occur in practice and is rewrapped as IllegalStateException.
     * A null value would throw, but both callers pass only non-blank values.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
