/*
 * Decides whether a mini-program user may be shown a subscribe-message authorization prompt,
 * records subscribe and close actions, and forwards subscriptions to the messaging service. Each
 * request names a scenario by its first page, function page and active button. The private
 * dispatcher matches these against WeChatSubscribeMenuEnum values in a fixed order and builds a
 * per-user Redis key for the matched scenario. The query path reads that key, while the subscribe
 * and close paths write a not-allowed record to it, so a later query for the same key is answered
 * from Redis. The query also caches the scenario's menu names under its brand scene id, which the
 * subscribe path reads back to find the key to write.
 */
package com.quatatec.appletserviceimpl.impl;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.WeChatAppletSubscribeMsgService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.vo.SubscribeMessageCloseRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMessageRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthInfoVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthRequestVO;
import com.quatatec.appletservice.models.vo.SubscribeMsgAuthResponseVO;
import com.quatatec.messagebase.model.po.MsgWxMiniProTempPO;
import com.quatatec.messagefacade.enums.WeChatSubscribeMenuEnum;
import com.quatatec.messagefacade.interfaces.WeChatAppletMessageServiceFeign;
import com.quatatec.messagefacade.interfaces.WeChatAppletSubscribeMsgServiceFeign;
import com.quatatec.messagefacade.models.vo.WeChatAppletSubscribeRequestVO;
import com.quatatec.messagefacade.models.vo.WeChatAppletSubscribeResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 小程序订阅消息实现类
 */
@Service
public class WeChatAppletSubscribeMsgServiceImpl implements WeChatAppletSubscribeMsgService {

    private static final Logger log = LoggerFactory.getLogger(WeChatAppletSubscribeMsgServiceImpl.class);
    /**
     * Used only by the query path, to load the brand's subscribe configuration.
     */
    @Autowired
    private WeChatAppletMessageServiceFeign weChatAppletMessageServiceFeign;
    /**
     * Used only to forward a user's subscription once the activity check passes.
     */
    @Autowired
    private WeChatAppletSubscribeMsgServiceFeign weChatAppletSubscribeMsgServiceFeign;
    /**
     * Holds the scene cache and the per-user authorization records; every key built here starts
     * with BRAND_WECHAT_APPLET_SUBSCRIBE.
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    /**
     * Common prefix of the colon-separated Redis keys, e.g.
     * BrandWeChatAppletSubscribe:brandSceneId:12 for a scene cache entry.
     */
    private final String BRAND_WECHAT_APPLET_SUBSCRIBE = "BrandWeChatAppletSubscribe";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, one day counted in milliseconds; passed as the expiry for
     * the daily scenario records and the FIELD_5 record.
     */
    private final long DAY_EXPIRE = 24 * 60 * 60 * 1000L;

    /**
     * Reads the stored authorization state for the requested scenario and, unless the scenario
     * rules it out, loads the brand's subscribe configuration through the message service; the
     * response carries the state and whether it came from Redis.
     */
    @Override
    public SubscribeMsgAuthResponseVO queryBrandWeChatAppletSubscribeData(SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO) {
         log.info("queryBrandWeChatAppletSubscribeData#subscribeMsgAuthRequestVO:{}", JSON.toJSONString(subscribeMsgAuthRequestVO));
        Long sysBrandId = subscribeMsgAuthRequestVO.getBrandId();

        SubscribeMsgAuthResponseVO subscribeMsgAuthResponseVO = new SubscribeMsgAuthResponseVO();
        // isGet is true, so this normally only reads Redis; the FIELD_5 branch is the exception,
        // which stores a record on a cache miss when a member code is present.
        SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = this.getAndSetAllowSubscribe(subscribeMsgAuthRequestVO,true,null);

        subscribeMsgAuthResponseVO.setSubscribeInfo(subscribeMsgAuthInfoVO);
        // byCache is true only when getSubscribeMsgAuthInfoByRedis found a stored record, and
        // every record this class stores has allowSubscribe false.
        subscribeMsgAuthResponseVO.setByCache(subscribeMsgAuthInfoVO.getByCache());
        //1.不允许订阅且不是FIELD_7场景，则直接返回
        //2.FIELD_7场景即使不允许订阅，也继续查询订阅配置
        if(!subscribeMsgAuthInfoVO.getAllowSubscribe() &&
                !this.isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_7)){
            subscribeMsgAuthResponseVO.setAllowSubscribe(subscribeMsgAuthInfoVO.getAllowSubscribe());
            return subscribeMsgAuthResponseVO;
        }

