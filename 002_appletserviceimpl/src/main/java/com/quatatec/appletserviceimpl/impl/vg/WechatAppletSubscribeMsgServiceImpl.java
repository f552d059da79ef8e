/*
 * Decides whether a mini-program user may be shown a subscribe-message prompt for a
 * page/function/button scene, and stores the user's answer so later checks refuse the prompt. The
 * query methods call getAndSetAllowSubscribe in read mode. Only when that allows do they fetch the
 * brand's prompt configuration through the message feign, and the data variant also saves the
 * scene request under a brandSceneId key. subscribeMessageRequest and closeSubscribeMessage later
 * rebuild the scene, call getAndSetAllowSubscribe in write mode to store a per-openId flag, then
 * forward or acknowledge. Redis is the only state these calls share, so the order of calls across
 * requests matters.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.WechatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageCloseRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMessageRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthInfoVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;
import com.quatatec.messagefacade.interfaces.WechatAppletMessageServiceFeign;
import com.quatatec.messagefacade.interfaces.WechatAppletSubscirbeMsgServiceFeign;
import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeRequestVo;
import com.quatatec.messagefacade.models.vo.vg.WechatAppletSubscribeResponseVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 小程序订阅消息功能
 */
@Service
public class WechatAppletSubscribeMsgServiceImpl implements WechatAppletSubscribeMsgService {

    private static final Logger log = LoggerFactory.getLogger(WechatAppletSubscribeMsgServiceImpl.class);

    /**
     * Feign client used by both query methods to load the brand's subscribe configuration for a
     * brand plus page/function/button triple.
     */
    @Autowired
    private WechatAppletMessageServiceFeign wechatAppletMessageServiceFeign;
    /**
     * Feign client that receives the subscribe request; subscribeMessageRequest returns its
     * response to the caller unchanged.
     */
    @Autowired
    private WechatAppletSubscirbeMsgServiceFeign wechatAppletSubscirbeMsgServiceFeign;
    /**
     * Injected request used by both session checks to read the quatatecSessionId header, so those
     * methods depend on running inside an HTTP request.
     */
    @Resource
    private HttpServletRequest request;
    /**
     * Redis holds all shared state: session lookups (session id + memberCode, sysBrandId + session
     * id), scene configs by brandSceneId, cached query results and the per-user prompt flags.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Used only by the FIELD_12 read path, to ask whether the member's profile task is finished
     * when no flag is stored yet.
     */
    @Autowired
    private VGGroupHomePageServiceImpl vgGroupHomePageService;
    /**
     * Prefix shared by the brandSceneId config keys and every per-user flag key, for example
     * BrandWechatAppletSubscribe:brandSceneId:12 or
     * BrandWechatAppletSubscribe:openId:o1:brandId:5:FIELD_1:dateFormat:<yyyyMMdd>.
     */
    private final String BRAND_WECHAT_APPLET_SUBSCRIBE = "BrandWechatAppletSubscribe";
    /**
     * 86400000 is 24 × 60 × 60 × 1000, one day in milliseconds; every flag written with an expiry
     * uses this value.
     */
    private final long DAY_EXPIRE = 86400000L;

