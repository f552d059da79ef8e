/*
 * Serves no-store points activity details, goods pages and coupon lists by brand and activity id.
 * The other methods go through getNSActivityDetail, which answers from the Redis entries when the
 * activity entry exists. Otherwise it fetches the activity over HTTP from the configured base URL,
 * checks that it belongs to the brand, flattens its goods and coupon lists to unique-sign strings
 * and caches a copy. The goods and coupon methods then check the activity's status and goods type
 * before calling the remote goods endpoint or TaskServiceForWXRpc.
 */
package com.quatatec.appletserviceimpl.impl.integeractivity.nsActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.models.bo.IntegralActivityGoodBO;
import com.quatatec.appletservice.models.bo.IntegralNSActivityBO;
import com.quatatec.appletservice.models.vo.integralactivity.IntegralNSActivityFindGoodsRequestVO;
import com.quatatec.appletserviceimpl.common.NoStoreActivityGoodsRangeEnum;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.mktcenterservice.models.bo.CouponIntegralExchangeBO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

import tk.mybatis.mapper.util.StringUtil;

@Service
public class IntegrationShopNSActivityServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopNSActivityServiceImpl.class);

    //获取活动详情-api路径
    private static final String GET_NS_ACTIVITY_DETAIL = "api/integral/activity/getNSActivityByIdRpc/";

    /**
     * Both paths are appended directly to DOMAINNAME with no separator added; the detail path gets
     * the activity id appended after it.
     */
    private static final String GET_NS_GOODS = "api/integral/activity-wx/NS/getGoods";
    //域名-接口包含其中
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    @Autowired
    private IntegrationShopNSActivityRedisServiceImpl integrationShopNSActivityRedisService;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    /**
     * 获取活动详情
     *
     * @param activityId
     * @param brandId
     * @return
     */
    public ResponseData<JSONObject> getNSActivityDetail(Long activityId, Long brandId) {
        // A cache hit returns at once, so the brand check below runs only on fetched data. Cached
        // entries are stored under the brand key only after that check passes, so a hit is always
        // for the same brand.
        ResponseData<JSONObject> responseData = new ResponseData<>();
        JSONObject nsActivity = getNsActivity(activityId, brandId);
        log.info("IntegrationShopNSActivityServiceImpl#getNSActivityDetail#nsActivity:{}", JSON.toJSONString(nsActivity));
        if (!ObjectUtils.isEmpty(nsActivity)) {
            responseData.setData(nsActivity);
            return responseData;
        }
        // Any exception in this block, including a null merchantId reaching equals, ends in the
        // generic query-failure response instead of propagating.
        try {
            //调用接口
            String activityDetailStr = HttpUtil.get(DOMAINNAME + GET_NS_ACTIVITY_DETAIL + activityId);
            if (StringUtil.isEmpty(activityDetailStr)) return ResponseUtils.getFailedData("未查找到活动");
            JSONObject activityDetail = JSON.parseObject(activityDetailStr);

            //校验归属不同品牌活动
            Long merchantId = activityDetail.getLong("merchantId");
            // For example, merchantId 7 with brandId 8 fails with the ownership message, and
            // nothing is cached.
            if (!merchantId.equals(brandId)) return ResponseUtils.getFailedData("活动非该企业所有");

            // Flattening happens before caching, so a cache hit and a fresh fetch return the same
            // shape: arrays of unique-sign strings.
            transList(activityDetail);
            log.info("IntegrationShopNSActivityServiceImpl#getNSActivityDetail#activityDetail:{}", JSON.toJSONString(activityDetail));

            responseData.setData(activityDetail);

            // The saver removes the list keys from the object it receives. Giving it a clone keeps
            // the lists in activityDetail, which is already set as the response data.
            integrationShopNSActivityRedisService.saveNSActivity2Redis((JSONObject) activityDetail.clone(), brandId);
            return responseData;
        } catch (Exception e) {
            log.info("IntegrationShopActivityServiceImpl#getNSActivityDetail={}", e.getMessage());
            return ResponseUtils.getFailedData("活动查询异常");
        }

    }

    /**
     * Replaces each list of objects with the list of their goodUniqueSign values, e.g.
     * [{goodUniqueSign:"A"},{goodUniqueSign:"B"}] becomes ["A","B"]. Coupon entries are read
     * through the same goods type and field. A missing or empty list is left as it was.
     */
    private void transList(JSONObject activityDetail) {
        List<IntegralActivityGoodBO> goodsList = JSONArray.parseArray(activityDetail.getString("goodsList"), IntegralActivityGoodBO.class);
        if (!CollectionUtils.isEmpty(goodsList)) {
            List<String> goodsNoList = new ArrayList<>();
            for (IntegralActivityGoodBO goodObj : goodsList) {
                goodsNoList.add(goodObj.getGoodUniqueSign());
            }
            activityDetail.put("goodsList", goodsNoList);
        }
        //优惠券
        List<IntegralActivityGoodBO> couponsList = JSONArray.parseArray(activityDetail.getString("couponList"), IntegralActivityGoodBO.class);
        if (!CollectionUtils.isEmpty(couponsList)) {
            List<String> couponsNoList = new ArrayList<>();
            for (IntegralActivityGoodBO couponObj : couponsList) {
                couponsNoList.add(couponObj.getGoodUniqueSign());
            }
            activityDetail.put("couponList", couponsNoList);
        }
    }

    /**
     * 清除活动缓存
     *
     * @param brandId
     * @param activityId
     * @return
     */
    public ResponseData deleteNSActivityAll(Long brandId, Long activityId) {
        return integrationShopNSActivityRedisService.deleteNSActivityAll(brandId, activityId);
    }

    /**
     * Returns null when the activity entry is absent, even if the list entries remain, so the
     * caller refetches and rewrites all three. A list with no key comes back as null. For example,
     * an activity fetched with an empty goodsList is answered with [] the first time but with a
     * null goodsList from the cache, because the empty list was deleted rather than stored.
     */
    public JSONObject getNsActivity(Long activityId, Long brandId) {
        JSONObject nsActivity = integrationShopNSActivityRedisService.getNSActivity(brandId, activityId);
        if (ObjectUtils.isEmpty(nsActivity)) return null;
        nsActivity.put("goodsList", integrationShopNSActivityRedisService.getNSActivityGoods(activityId));
        nsActivity.put("couponList", integrationShopNSActivityRedisService.getNSActivityCoupons(activityId));
        return nsActivity;
    }

    /**
     * The checks run in order: the activity must exist, be open and not be coupon-only. Each
     * failure returns the FAILED code with its message and no data.
     */
    public ResponseData getNSActivityGoods(IntegralNSActivityFindGoodsRequestVO requestVO) {
        ResponseData<JSONObject> responseData = new ResponseData<JSONObject>();

        // Goes through the detail lookup, so this call may itself fetch and cache the activity.
        ResponseData<JSONObject> nsActivityDetail = getNSActivityDetail(requestVO.getActivityId(), requestVO.getBrandId());
        if (ObjectUtils.isEmpty(nsActivityDetail.getData())) {
            responseData.setMessage("活动不存在");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        //活动关闭不可查看
        IntegralNSActivityBO activityBO = nsActivityDetail.getData().toJavaObject(IntegralNSActivityBO.class);
        if (!activityBO.getActivityStatus()) {
            responseData.setMessage("活动关闭，不可查看商品");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        //活动非优惠券活动
        if (NoStoreActivityGoodsRangeEnum.COUPON.getCode().equals(activityBO.getGoodsType())) {
            responseData.setMessage("活动是纯优惠券活动");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        try {
            //调用接口
            JSONObject activityGoodRequestVO = new JSONObject();
            activityGoodRequestVO.put("pageSize", requestVO.getPageSize());
            activityGoodRequestVO.put("pageIndex", requestVO.getPageIndex());
            activityGoodRequestVO.put("activityId", requestVO.getActivityId());
            activityGoodRequestVO.put("merchantId", requestVO.getBrandId());
            // goodsNoList is the flattened unique-sign list from the detail, and the paging values
            // are passed on unchanged.
            activityGoodRequestVO.put("goodsNoList", activityBO.getGoodsList());

            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");

            String activityDetailStr = HttpUtil.post(DOMAINNAME + GET_NS_GOODS, activityGoodRequestVO.toJSONString(), map);
            log.info("IntegrationShopNSActivityServiceImpl#getNSActivityGoods#activityDetailStr:{}", activityDetailStr);

            // Only the reply's data object is passed on. A reply that is empty or not JSON makes
            // parsing or getJSONObject fail and ends in the exception branch.
            JSONObject result = JSON.parseObject(activityDetailStr);

            responseData.setData(result.getJSONObject("data"));
            return responseData;
        } catch (Exception e) {
            log.info("getNSActivityGoods#goodRpcException", e);
            responseData.setMessage("积分商品请求异常");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * Uses the same existence, status and type checks as the goods query, but rejects goods-only
     * activities instead. The caller's VO is changed in place: its exchange codes become the
     * activity's coupon unique signs and its activity type is copied over. The RPC response is
     * returned unchanged.
     */
    public ResponseData getNSActivityCoupons(CouponRecordVO couponRecordVO, Long activityId) {
        ResponseData<JSONObject> responseData = new ResponseData<JSONObject>();
        ResponseData<JSONObject> nsActivityDetail = getNSActivityDetail(activityId, couponRecordVO.getBrandId());
        if (ObjectUtils.isEmpty(nsActivityDetail.getData())) {
            responseData.setMessage("活动不存在");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        //活动关闭不可查看
        IntegralNSActivityBO activityBO = nsActivityDetail.getData().toJavaObject(IntegralNSActivityBO.class);
        if (!activityBO.getActivityStatus()) {
            responseData.setMessage("活动关闭，不可查看商品");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        //活动非纯商品活动
        if (NoStoreActivityGoodsRangeEnum.GOODS.getCode().equals(activityBO.getGoodsType())) {
            responseData.setMessage("活动是纯商品活动");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        couponRecordVO.setExchangeCodes(activityBO.getCouponList());
        couponRecordVO.setActivityType(activityBO.getActivityType());
        log.info("入参====" + JSON.toJSON(couponRecordVO));

        ResponseData<CouponIntegralExchangeBO> convernCouponLists = taskServiceForWXRpc.getConvernCouponLists(couponRecordVO);
        log.info("integrationShopGetall convernCouponLists:{}", JSON.toJSONString(convernCouponLists));
        return convernCouponLists;
    }

    /**
     * Unlike the two queries above, this skips the status check, so a closed activity still yields
     * its codes; only a missing activity or a goods-only type is rejected. The data may be null
     * when the activity has no coupons.
     */
    public ResponseData<List<String>> getNSActivityCouponCodes(Long activityId, Long brandId) {
        ResponseData<List<String>> responseData = new ResponseData<List<String>>();
        ResponseData<JSONObject> nsActivityDetail = getNSActivityDetail(activityId, brandId);
        if (ObjectUtils.isEmpty(nsActivityDetail.getData())) {
            responseData.setMessage("活动不存在");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        IntegralNSActivityBO activityBO = nsActivityDetail.getData().toJavaObject(IntegralNSActivityBO.class);

        //活动非纯商品活动
        if (NoStoreActivityGoodsRangeEnum.GOODS.getCode().equals(activityBO.getGoodsType())) {
            responseData.setMessage("活动是纯商品活动");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        responseData.setData(activityBO.getCouponList());
        return responseData;
    }
}