        // Reached with a not-allowed state only in the FIELD_7 scenario: the response still
        // reports not allowed, but the configuration lookup below goes ahead.
        if(!subscribeMsgAuthInfoVO.getAllowSubscribe()){
            subscribeMsgAuthResponseVO.setAllowSubscribe(subscribeMsgAuthInfoVO.getAllowSubscribe());
        }
        // Only the brand and the three menu names go into the service request and into the scene
        // cache; openId and businessParam are left out, so the cached entry serves every user of
        // that scene.
        WeChatAppletSubscribeRequestVO weChatAppletSubscribeRequestVO = new WeChatAppletSubscribeRequestVO();
        weChatAppletSubscribeRequestVO.setBrandId(sysBrandId);
        weChatAppletSubscribeRequestVO.setFirstPageName(subscribeMsgAuthRequestVO.getFirstPageName());
        weChatAppletSubscribeRequestVO.setFunctionPageName(subscribeMsgAuthRequestVO.getFunctionPageName());
        weChatAppletSubscribeRequestVO.setActiveButtonName(subscribeMsgAuthRequestVO.getActiveButtonName());
        ResponseData<WeChatAppletSubscribeResponseVO> responseData = weChatAppletMessageServiceFeign.
                queryBrandWeChatAppletSubscribe(weChatAppletSubscribeRequestVO);

        // A failed or empty service response is not treated as an error: the caller receives the
        // authorization state alone, without configuration fields.
        if(responseData == null || responseData.getCode() != SysResponseEnum.SUCCESS.getCode() ||
                responseData.getData() == null){
            return subscribeMsgAuthResponseVO;
        }

        //存入小程序订阅消息，便于后续获取消息进行订阅
        WeChatAppletSubscribeResponseVO weChatAppletSubscribeResponseVO = responseData.getData();
        Integer brandSceneId = weChatAppletSubscribeResponseVO.getBrandSceneId();
        if(brandSceneId != null) {
            // Written through stringSetString, the call this class uses when it passes no expiry.
            // The key uses the Integer scene id and subscribeMessageRequest builds the same string
            // from its Long id, so id 12 gives ...:brandSceneId:12 in both.
            String redisKey = BRAND_WECHAT_APPLET_SUBSCRIBE + ":brandSceneId:" + brandSceneId;
            redisTemplateService.stringSetString(redisKey,JSON.toJSONString(weChatAppletSubscribeRequestVO));
        }