    /**
     * Returns only the check result when prompting is refused, otherwise the brand's prompt
     * configuration merged into the response. The wildcard return type lets a failed feign
     * response be passed straight back. Unlike queryBrandWechatAppletSubscribeData it never stores
     * the brandSceneId key, so it does not prepare the scene lookup that subscribeMessageRequest
     * performs.
     */
    public ResponseData<? extends WechatAppletSubscribeResponseVo> queryBrandWechatAppletSubscribe(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
        ResponseData<VGSubscribeMsgAuthResponseVo> responseData = new ResponseData<>();
        Long sysBrandId = subscribeMsgAuthRequestVo.getBrandId();
        // 返回响应Vo
        VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = new VGSubscribeMsgAuthResponseVo();
        // 执行逻辑：不同的业务场景对应不同的redisKey(用户的openId)&&缓存条件, 查询redis给出是否允许订阅
        boolean isGet = Boolean.TRUE;
        // Read mode (isGet true) only looks up a flag and never writes one, so repeated queries do
        // not change what later queries see.
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = this.getAndSetAllowSubscribe(subscribeMsgAuthRequestVo, isGet, null);
        vgSubscribeMsgAuthResponseVo.setSubscribeInfo(vgSubscribeMsgAuthInfoVo);
        // In this file byCache is set only by getSubscribeMsgAuthInfoByRedis when a stored entry
        // was found; copying it up lets the client tell a refusal caused by an earlier answer from
        // one caused by a missing openId or parameter.
        vgSubscribeMsgAuthResponseVo.setByCache(vgSubscribeMsgAuthInfoVo.getByCache());
        // 如果不允许订阅, 则直接给响应
        if (!vgSubscribeMsgAuthInfoVo.getAllowSubscribe()) {
            // A refusal skips the feign call entirely; for example a user who answered a FIELD_1
            // prompt earlier today gets back the stored flag with allowSubscribe false and returns
            // here.
            vgSubscribeMsgAuthResponseVo.setAllowSubscribe(vgSubscribeMsgAuthInfoVo.getAllowSubscribe());
            responseData.setData(vgSubscribeMsgAuthResponseVo);
            return responseData;
        }
        //组装请求参数, 对不同的订阅弹窗场景, 使用不同的微信订阅配置
        WechatAppletSubscribeRequestVo wechatAppletSubscribeRequestVo = new WechatAppletSubscribeRequestVo();
        // The configuration lookup is keyed by brand plus the same three scene names that
        // getAndSetAllowSubscribe matched on, so both sides must agree on the names.
        wechatAppletSubscribeRequestVo.setBrandId(sysBrandId);
        wechatAppletSubscribeRequestVo.setFirstPageName(subscribeMsgAuthRequestVo.getFirstPageName());
        wechatAppletSubscribeRequestVo.setFunctionPageName(subscribeMsgAuthRequestVo.getFunctionPageName());
        wechatAppletSubscribeRequestVo.setActiveButtonName(subscribeMsgAuthRequestVo.getActiveButtonName());
        //查询订阅消息配置
        ResponseData<WechatAppletSubscribeResponseVo> wechatAppletSubscribeResponseData = wechatAppletMessageServiceFeign.queryBrandWechatAppletSubscribe(wechatAppletSubscribeRequestVo);
        // A null response, a non-success code or an empty payload is returned to the caller as is,
        // so the client sees the downstream failure rather than a half-filled result.
        if (wechatAppletSubscribeResponseData == null || wechatAppletSubscribeResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || wechatAppletSubscribeResponseData.getData() == null) {
            return wechatAppletSubscribeResponseData;
        }
        WechatAppletSubscribeResponseVo wechatAppletSubscribeResponseVo = wechatAppletSubscribeResponseData.getData();
        // fillExtendsFiled copies the configuration into the response only after the permission
        // check has passed.
        vgSubscribeMsgAuthResponseVo.fillExtendsFiled(wechatAppletSubscribeResponseVo);
        responseData.setData(vgSubscribeMsgAuthResponseVo);
        return responseData;
    }

    /**
     * Same check-then-configure flow as queryBrandWechatAppletSubscribe, but returns the bare
     * response object and also caches the scene request under its brandSceneId. A downstream
     * failure is absorbed rather than passed back.
     */
    public VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeData(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
        Long sysBrandId = subscribeMsgAuthRequestVo.getBrandId();
        // 返回响应Vo
        VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = new VGSubscribeMsgAuthResponseVo();
        // 执行逻辑：不同的业务场景对应不同的redisKey(用户的openId)&&缓存条件, 查询redis给出是否允许订阅
        boolean isGet = Boolean.TRUE;
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = this.getAndSetAllowSubscribe(subscribeMsgAuthRequestVo, isGet, null);
        vgSubscribeMsgAuthResponseVo.setSubscribeInfo(vgSubscribeMsgAuthInfoVo);
        vgSubscribeMsgAuthResponseVo.setByCache(vgSubscribeMsgAuthInfoVo.getByCache());
        // 如果不允许订阅, 则直接给响应
        if (!vgSubscribeMsgAuthInfoVo.getAllowSubscribe()) {
            // Only this refusal path sets allowSubscribe in the method; the success path relies on
            // fillExtendsFiled for the rest of the response.
            vgSubscribeMsgAuthResponseVo.setAllowSubscribe(vgSubscribeMsgAuthInfoVo.getAllowSubscribe());
            return vgSubscribeMsgAuthResponseVo;
        }
        //组装请求参数, 对不同的订阅弹窗场景, 使用不同的微信订阅配置
        WechatAppletSubscribeRequestVo wechatAppletSubscribeRequestVo = new WechatAppletSubscribeRequestVo();
        wechatAppletSubscribeRequestVo.setBrandId(sysBrandId);
        wechatAppletSubscribeRequestVo.setFirstPageName(subscribeMsgAuthRequestVo.getFirstPageName());
        wechatAppletSubscribeRequestVo.setFunctionPageName(subscribeMsgAuthRequestVo.getFunctionPageName());
        wechatAppletSubscribeRequestVo.setActiveButtonName(subscribeMsgAuthRequestVo.getActiveButtonName());
        //查询订阅消息配置
        ResponseData<WechatAppletSubscribeResponseVo> wechatAppletSubscribeResponseData = wechatAppletMessageServiceFeign.queryBrandWechatAppletSubscribe(wechatAppletSubscribeRequestVo);
        if (wechatAppletSubscribeResponseData == null || wechatAppletSubscribeResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || wechatAppletSubscribeResponseData.getData() == null) {
            // The caller gets the object with subscribeInfo and byCache filled but without any
            // configuration, instead of an error code.
            return vgSubscribeMsgAuthResponseVo;
        }
        WechatAppletSubscribeResponseVo wechatAppletSubscribeResponseVo = wechatAppletSubscribeResponseData.getData();
        // 获取brandSceneId 缓存
        Integer brandSceneId = wechatAppletSubscribeResponseVo.getBrandSceneId();
        // The scene request is saved only when the configuration carries a brandSceneId;
        // subscribeMessageRequest later reads this key to recover brand and page/function/button
        // names from that id.
        if (brandSceneId != null) {
            //  value: json /WechatAppletSubscribeRequestVo/
            String redisKey = BRAND_WECHAT_APPLET_SUBSCRIBE + ":brandSceneId:" + brandSceneId;
            // Stored without expiry and overwritten by each successful query for the scene; the
            // value is the JSON of the WechatAppletSubscribeRequestVo built above (brandId and the
            // three names).
            redisTemplateService.stringSetString(redisKey, JSON.toJSONString(wechatAppletSubscribeRequestVo));
        }
        vgSubscribeMsgAuthResponseVo.fillExtendsFiled(wechatAppletSubscribeResponseVo);
        return vgSubscribeMsgAuthResponseVo;
    }

