/*
 * Caches no-store points activities in Redis as three JSON-text entries: the activity itself,
 * keyed by brand and activity id, and its goods list and coupon list, each keyed by activity id
 * only. saveNSActivity2Redis splits a full activity into these entries, readers put it back
 * together through the three getters, and deleteNSActivityAll clears all three. Every write sets
 * an expiry, and every read parses the stored text back with fastjson.
 */
package com.quatatec.appletserviceimpl.impl.integeractivity.nsActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class IntegrationShopNSActivityRedisServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopNSActivityRedisServiceImpl.class);


    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    //活动本身的存的redis
    private static final String NS_ACTIVITY_REDIS_KEY_PREFIX = "IntegralNSActivity_";
    //活动商品的存的redis
    private static final String NS_ACTIVITY_GOODS_REDIS_KEY_PREFIX = "IntegralNSActivityGoods_";
    //活动优惠券的存的redis
    private static final String NS_ACTIVITY_COUPON_REDIS_KEY_PREFIX = "IntegralNSActivityCoupon_";
    // 缓存1week
    private static final Long NS_ACTIVITY_GOODS_EXPIRE_TIME = 1000L * 60 * 60 * 24 * 7;

    /**
     * The expiry value for the activity entry is 60000, one 10080th of the goods and coupon value.
     * In whatever unit the Redis helper uses, the activity entry therefore lapses long before its
     * lists.
     */
    private static final Long NS_ACTIVITY_EXPIRE_TIME = 1000L * 60;

    /**
     * The key is the prefix, the brand id, an underscore and the activity id, e.g. brand 7 and
     * activity 42 give IntegralNSActivity_7_42.
     */
    public void saveNSActivity(JSONObject activity, Long brandId, Long activityId) {
        redisTemplateService.stringSetValueAndExpireTime(
                NS_ACTIVITY_REDIS_KEY_PREFIX + brandId + "_" + activityId,
                String.valueOf(activity),
                NS_ACTIVITY_EXPIRE_TIME
        );
    }


    public JSONObject getNSActivity(Long brandId, Long activityId) {
        String activityStr = redisTemplateService.stringGetStringByKey(
                NS_ACTIVITY_REDIS_KEY_PREFIX + brandId + "_" + activityId
        );
        // A missing key and an empty stored string both give null rather than an empty object.
        if (StringUtils.isNotEmpty(activityStr)) {
            return JSON.parseObject(activityStr);
        }
        return null;
    }

    public void deleteNSActivity(Long brandId, Long activityId) {
        log.info("132");
        redisTemplateService.deleteFromRedis(NS_ACTIVITY_REDIS_KEY_PREFIX + brandId + "_" + activityId);
    }

    /**
     * Overwrites any list already stored for this activity and restarts its expiry.
     */
    public void saveNSActivityGoods(Long activityId, JSONArray goods) {
        redisTemplateService.stringSetValueAndExpireTime(
                NS_ACTIVITY_GOODS_REDIS_KEY_PREFIX + activityId,
                String.valueOf(goods),
                NS_ACTIVITY_GOODS_EXPIRE_TIME
        );
    }

    public JSONArray getNSActivityGoods(Long activityId) {
        String activityStr = redisTemplateService.stringGetStringByKey(
                NS_ACTIVITY_GOODS_REDIS_KEY_PREFIX + activityId
        );
        if (StringUtils.isNotEmpty(activityStr)) {
            return JSON.parseArray(activityStr);
        }
        return null;
    }

    public void deleteNSActivityGoods(Long activityId) {
        redisTemplateService.deleteFromRedis(NS_ACTIVITY_GOODS_REDIS_KEY_PREFIX + activityId);
    }

    /**
     * Coupons reuse the goods expiry value, so both lists live equally long.
     */
    public void saveNSActivityCoupons(Long activityId, JSONArray goods) {
        redisTemplateService.stringSetValueAndExpireTime(
                NS_ACTIVITY_COUPON_REDIS_KEY_PREFIX + activityId,
                String.valueOf(goods),
                NS_ACTIVITY_GOODS_EXPIRE_TIME
        );
    }

    public JSONArray getNSActivityCoupons(Long activityId) {
        String activityStr = redisTemplateService.stringGetStringByKey(
                NS_ACTIVITY_COUPON_REDIS_KEY_PREFIX + activityId
        );
        if (StringUtils.isNotEmpty(activityStr)) {
            return JSON.parseArray(activityStr);
        }
        return null;
    }

    public void deleteNSActivityCoupons(Long activityId) {
        redisTemplateService.deleteFromRedis(NS_ACTIVITY_COUPON_REDIS_KEY_PREFIX + activityId);
    }


    /**
     * Changes the object it is given: the list keys are removed, so the activity entry holds only
     * the remaining fields and callers must pass a copy if they still need the lists. Through a
     * Spring proxy with async enabled, the work runs on a task executor and the caller does not
     * wait for Redis.
     */
    @Async
    public void saveNSActivity2Redis(JSONObject activity, Long brandId) {
        // The id comes from the activity body, not from a parameter, so it must match the activity
        // id that readers later use in the keys.
        Long integralActivityId = activity.getLong("integralActivityId");
        JSONArray goods = activity.getJSONArray("goodsList");
        // An empty or missing list is not written, and any older list under the same key is
        // removed.
        if (CollectionUtils.isNotEmpty(goods)) saveNSActivityGoods(integralActivityId, goods);
        else deleteNSActivityGoods(integralActivityId);
        activity.remove("goodsList");

        JSONArray coupons = activity.getJSONArray("couponList");
        if (CollectionUtils.isNotEmpty(coupons)) saveNSActivityCoupons(integralActivityId, coupons);
        else deleteNSActivityCoupons(integralActivityId);
        activity.remove("couponList");

        saveNSActivity(activity, brandId, integralActivityId);

    }

    /**
     * Deletes all three entries, and deleting an absent key is harmless in Redis, so this also
     * works after expiry; it returns a default ResponseData with nothing set.
     */
    public ResponseData deleteNSActivityAll(Long brandId, Long activityId) {
        deleteNSActivity(brandId, activityId);
        deleteNSActivityCoupons(activityId);
        deleteNSActivityGoods(activityId);
        return new ResponseData();
    }

}