        subscribeMsgAuthResponseVO.fillExtendsFiled(weChatAppletSubscribeResponseVO);
        return subscribeMsgAuthResponseVO;
    }

    /**
     * 消息订阅提交保存
     * @param subscribeMessageRequestVO
     * @return
     */
    @Override
    public ResponseData subscribeMessageRequest(SubscribeMessageRequestVO subscribeMessageRequestVO) {
        // Forwards a user's subscription to the subscribe service after an activity check, first
        // marking the scenario as answered in Redis when the scene entry is found.
        log.info("subscribeMessageRequest#subscribeMessageRequestVO:{}",JSON.toJSONString(subscribeMessageRequestVO));
        Long brandSceneId = subscribeMessageRequestVO.getBrandSceneId();

        // The VO becomes a JSONObject so the activity check can read its businessParam,
        // subscribeMessage and tempPOList fields by name; this same object is what gets forwarded.
        String requestJsonString = JSON.toJSONString(subscribeMessageRequestVO);
        JSONObject requestVO = JSONObject.parseObject(requestJsonString);

        // 活动的模板消息+订阅消息
        if (!this.checkActivitySubscribeStatus(requestVO)) {
            // An activity whose single subscribe template was not accepted stops here: nothing is
            // written to Redis, nothing is forwarded, and the caller gets an empty ResponseData.
            return new ResponseData();
        }

        String redisKey = BRAND_WECHAT_APPLET_SUBSCRIBE + ":brandSceneId:" + brandSceneId;
        // The scene entry exists only if queryBrandWeChatAppletSubscribeData ran for this brand
        // scene id and the service returned it; without it no per-user record is written, but the
        // subscription is still forwarded.
        String redisValue = redisTemplateService.stringGetStringByKey(redisKey);
        if(StringUtils.isNotBlank(redisValue)){
            WeChatAppletSubscribeRequestVO weChatAppletSubscribeRequestVO = JSON.parseObject(redisValue,WeChatAppletSubscribeRequestVO.class);
            // Rebuilds the scenario request from the cached menu names plus this user's openId and
            // businessParam, so the dispatcher derives the same key the query path reads.
            SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO = new SubscribeMsgAuthRequestVO();
            subscribeMsgAuthRequestVO.setBrandId(weChatAppletSubscribeRequestVO.getBrandId());
            subscribeMsgAuthRequestVO.setFirstPageName(weChatAppletSubscribeRequestVO.getFirstPageName());
            subscribeMsgAuthRequestVO.setFunctionPageName(weChatAppletSubscribeRequestVO.getFunctionPageName());
            subscribeMsgAuthRequestVO.setActiveButtonName(weChatAppletSubscribeRequestVO.getActiveButtonName());
            subscribeMsgAuthRequestVO.setOpenId(subscribeMessageRequestVO.getOpenId());
            subscribeMsgAuthRequestVO.setBusinessParam(subscribeMessageRequestVO.getBusinessParam());
            // isGet false stores a not-allowed record labelled as a user subscription, so for
            // scenarios that keep a record the next query by this user returns allowSubscribe
            // false from Redis.
            this.getAndSetAllowSubscribe(subscribeMsgAuthRequestVO, Boolean.FALSE, "用户订阅");
        }

        log.info("subscribeMessageRequest:{}", requestJsonString);
        return weChatAppletSubscribeMsgServiceFeign.subscribeMessageRequest(requestVO);
    }

    /**
     * 判断活动的订阅消息是否被用户接受
     * @param jsonObject
     * @return
     */
    private boolean checkActivitySubscribeStatus(JSONObject jsonObject) {
        // Returns false only when all of these hold: businessParam carries a non-blank
        // activityCode, tempPOList is non-blank and parses to exactly one template, that
        // template's type is ACTIVITY_WX_TEMPLATE_SUBSCRIBE_MESSAGE, and subscribeMessage does not
        // map its wxTempId to "accept". Every other input returns true.
        String businessParam = jsonObject.getString("businessParam");
        String subscribeMessage = jsonObject.getString("subscribeMessage");
        JSONObject businessJson = JSONObject.parseObject(businessParam);
        // A missing businessParam gives a null object here, and the request is then treated as a
        // non-activity one.
        String activityCode = businessJson == null ? null : businessJson.getString("activityCode");

        // 非活动不处理
        if (StringUtils.isBlank(activityCode)) {
            return Boolean.TRUE;
        }

        // 活动模板消息
        String tempPOList = jsonObject.getString("tempPOList");
        if (StringUtils.isNotBlank(tempPOList)) {
                // subscribeMessage is read as an object keyed by template id; a missing value
                // becomes an empty object, so the lookup below finds nothing and a matching
                // subscribe template yields false.
                JSONObject subscribeJson = JSON.parseObject(subscribeMessage);
                if (subscribeJson == null) {
                    subscribeJson = new JSONObject();
                }
                subscribeJson.remove("errMsg");
            List<MsgWxMiniProTempPO> msgWxMiniProTempPOS = JSON.parseArray(tempPOList, MsgWxMiniProTempPO.class);
            log.info("checkActivitySubscribeStatus.msgWxMiniProTempPOS:{}",JSON.toJSONString(msgWxMiniProTempPOS));

            // Lists of zero templates, or of two or more, skip the acceptance check and fall
            // through to true.
            if (!CollectionUtils.isEmpty(msgWxMiniProTempPOS) && msgWxMiniProTempPOS.size() == 1) {

                MsgWxMiniProTempPO msgWxMiniProTempPO = msgWxMiniProTempPOS.get(0);
                if (!"ACTIVITY_WX_TEMPLATE_SUBSCRIBE_MESSAGE".equals(msgWxMiniProTempPO.getTemplateType())) {
                    return Boolean.TRUE;
                }
                // Example: subscribeMessage {"T1":"accept"} with the one template's wxTempId T1
                // returns true; {"T1":"reject"}, or no T1 entry at all, returns false.
                if ("accept".equals(subscribeJson.getString(msgWxMiniProTempPO.getWxTempId()))) {
                    return Boolean.TRUE;
                }

                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }

    /**
     * 关闭订阅消息
     * @param subscribeMessageCloseRequestVO
     * @return
     */
    @Override
    public ResponseData closeSubscribeMessage(SubscribeMessageCloseRequestVO subscribeMessageCloseRequestVO) {
        // Records that the user closed the prompt for this scenario, then sets the success message
        // whatever the dispatcher returned.
        log.info("closeSubscribeMessage#subscribeMessageCloseRequestVO:{}",JSON.toJSONString(subscribeMessageCloseRequestVO));
        ResponseData<String> responseData = new ResponseData();

        //存入用户关闭订阅消息的状态
        SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO = new SubscribeMsgAuthRequestVO();
        subscribeMsgAuthRequestVO.setBrandId(subscribeMessageCloseRequestVO.getBrandId());
        subscribeMsgAuthRequestVO.setFirstPageName(subscribeMessageCloseRequestVO.getFirstPageName());
        subscribeMsgAuthRequestVO.setFunctionPageName(subscribeMessageCloseRequestVO.getFunctionPageName());
        subscribeMsgAuthRequestVO.setActiveButtonName(subscribeMessageCloseRequestVO.getActiveButtonName());
        subscribeMsgAuthRequestVO.setOpenId(subscribeMessageCloseRequestVO.getOpenId());
        subscribeMsgAuthRequestVO.setBusinessParam(subscribeMessageCloseRequestVO.getBusinessParam());

        // isGet false: for the keyed scenarios this stores a not-allowed record labelled as a user
        // close; FIELD_1, FIELD_7 and FIELD_8 records get no expiry, while FIELD_4 and FIELD_9
        // records are per day.
        this.getAndSetAllowSubscribe(subscribeMsgAuthRequestVO,Boolean.FALSE, "用户关闭");

        responseData.setMessage("close subscribe success");
        return responseData;
    }

    /**
     * 获取并设置订阅消息(状态存于redis)
     * @param subscribeMsgAuthRequestVO
     * @param isGet true:获取，false:设置
     * @param subscribeMsg 设置时记录的订阅说明
     */
    private SubscribeMsgAuthInfoVO getAndSetAllowSubscribe(SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVO, boolean isGet, String subscribeMsg){
        // Dispatches on the first WeChatSubscribeMenuEnum whose three names match the request,
        // trying FIELD_1 through FIELD_10 in order. In get mode it returns the stored record, or a
        // fresh default object when none is stored; in set mode it writes a not-allowed record
        // carrying subscribeMsg and the current time. Validation failures and unknown scenarios
        // return allowSubscribe false without touching Redis.
        String openId = subscribeMsgAuthRequestVO.getOpenId();
        String businessParam = subscribeMsgAuthRequestVO.getBusinessParam();
        Long brandId = subscribeMsgAuthRequestVO.getBrandId();

        // Without an openId no per-user key can be built, so both modes stop here with not
        // allowed.
        if(StringUtils.isBlank(openId)){
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
            subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
            subscribeMsgAuthInfoVO.setSubscribeMsg("无openId，不允许授权弹窗");
            return subscribeMsgAuthInfoVO;
        }

        // dateFormat is yyyyMMdd and goes into the daily keys; dateTimeFormat is yyyy-MM-dd
        // HH:mm:ss and becomes the lastSubscribeTime of a stored record.
        String dateFormat = DateUtil.format(new Date(),DatePattern.PURE_DATE_FORMAT);
        String dateTimeFormat = DateUtil.format(new Date(),DatePattern.NORM_DATETIME_FORMAT);
        StringBuilder redisKey = new StringBuilder();

        if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_1)){
            // FIELD_1 records are kept per coupon: the couponCode inside businessParam is part of
            // the key.
            if(StringUtils.isBlank(businessParam)){
                SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
                subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
                subscribeMsgAuthInfoVO.setSubscribeMsg("业务参数:couponCode未填写");
                return subscribeMsgAuthInfoVO;
            }
            JSONObject jsonObject = JSONObject.parseObject(businessParam);
            String couponCode = jsonObject.getString("couponCode");
            if(StringUtils.isBlank(couponCode)){
                SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
                subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
                subscribeMsgAuthInfoVO.setSubscribeMsg("业务参数:couponCode为空");
                return subscribeMsgAuthInfoVO;
            }
            // Example: openId o1, brandId 5, couponCode C9 gives
            // BrandWeChatAppletSubscribe:openId:o1:brandId:5:FIELD_1:couponCode:C9; it is stored
            // without expiry, so once written, this coupon's query answers from Redis until the
            // key is removed.
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId).append(":FIELD_1").append(":couponCode:").
                            append(couponCode).toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = null;
            if(isGet){
                subscribeMsgAuthInfoVO = getSubscribeMsgAuthInfoByRedis(dataRedisKey, new SubscribeMsgAuthInfoVO());
            } else {
                subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return subscribeMsgAuthInfoVO;

        } else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_2)){
            // FIELD_2, FIELD_3, FIELD_6 and FIELD_10 return a fresh default object in both modes;
            // nothing is read or written.
            return new SubscribeMsgAuthInfoVO();

        } else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_3)){
            return new SubscribeMsgAuthInfoVO();

        } else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_4)){
            // The key ends with today's date, e.g. ...:FIELD_4:dateFormat:<yyyyMMdd>, so a record
            // written today is not found under the next day's key and the prompt state starts
            // over; the stored record also gets the DAY_EXPIRE expiry.
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId).append(":FIELD_4").append(":dateFormat:").
                            append(dateFormat).toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = null;
            if(isGet){
                subscribeMsgAuthInfoVO = getSubscribeMsgAuthInfoByRedis(dataRedisKey, new SubscribeMsgAuthInfoVO());
            } else {
                subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return subscribeMsgAuthInfoVO;

            //首页完善资料
        } else if (isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_5)) {
            // FIELD_5 keys carry no brand id, so one record covers every brand for the same
            // openId.
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":FIELD_5").toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
            // Set mode skips this block, stores nothing for FIELD_5 and returns a default object.
            if (isGet) {
                String dataRedisValue = redisTemplateService.stringGetStringByKey(dataRedisKey);
                if (StringUtils.isNotBlank(dataRedisValue)) {
                    // A hit returns the stored record without marking byCache, unlike
                    // getSubscribeMsgAuthInfoByRedis.
                    subscribeMsgAuthInfoVO = JSONObject.parseObject(dataRedisValue, SubscribeMsgAuthInfoVO.class);
                    return subscribeMsgAuthInfoVO;
                }
                // On a miss with a member code, the get itself writes a not-allowed record with a
                // day's expiry and returns it; without a member code the default object is
                // returned and nothing is stored.
                if (StringUtils.isNotBlank(subscribeMsgAuthRequestVO.getMemberCode())) {
                    AppletBrandFunctionBo appletBrandFunctionBoParam = new AppletBrandFunctionBo();
                    appletBrandFunctionBoParam.setBrandId(subscribeMsgAuthRequestVO.getBrandId());
                    appletBrandFunctionBoParam.setOderMemberCode(subscribeMsgAuthRequestVO.getMemberCode());
                    subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis("已完成完善资料任务", dateTimeFormat, dataRedisKey, DAY_EXPIRE);
                }
            }
            return subscribeMsgAuthInfoVO;

        } else if (isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_6)) {
            return new SubscribeMsgAuthInfoVO();

        } else if (isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_7)) {
            // FIELD_7 records are kept per activity code from businessParam, without expiry; this
            // is the scenario that queryBrandWeChatAppletSubscribeData still sends to the
            // configuration lookup when not allowed.
            if(StringUtils.isBlank(businessParam)){
                SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
                subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
                subscribeMsgAuthInfoVO.setSubscribeMsg("业务参数:activityCode未填写");
                return subscribeMsgAuthInfoVO;
            }
            JSONObject jsonObject = JSONObject.parseObject(businessParam);
            String activityCode = jsonObject.getString("activityCode");
            if(StringUtils.isBlank(activityCode)){
                SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
                subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
                subscribeMsgAuthInfoVO.setSubscribeMsg("业务参数:activityCode为空");
                return subscribeMsgAuthInfoVO;
            }
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId).append(":FIELD_7").append(":activityCode:").
                            append(activityCode).toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = null;
            if(isGet){
                subscribeMsgAuthInfoVO = getSubscribeMsgAuthInfoByRedis(dataRedisKey, new SubscribeMsgAuthInfoVO());
            } else {
                subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return subscribeMsgAuthInfoVO;

        }  else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_8)){
            // FIELD_8 records are kept per taskCode, and the key's scenario segment is the literal
            // :FIELD_20, giving
            // BrandWeChatAppletSubscribe:openId:<openId>:brandId:<brandId>:FIELD_20:taskCode:<taskCode>.
            if(StringUtils.isBlank(businessParam)){
                SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
                subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
                subscribeMsgAuthInfoVO.setSubscribeMsg("业务参数:taskCode未填写");
                return subscribeMsgAuthInfoVO;
            }
            JSONObject jsonObject = JSONObject.parseObject(businessParam);
            String taskCode = jsonObject.getString("taskCode");
            if(StringUtils.isBlank(taskCode)){
                SubscribeMsgAuthInfoVO vgSubscribeMsgAuthInfoVo = new SubscribeMsgAuthInfoVO();
                vgSubscribeMsgAuthInfoVo.setAllowSubscribe(Boolean.FALSE);
                vgSubscribeMsgAuthInfoVo.setSubscribeMsg("业务参数:taskCode为空");
                return vgSubscribeMsgAuthInfoVo;
            }
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId).append(":FIELD_20").append(":taskCode:").
                            append(taskCode).toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = null;
            if(isGet){
                subscribeMsgAuthInfoVO = getSubscribeMsgAuthInfoByRedis(dataRedisKey, new SubscribeMsgAuthInfoVO());
            } else {
                subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, null);
            }
            return subscribeMsgAuthInfoVO;
        } else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_9)){
            // Same daily scheme as FIELD_4, with its own FIELD_9 segment so the two scenarios
            // never share a record.
            String dataRedisKey = redisKey.append(BRAND_WECHAT_APPLET_SUBSCRIBE).append(":openId:").append(openId)
                    .append(":brandId:").append(brandId).append(":FIELD_9").append(":dateFormat:").
                            append(dateFormat).toString();
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = null;
            if(isGet){
                subscribeMsgAuthInfoVO = getSubscribeMsgAuthInfoByRedis(dataRedisKey, new SubscribeMsgAuthInfoVO());
            } else {
                subscribeMsgAuthInfoVO = getAndSetSubscribeMsgAuthInfoToRedis(subscribeMsg, dateTimeFormat, dataRedisKey, DAY_EXPIRE);
            }
            return subscribeMsgAuthInfoVO;
        } else if(isWeChatSubscribeMenuEnum(subscribeMsgAuthRequestVO, WeChatSubscribeMenuEnum.FIELD_10)){
            // 这里返回空
            return new SubscribeMsgAuthInfoVO();
        } else {
            // Requests that match no enum value are refused in both modes, and nothing is stored.
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
            subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
            subscribeMsgAuthInfoVO.setSubscribeMsg("非业务场景，不允许授权弹窗");
            return subscribeMsgAuthInfoVO;
        }
    }

    /**
     * 判断对比Menu
     * @param subscribeMsgAuthRequestVo
     * @param weChatSubscribeMenuEnum
     * @return true:请求的按钮、首页、功能页名称都与枚举一致
     */
    private Boolean isWeChatSubscribeMenuEnum(SubscribeMsgAuthRequestVO subscribeMsgAuthRequestVo, WeChatSubscribeMenuEnum weChatSubscribeMenuEnum){
        // Calling equals on the enum's names means a request with a null name simply does not
        // match. All three names must agree, so scenarios sharing a button but differing in page
        // names stay apart.
        boolean activeButtonName = weChatSubscribeMenuEnum.getActiveButtonName().equals(subscribeMsgAuthRequestVo.getActiveButtonName());
        boolean firstPageName = weChatSubscribeMenuEnum.getFirstPageName().equals(subscribeMsgAuthRequestVo.getFirstPageName());
        boolean functionPageName = weChatSubscribeMenuEnum.getFunctionPageName().equals(subscribeMsgAuthRequestVo.getFunctionPageName());

        return activeButtonName && firstPageName && functionPageName;
    }

    /**
     * 获取并存入订阅消息的值
     * @param subscribeMsg
     * @param dateTimeFormat
     * @param dataRedisKey
     * @param expireTime
     * @return
     */
    private SubscribeMsgAuthInfoVO getAndSetSubscribeMsgAuthInfoToRedis(String subscribeMsg,
                                                                        String dateTimeFormat, String dataRedisKey, Long expireTime){
        // Builds the record that set mode stores: allowSubscribe is false, so a stored record
        // means the prompt is not shown again for that key. byCache is left unset on the returned
        // object.
        SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = new SubscribeMsgAuthInfoVO();
        subscribeMsgAuthInfoVO.setAllowSubscribe(Boolean.FALSE);
        subscribeMsgAuthInfoVO.setLastSubscribeTime(dateTimeFormat);
        subscribeMsgAuthInfoVO.setSubscribeMsg(subscribeMsg);
        // A null expireTime writes with no expiry argument; any non-null expireTime selects the
        // expiring write, which is passed DAY_EXPIRE itself rather than expireTime.
        if(expireTime == null){
            redisTemplateService.stringSetString(dataRedisKey, JSONObject.toJSONString(subscribeMsgAuthInfoVO));
        } else {
            redisTemplateService.stringSetValueAndExpireTime(dataRedisKey,JSONObject.toJSONString(subscribeMsgAuthInfoVO),
                    DAY_EXPIRE);
        }
        return subscribeMsgAuthInfoVO;
    }

    /**
     * Reads a stored record and marks it byCache true. On a miss or a blank value it returns the
     * caller's default unchanged, and each caller creates that default fresh.
     */
    private SubscribeMsgAuthInfoVO getSubscribeMsgAuthInfoByRedis(String dataRedisKey, SubscribeMsgAuthInfoVO defaultSubscribeMsgAuthInfoVO){
        String dataRedisValue = redisTemplateService.stringGetStringByKey(dataRedisKey);
        if(StringUtils.isNotBlank(dataRedisValue)){
            SubscribeMsgAuthInfoVO subscribeMsgAuthInfoVO = JSONObject.parseObject(dataRedisValue, SubscribeMsgAuthInfoVO.class);
            subscribeMsgAuthInfoVO.setByCache(Boolean.TRUE);
            return subscribeMsgAuthInfoVO;
        }
        return defaultSubscribeMsgAuthInfoVO;
    }
}