    /**
     * The returned object always comes from a fresh queryBrandWechatAppletSubscribeData call; the
     * result is then written under a key built from the three scene names and brandId, for example
     * queryBrandWechatAppletSubscribeDataRedis:index:task:open:5. The key has no openId, so all
     * users of a brand and scene write the same entry.
     */
    @Override
    public VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeDataRedis(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
        // 从redis中拿到这些对象
        String redisKey = "queryBrandWechatAppletSubscribeDataRedis:" + subscribeMsgAuthRequestVo.getFirstPageName()
                + ":" + subscribeMsgAuthRequestVo.getFunctionPageName()
                + ":" + subscribeMsgAuthRequestVo.getActiveButtonName()
                + ":" + subscribeMsgAuthRequestVo.getBrandId();
        String redisResult = redisTemplateService.stringGetStringByKey(redisKey);
        VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = this.queryBrandWechatAppletSubscribeData(subscribeMsgAuthRequestVo);
        // Each call overwrites the entry, so its content reflects the most recent caller for that
        // brand and scene.
        redisTemplateService.stringSetValueAndExpireTime(redisKey, JSONObject.toJSONString(vgSubscribeMsgAuthResponseVo), 250000L);
        return vgSubscribeMsgAuthResponseVo;
    }

    @Override
    public void clearBrandWechatAppletSubscribeDataRedis(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo) {
        // Must build the key exactly as queryBrandWechatAppletSubscribeDataRedis does, same order
        // and separators with brandId last, or the delete misses; a null field becomes the text
        // null in both places.
        String redisKey = "queryBrandWechatAppletSubscribeDataRedis:" + subscribeMsgAuthRequestVo.getFirstPageName()
                + ":" + subscribeMsgAuthRequestVo.getFunctionPageName()
                + ":" + subscribeMsgAuthRequestVo.getActiveButtonName()
                + ":" + subscribeMsgAuthRequestVo.getBrandId();
        redisTemplateService.deleteFromRedis(redisKey);
    }

