/*
 * Serves the mini-program activity endpoints under the activity path: goods lists and details,
 * coupon activity search and detail, and a check for whether an activity applies. Each endpoint
 * logs the JSON body, fills in caller context and hands the request to IntegralActivityService,
 * returning its Result unchanged. The goods and activity-check endpoints first resolve the member
 * code through getMemberCode, which reads the session id header and looks the member up in Redis.
 * The coupon endpoints skip that step; they set the brand and company from headers and pass the
 * raw request to the service.
 */
package com.quatatec.appletserviceimpl.controllers.activity;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.common.BaseConstant;
import com.quatatec.appletserviceimpl.impl.activity.ActivityCouponsReponseVO;
import com.quatatec.appletserviceimpl.impl.activity.ActivityCouponsRequestVO;
import com.quatatec.appletserviceimpl.impl.activity.ActivityGoodsRequestVO;
import com.quatatec.appletserviceimpl.impl.activity.ActivityGoodsResponseVO;
import com.quatatec.appletserviceimpl.impl.activity.ActivityRequestVO;
import com.quatatec.appletserviceimpl.impl.activity.IntegralActivityService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("activity")
public class ActivityController {
    private static final Logger log = LoggerFactory.getLogger(ActivityController.class);
    public static final Logger logger = LoggerFactory.getLogger(ActivityController.class);

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    IntegralActivityService integralActivityService;

    /**
     * 活动商品列表
     *
     * @param requestVO
     * @return
     */
    @PostMapping("/activity/goodsList")
    public Result<ActivityGoodsResponseVO> getActivityGoodsList(@RequestBody @Valid ActivityGoodsRequestVO requestVO, HttpServletRequest request) {
        logger.info("ActivityController|getActivityGoodsList|requestVO:{}", JSONObject.toJSONString(requestVO));
        // The member code must be resolved before the service call because the service reads it
        // from the request object. A failed lookup returns early, so the service is never reached.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()) {
            requestVO.setMemberCode(result.getData());
            return integralActivityService.getActivityGoodsList(requestVO);
        } else {
            // The raw cast returns the failure Result built for a String payload as the goods
            // response type. Generics are erased, so no conversion happens at runtime.
            return (Result) result;
        }
    }

    /**
     * 搜索优惠券活动
     *
     * @param requestVO
     * @return
     */
    @PostMapping("/activity/queryActivityCoupons")
    public Result<ActivityCouponsReponseVO> queryActivityCoupons(@RequestBody @Valid ActivityCouponsRequestVO requestVO,
                                                                 @RequestHeader("sysBrandId") Long brandId, @RequestHeader("sysCompanyId") Long companyId, HttpServletRequest request) {
        logger.info("ActivityController|queryActivityCoupons|requestVO:{}", JSONObject.toJSONString(requestVO));
        // Header values overwrite any brand or company id sent in the body, so body values for
        // these fields are ignored. Spring rejects the call before this method runs if either
        // header is missing or is not a number.
        requestVO.setBrandId(brandId);
        requestVO.setCompanyId(companyId);
        // Unlike the goods endpoints, no member code is set here; the raw request is passed
        // through to the service instead.
        Result<ActivityCouponsReponseVO> result = integralActivityService.queryActivityCoupons(requestVO, request);
        return result;
    }

    /**
     * 获取单个优惠券详情
     *
     * @param requestVO
     * @return
     */
    @PostMapping("/activity/queryActivityCouponsDetail")
    public Result<ActivityCouponsReponseVO> queryActivityCouponsDetail(@RequestBody @Valid ActivityCouponsRequestVO requestVO,
                                                                       @RequestHeader("sysBrandId") Long brandId, @RequestHeader("sysCompanyId") Long companyId, HttpServletRequest request) {
        logger.info("ActivityController|queryActivityCouponsDetail|requestVO:{}", JSONObject.toJSONString(requestVO));
        // Same header overwrite as the coupon search; only the service method differs.
        requestVO.setBrandId(brandId);
        requestVO.setCompanyId(companyId);
        Result<ActivityCouponsReponseVO> result = integralActivityService.queryActivityCouponsDetail(requestVO, request);
        return result;
    }


    /**
     * 获取商品详情
     *
     * @param requestVO
     * @return
     */
    @PostMapping("/activity/goodsDetail")
    public Result<ActivityGoodsResponseVO> goodsDetail(@RequestBody @Valid ActivityGoodsRequestVO requestVO, HttpServletRequest request) {
        logger.info("ActivityController|goodsDetail|requestVO:{}", JSONObject.toJSONString(requestVO));
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()) {
            requestVO.setMemberCode(result.getData());
            return integralActivityService.getGoodsDetail(requestVO);
        } else {
            return (Result) result;
        }
    }

    /**
     * 校验是否包含活动
     *
     * @param activityRequestVO
     * @return Result<Boolean>
     */
    @PostMapping("/activity/checkActivityInfo")
    public Result<Boolean> checkActivityInfo(@RequestBody ActivityRequestVO activityRequestVO,
                                             @RequestHeader("sysBrandId") Long brandId, @RequestHeader("sysCompanyId") Long companyId, HttpServletRequest request) {
        logger.info("ActivityController|checkActivityInfo|activityRequestVO:{}", JSONObject.toJSONString(activityRequestVO));
        // There is no @Valid here, so the body reaches this method without bean validation. Member
        // code, brand and company are all set only after the session lookup succeeds.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()) {
            activityRequestVO.setMemberCode(result.getData());
            activityRequestVO.setBrandId(brandId);
            activityRequestVO.setCompanyId(companyId);
            //校验是否有正在生效或准备生效或进行中的活动
            return integralActivityService.checkActivityInfo(activityRequestVO);
        } else {
            return (Result) result;
        }
    }

    /**
     * Resolves the caller's member code in two steps: read the session id header, then read the
     * Redis key formed by appending BaseConstant.MEMBER_CODE to it. A missing header and a missing
     * Redis entry each yield a failure Result with the FAILED code, each with its own user
     * message, so callers can tell them apart only by message. An empty header string is not
     * rejected and is still used to build the key.
     */
    private Result<String> getMemberCode(HttpServletRequest request) {
        String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
        if (quatatecSessionId == null) {
            return Result.failure(SysResponseEnum.FAILED.getCode(), "系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        if (memberCode == null) {
            return Result.failure(SysResponseEnum.FAILED.getCode(), "系统升级中，请稍后再试");
        }
        return Result.success(memberCode);
    }

}