    /**
     * Forwards a user's subscribe answer after resolving the member from the session. When a scene
     * config exists for the brandSceneId, it first stores the per-user flag so later queries
     * refuse the prompt.
     */
    @Override
    public ResponseData subscribeMessageRequest(VGSubscribeMessageRequestVo vgSubscribeMessageRequestVo) {
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing header stops the call before any Redis write or forward.
        if (quatatecSessionId == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The member code is read from the session id followed by the literal memberCode, for
        // example session abc reads key abcmemberCode.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(119);
            return responseData;
        }
        // The member code is put into the request object so it is part of the JSON forwarded
        // below.
        vgSubscribeMessageRequestVo.setMemberCode(memberCode);

        Long brandSceneId = vgSubscribeMessageRequestVo.getBrandSceneId();
        //  redis key 为 BrandWechatAppletSubscribe:brandSceneId:{brandSceneId}
        String redisKey = BRAND_WECHAT_APPLET_SUBSCRIBE + ":brandSceneId:" + brandSceneId;
        // The Integer brandSceneId stored by queryBrandWechatAppletSubscribeData and this Long
        // give the same key text, for example 12 gives BrandWechatAppletSubscribe:brandSceneId:12;
        // a null id gives the suffix null, which finds nothing unless such a key exists.
        String redisValue = redisTemplateService.stringGetStringByKey(redisKey);
        log.info("redisValue:{}", redisValue);
        // Default answer stored with the flag; only the FIELD_7 scene replaces it with the
        // client's message, because that branch decides by whether the text contains accept.
        String subscribeMessage = "用户订阅";
        // 存在场景配置时, 对订阅弹窗结果进行缓存处理
        if (StringUtils.isNotBlank(redisValue)) {
            // Brand and scene names come from the cached config, while openId and busniessParam
            // come from this request, so the flag key matches the one the query path reads for the
            // same user.
            WechatAppletSubscribeRequestVo wechatAppletSubscribeRequestVo = JSON.parseObject(redisValue, WechatAppletSubscribeRequestVo.class);

            VGSubscribeMsgAuthRequestVo vgSubscribeMsgAuthRequestVo = new VGSubscribeMsgAuthRequestVo();
            vgSubscribeMsgAuthRequestVo.setBrandId(wechatAppletSubscribeRequestVo.getBrandId());
            vgSubscribeMsgAuthRequestVo.setFirstPageName(wechatAppletSubscribeRequestVo.getFirstPageName());
            vgSubscribeMsgAuthRequestVo.setFunctionPageName(wechatAppletSubscribeRequestVo.getFunctionPageName());
            vgSubscribeMsgAuthRequestVo.setActiveButtonName(wechatAppletSubscribeRequestVo.getActiveButtonName());
            vgSubscribeMsgAuthRequestVo.setOpenId(vgSubscribeMessageRequestVo.getOpenId());
            vgSubscribeMsgAuthRequestVo.setBusniessParam(vgSubscribeMessageRequestVo.getBusniessParam());
            // Write mode: getAndSetAllowSubscribe stores a flag instead of reading one.
            boolean isSave = Boolean.FALSE;
            //拿到微信的授权结果，状态会用到
            if (this.isWechatSUbscribeMenuEnum(vgSubscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_7)) {
                subscribeMessage = vgSubscribeMessageRequestVo.getSubscribeMessage();
            }
            // The returned info is only logged; a refusal or a missing openId does not stop the
            // forward below.
            VGSubscribeMsgAuthInfoVo andSetAllowSubscribe = this.getAndSetAllowSubscribe(vgSubscribeMsgAuthRequestVo, isSave, subscribeMessage);
            log.info("andSetAllowSubscribe:{}", JSON.toJSONString(andSetAllowSubscribe));
        }
        // Without a cached config the flag step is skipped but the request is still forwarded. The
        // request goes through a JSON round trip because the feign method takes a JSONObject.
        String requestJsonString = JSON.toJSONString(vgSubscribeMessageRequestVo);
        log.info("subscribeMessageRequest:{}", requestJsonString);
        JSONObject requestVO = JSONObject.parseObject(requestJsonString);
        return wechatAppletSubscirbeMsgServiceFeign.subscribeMessageRequest(requestVO);
    }

    /**
     * Records that the user closed the prompt: resolves member and brand from the session,
     * rebuilds the scene from the close request and writes a flag with the text 用户关闭, then replies
     * with a fixed message. Nothing is forwarded downstream.
     */
    @Override
    public ResponseData closeSubscribeMessage(VGSubscribeMessageCloseRequestVo vgSubscribeMessageCloseRequestVo) {
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode;
        String sysBrandIdRedis;
        if (quatatecSessionId == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(119);
            return responseData;
        }
        // The brand fallback key is sysBrandId followed by the session id, the reverse order of
        // the memberCode key.
        sysBrandIdRedis = redisTemplateService.stringGetStringByKey("sysBrandId" + quatatecSessionId);
        // Fails only when both the body and the session lack a brand; a brandId in the body takes
        // precedence over the session value.
        if (vgSubscribeMessageCloseRequestVo.getBrandId() == null && StringUtils.isBlank(sysBrandIdRedis)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统已升级，请退出后再重新登录");
            return responseData;
        }
        if(vgSubscribeMessageCloseRequestVo.getBrandId() == null){
            // Long.valueOf throws NumberFormatException when the stored value is not a number.
            vgSubscribeMessageCloseRequestVo.setBrandId(Long.valueOf(sysBrandIdRedis));
        }
        String requestJsonString = JSON.toJSONString(vgSubscribeMessageCloseRequestVo);
        log.info("closeSubscribeMessage:{}", requestJsonString);
        VGSubscribeMsgAuthRequestVo vgSubscribeMsgAuthRequestVo = new VGSubscribeMsgAuthRequestVo();
        vgSubscribeMsgAuthRequestVo.setBrandId(vgSubscribeMessageCloseRequestVo.getBrandId());
        vgSubscribeMsgAuthRequestVo.setFirstPageName(vgSubscribeMessageCloseRequestVo.getFirstPageName());
        vgSubscribeMsgAuthRequestVo.setFunctionPageName(vgSubscribeMessageCloseRequestVo.getFunctionPageName());
        vgSubscribeMsgAuthRequestVo.setActiveButtonName(vgSubscribeMessageCloseRequestVo.getActiveButtonName());
        vgSubscribeMsgAuthRequestVo.setOpenId(vgSubscribeMessageCloseRequestVo.getOpenId());
        vgSubscribeMsgAuthRequestVo.setBusniessParam(vgSubscribeMessageCloseRequestVo.getBusniessParam());
        boolean isSave = Boolean.FALSE;
        // For daily scenes this stores allowSubscribe false until the day's key expires; for
        // FIELD_7 the text 用户关闭 contains no accept, so nothing is stored and the user can be
        // prompted again.
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = this.getAndSetAllowSubscribe(vgSubscribeMsgAuthRequestVo, isSave, "用户关闭");
        log.info("vgSubscribeMsgAuthInfoVo:{}", JSON.toJSONString(vgSubscribeMsgAuthInfoVo));
        // The reply does not depend on the flag result; memberCode serves here only as a session
        // check and is not passed on.
        responseData.setMessage("close subscribe success");
        return responseData;
    }

    /**
     * 判断请求是否匹配指定的订阅场景
     *
     * @param subscribeMsgAuthRequestVo
     * @param wechatSUbscribeMenuEnum
     * @return {@link Boolean}
     */
    private Boolean isWechatSUbscribeMenuEnum(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum wechatSUbscribeMenuEnum) {
        // All three names must match; by the equals contract a null request field never equals the
        // enum value, so a request missing any name matches no scene.
        boolean activeButtonName = wechatSUbscribeMenuEnum.getActiveButtonName().equals(subscribeMsgAuthRequestVo.getActiveButtonName());
        boolean firstPageName = wechatSUbscribeMenuEnum.getFirstPageName().equals(subscribeMsgAuthRequestVo.getFirstPageName());
        boolean functionPageName = wechatSUbscribeMenuEnum.getFunctionPageName().equals(subscribeMsgAuthRequestVo.getFunctionPageName());
        return activeButtonName && firstPageName && functionPageName;
    }

    /**
     * 缓存到redis授权弹窗里
     *
     * @param subscribeMsgAuthRequestVo 订阅弹窗参数
     * @param isGet                     false:更新缓存操作 true:获取缓存操作
     * @param subscribeMsg              微信授权的结果,仅在isGet为false时有效,isGet为true时,可以为null
     * @return {@link VGSubscribeMsgAuthInfoVo}
     */
    private VGSubscribeMsgAuthInfoVo getAndSetAllowSubscribe(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo, boolean isGet, String subscribeMsg) {
        // Branches are tested in source order and the first whose three names match returns; an
        // unmatched request falls through to a refusal at the end. Read mode returns a stored flag
        // or a new default object, write mode stores a fresh flag and returns it.
        String firstPageName = subscribeMsgAuthRequestVo.getFirstPageName();
        String functionPageName = subscribeMsgAuthRequestVo.getFunctionPageName();
        String activeButtonName = subscribeMsgAuthRequestVo.getActiveButtonName();
        //此参数是用来区分用户的
        String openId = subscribeMsgAuthRequestVo.getOpenId();
        //此参数是用来区分用的哪些业务数据
        String busniessParam = subscribeMsgAuthRequestVo.getBusniessParam();
        //此参数是用来区分品牌级别的
        Long brandId = subscribeMsgAuthRequestVo.getBrandId();

        // openId字段为必传项
        if (StringUtils.isBlank(openId)) {
            // 无openId,一般来说是openId未能正确获取,则统一返回false
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
            // A blank openId refuses in both modes and writes nothing, since every flag key is
            // scoped by openId.
            vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
            vgSubscribeMsgAuthInfoVo.setSubscribeMsg("无openId，不允许授权弹窗");
            return vgSubscribeMsgAuthInfoVo;
        }
        //获取今天是哪一天
        String dateFormat = DateUtil.format(new Date(), DatePattern.PURE_DATE_FORMAT);
        // dateFormat is hutool's yyyyMMdd and scopes the daily keys, so reads switch to a new key
        // when the server's calendar day changes; dateTimeFormat is yyyy-MM-dd HH:mm:ss and is
        // stored as lastSubscribeTime.
        String dateTimeFormat = DateUtil.format(new Date(), DatePattern.NORM_DATETIME_FORMAT);
        // One builder per call; each branch appends to it once and then returns, so a key never
        // carries text from another branch.
        StringBuilder redisKey = new StringBuilder();
        /**
         * FIELD_1 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_1)) {
            // Daily key, e.g. openId o1 and brandId 5 give
            // BrandWechatAppletSubscribe:openId:o1:brandId:5:FIELD_1:dateFormat:<yyyyMMdd>; the
            // next day's reads use a new key and find nothing even before DAY_EXPIRE lapses.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_1").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            // Read mode never creates an entry: a miss returns a new VGSubscribeMsgAuthInfoVo from
            // getSubscribeMsgAuthInfoByRedis.
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                // Any answer, subscribe or close, stores allowSubscribe false, so this scene is
                // refused for that user for the rest of the day.
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_2 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_2)) {
            // Same daily rule as FIELD_1 under its own FIELD_2 segment, so each daily scene limits
            // the user separately.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_2").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_3 couponCode一次性标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_3)) {
            // One-time scenes need a JSON busniessParam; blank input is refused here without
            // touching Redis.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:couponCode未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            // Text that is not valid JSON makes parseObject throw; a valid object without
            // couponCode yields null and is refused below.
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String couponCode = jsonObject.getString("couponCode");
            if (StringUtils.isBlank(couponCode)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:couponCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            // No date segment, so the flag is per coupon, e.g.
            // BrandWechatAppletSubscribe:openId:o1:brandId:5:FIELD_3:couponCode:C1.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_3").append(":couponCode:").append(couponCode).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                // A null expireTime stores the flag without expiry, so after one answer this
                // coupon's prompt stays refused.
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_4 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_4)) {
            // Daily rule again, under the FIELD_4 segment.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_4").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * 完善资料任务
         * FIELD_12 按用户的标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_12)) {
            // This key has no brandId or date segment, so one stored flag covers the user in every
            // brand.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":FIELD_12").toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
            // Write mode stores nothing for this scene; an answer from subscribeMessageRequest or
            // closeSubscribeMessage gets back the empty object.
            if (isGet) {
                // 获取标志位，有返回值，返回flag;没有返回值，查询任务完成情况;
                String dataRedisValue = redisTemplateService.stringGetStringByKey(dataRedisKey);
                if (StringUtils.isNotBlank(dataRedisValue)) {
                    // A stored flag is returned as parsed; unlike getSubscribeMsgAuthInfoByRedis
                    // this path does not set byCache.
                    return JSONObject.parseObject(dataRedisValue, VGSubscribeMsgAuthInfoVo.class);
                }
                // 需要传memberCode才可以
                if (StringUtils.isNotBlank(subscribeMsgAuthRequestVo.getMemberCode())) {
                    AppletBrandFunctionBo appletBrandFunctionBoParam = new AppletBrandFunctionBo();
                    appletBrandFunctionBoParam.setBrandId(subscribeMsgAuthRequestVo.getBrandId());
                    appletBrandFunctionBoParam.setOderMemberCode(subscribeMsgAuthRequestVo.getMemberCode());
                    //获取会员是否完成个人资料完善的任务
                    Boolean floatingIconShownJudge = vgGroupHomePageService.checkTaskFinished(appletBrandFunctionBoParam)
                            .getFloatingIconShownJudge();
                    // 状态为false时不允许订阅, 否则写入缓存标志位
                    if (!floatingIconShownJudge) {
                        // This refusal is not stored, so each later read calls checkTaskFinished
                        // again until a flag is written.
                        vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                        vgSubscribeMsgAuthInfoVo.setSubscribeMsg("已完善个人资料任务");
                    } else {
                        // This read is allowed and the flag is written, so further reads within
                        // the day are answered from this key without calling checkTaskFinished.
                        this.getAndSetSubscribeMsgAuthInfoToRedis("已完成完善资料任务", dateTimeFormat, dataRedisKey, DAY_EXPIRE);
                    }
                }
            }
            // When the flag was just written, the caller receives this empty object, not the
            // stored one.
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_11 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_11)) {
            // Daily rule under the FIELD_11 segment.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_11").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_18 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_18)) {
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_18").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }

        /**
         * FIELD_20 taskCode一次性标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_20)) {
            // Same one-time rule as FIELD_3, keyed by taskCode from busniessParam.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:taskCode未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String taskCode = jsonObject.getString("taskCode");
            if (StringUtils.isBlank(taskCode)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:taskCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_20").append(":taskCode:").append(taskCode).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_21 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_21)) {
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_21").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_24 activityCode一次性标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_24)) {
            // One-time rule keyed by activityCode; FIELD_14 reads the same parameter but writes a
            // different key segment, so their flags do not collide.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String activityCode = jsonObject.getString("activityCode");
            if (StringUtils.isBlank(activityCode)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_24").append(":activityCode:").append(activityCode).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_25 排除当前场景
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_25)) {
            // Excluded scenes return a new object in both modes and write nothing.
            return new VGSubscribeMsgAuthInfoVo();
        }
        /**
         * FIELD_6 排除当前场景
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_6)) {
            return new VGSubscribeMsgAuthInfoVo();
        }


        /**
         * FIELD_7 seckillUniqueKey标志位, 仅在接受订阅时写入
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_7)) {
            // FIELD_7 keeps one flag per seckillUniqueKey, written only when the answer contains
            // accept.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:seckillUniqueKey未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String seckillUniqueKey = jsonObject.getString("seckillUniqueKey");
            if (StringUtils.isBlank(seckillUniqueKey)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:seckillUniqueKey为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_7").append(":seckillUniqueKey:").append(seckillUniqueKey).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                // Uses the status-aware writer: a message containing accept stores allowSubscribe
                // false with no expiry, while 用户订阅 or 用户关闭 stores nothing.
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoWithSubscribeStatusToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }

        /**
         * FIELD_9 排除当前场景
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_9)) {
            return new VGSubscribeMsgAuthInfoVo();
        }
        /**
         * FIELD_10 排除当前场景
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_10)) {
            return new VGSubscribeMsgAuthInfoVo();
        }
        /**
         * FIELD_13 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_13)) {
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_13").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_14 activityCode一次性标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_14)) {
            // One-time rule keyed by activityCode under the FIELD_14 segment.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String activityCode = jsonObject.getString("activityCode");
            if (StringUtils.isBlank(activityCode)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_14").append(":activityCode:").append(activityCode).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_16 排除当前场景
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_16)) {
            return new VGSubscribeMsgAuthInfoVo();
        }
        /**
         * FIELD_17 activityCode + mktActivityRedPacketBatchId一次性标志位
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_17)) {
            // Needs both activityCode and mktActivityRedPacketBatchId; each missing value gets its
            // own refusal message.
            if (StringUtils.isBlank(busniessParam)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode,mktActivityRedPacketBatchId未填写");
                return vgSubscribeMsgAuthInfoVo;
            }
            JSONObject jsonObject = JSONObject.parseObject(busniessParam);
            String activityCode = jsonObject.getString("activityCode");
            if (StringUtils.isBlank(activityCode)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:activityCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String mktActivityRedPacketBatchId = jsonObject.getString("mktActivityRedPacketBatchId");
            if (StringUtils.isBlank(mktActivityRedPacketBatchId)) {
                VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:mktActivityRedPacketBatchId为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            // Example: activityCode A1 and batch 9 give
            // BrandWechatAppletSubscribe:openId:o1:brandId:5:FIELD_17:activityCode:A1mktActivityRedPacketBatchId:9,
            // stored without expiry.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_17").append(":activityCode:").append(activityCode)
                    .append("mktActivityRedPacketBatchId:").append(mktActivityRedPacketBatchId).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_23 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_23)) {
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_23").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }
        /**
         * FIELD_5 用户（每天生成一次标志位）
         */
        if (this.isWechatSUbscribeMenuEnum(subscribeMsgAuthRequestVo, WechatSUbscribeMenuEnum.FIELD_5)) {
            // FIELD_5 is tested last among the scenes, so it applies only when no earlier branch
            // matched.
            String dataRedisKey = redisKey
                    .append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId)
                    .append(":FIELD_5").append(":dateFormat:").append(dateFormat).toString();
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = null;
            if (isGet) {
                vgSubscribeMsgAuthInfoVo = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey);
            } else {
                vgSubscribeMsgAuthInfoVo = this.getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return vgSubscribeMsgAuthInfoVo;
        }

        // Reached when no listed scene matches; refuses in both modes without writing, so
        // subscribeMessageRequest still forwards but stores no flag.
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
        vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
        vgSubscribeMsgAuthInfoVo.setSubscribeMsg("非业务场景，不允许授权弹窗");
        return vgSubscribeMsgAuthInfoVo;
    }

    // 存储结果到缓存, 并返回存储的结果; expireTime为null时不过期, 否则按一天过期
    private VGSubscribeMsgAuthInfoVo getAndSetSubscribeMsgAuthInfoToRedis(String subscribeMsg, String dateTimeFormat, String dataRedisKey, Long expireTime) {
        // Each stored flag refuses the next prompt (allowSubscribe false), while subscribeStatus
        // true records that an answer was seen; the message tells a subscribe from a close.
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();
        vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
        vgSubscribeMsgAuthInfoVo.setLastSubscribeTime(dateTimeFormat);
        vgSubscribeMsgAuthInfoVo.setSubscribeMsg(subscribeMsg);
        vgSubscribeMsgAuthInfoVo.setSubscribeStatus(Boolean.TRUE);
        if (expireTime == null) {
            redisTemplateService.stringSetString(dataRedisKey, JSONObject.toJSONString(vgSubscribeMsgAuthInfoVo));
        } else {
            // Callers in this file pass either null or DAY_EXPIRE.
            redisTemplateService.stringSetValueAndExpireTime(dataRedisKey, JSONObject.toJSONString(vgSubscribeMsgAuthInfoVo), DAY_EXPIRE);
        }
        return vgSubscribeMsgAuthInfoVo;
    }

    /**
     * Used only by FIELD_7: a contains check sets both fields, e.g. a message with accept gives
     * allowSubscribe false and subscribeStatus true, any other text gives allowSubscribe true and
     * subscribeStatus false. Only the accepted case is stored, so a refusal or close leaves the
     * user promptable.
     */
    private VGSubscribeMsgAuthInfoVo getAndSetSubscribeMsgAuthInfoWithSubscribeStatusToRedis(String subscribeMsg, String dateTimeFormat, String dataRedisKey, Long expireTime) {
        VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = new VGSubscribeMsgAuthInfoVo();

        // subscribeMsg中包含accept表示用户接受订阅
        boolean accept = subscribeMsg.contains("accept");
        vgSubscribeMsgAuthInfoVo.setAllowSubscribe(!accept);
        vgSubscribeMsgAuthInfoVo.setLastSubscribeTime(dateTimeFormat);
        vgSubscribeMsgAuthInfoVo.setSubscribeMsg(subscribeMsg);

        // 标识当前是否订阅成功
        vgSubscribeMsgAuthInfoVo.setSubscribeStatus(accept);

        // 未接受订阅时不写入缓存
        if (!accept) {
            log.info("当前小程序订阅消息未成功！");
            return vgSubscribeMsgAuthInfoVo;
        }
        // The only caller passes null, so accepted flags are stored without expiry.
        if (expireTime == null) {
            redisTemplateService.stringSetString(dataRedisKey, JSONObject.toJSONString(vgSubscribeMsgAuthInfoVo));
        } else {
            redisTemplateService.stringSetValueAndExpireTime(dataRedisKey, JSONObject.toJSONString(vgSubscribeMsgAuthInfoVo), DAY_EXPIRE);
        }
        return vgSubscribeMsgAuthInfoVo;
    }

    /**
     * Supplies a new object as the miss result, so read mode never returns null.
     */
    private VGSubscribeMsgAuthInfoVo getSubscribeMsgAuthInfoByRedis(String dataRedisKey) {
        // 记录不存在时返回新建的默认对象
        VGSubscribeMsgAuthInfoVo subscribeMsgAuthInfoByRedis = this.getSubscribeMsgAuthInfoByRedis(dataRedisKey, new VGSubscribeMsgAuthInfoVo());
        return subscribeMsgAuthInfoByRedis;
    }

    private VGSubscribeMsgAuthInfoVo getSubscribeMsgAuthInfoByRedis(String dataRedisKey, VGSubscribeMsgAuthInfoVo defaultSubscribeMsgAuthInfoVo) {
        // Blank or missing values count as a miss.
        String dataRedisValue = redisTemplateService.stringGetStringByKey(dataRedisKey);
        if (StringUtils.isNotBlank(dataRedisValue)) {
            VGSubscribeMsgAuthInfoVo vgSubscribeMsgAuthInfoVo = JSONObject.parseObject(dataRedisValue, VGSubscribeMsgAuthInfoVo.class);
            // byCache marks values that came from Redis; the default object is returned untouched.
            vgSubscribeMsgAuthInfoVo.setByCache(Boolean.TRUE);
            return vgSubscribeMsgAuthInfoVo;
        }
        //记录不存在时返回默认值
        return defaultSubscribeMsgAuthInfoVo;
    }

}
