/*
 * Serves the time-limited flash-sale and points-for-coupon endpoints, each taking a JSON body
 * checked by Bean Validation and delegating to SeckillActivityService. Every endpoint first
 * resolves the member code from Redis through getMemberCode, keyed by the session header plus
 * BaseConstant.MEMBER_CODE, and returns that failure directly when it cannot. The coupon endpoints
 * also copy brand and company ids from required headers onto the request. The two order endpoints
 * first check four mandatory fields with checkRequest. They then rebuild the flat order request
 * into a base request with a nested ConfirmGoodsVo and put the member code on that nested object
 * before calling the service.
 */
package com.quatatec.appletserviceimpl.controllers.seckill;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.seckill.SeckillActivityBaseRequestVO;
import com.quatatec.appletservice.models.vo.seckill.SeckillActivityCreateOrderRequestVO;
import com.quatatec.appletserviceimpl.common.BaseConstant;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityCouponResponseVO;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityResponseVO;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.util.Objects;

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

/**
 * @desc: 限时秒杀活动接口
 */
@RestController
@RequestMapping(value = "seckill")
public class SeckillActivityController{


    private final static Logger log = LoggerFactory.getLogger(SeckillActivityController.class);

    /**
     * Holds the session-to-member mapping that getMemberCode reads.
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;


    @Autowired
    private SeckillActivityService seckillActivityService;

    public static final Logger logger = LoggerFactory.getLogger(SeckillActivityController.class);


    /**
     * @desc: 获取限时秒杀商品列表
     * @method getActivityGoodsList
     * @param requestVO requestVO
     * @return Result<SeckillActivityResponseVO>
     **/
    @PostMapping("/activity/goodsList")
    public Result<SeckillActivityResponseVO> getActivityGoodsList(@RequestBody @Valid SeckillActivityBaseRequestVO requestVO, HttpServletRequest request) {

        logger.info("SeckillActivityController|getActivityGoodsList|requestVO:{}", JSON.toJSON(requestVO));
        // The member code is attached to the body before delegation and replaces any value the
        // client sent. On failure the raw cast returns the Result<String> failure, with its code
        // and message, under this endpoint's return type.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            requestVO.setMemberCode(result.getData());
            return seckillActivityService.getActivityGoodsList(requestVO);
        }else {
            return (Result) result;
        }
    }

    /**
     * @desc: 获取限时积分兑券活动列表
     * @method getActivityExchangeCouponList
     * @param requestVO requestVO
     * @return Result<SeckillActivityCouponResponseVO>
     **/
    @PostMapping("/activity/exchangeCouponList")
    public Result<SeckillActivityCouponResponseVO> getActivityExchangeCouponList(@RequestBody @Valid SeckillActivityBaseRequestVO requestVO,@RequestHeader("sysBrandId") Long brandId,@RequestHeader("sysCompanyId") Long companyId, HttpServletRequest request){

        logger.info("SeckillActivityController|getActivityExchangeCouponList|requestVO:{}", JSON.toJSON(requestVO));
        // sysBrandId and sysCompanyId are required @RequestHeader parameters, so Spring rejects a
        // request missing either, or holding a non-numeric value, before this method runs. They
        // are set on the body only after the member code resolves, and the servlet request is also
        // handed to the service.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            requestVO.setSysBrandId(brandId);
            requestVO.setSysCompanyId(companyId);
            requestVO.setMemberCode(result.getData());
            return seckillActivityService.getActivityExchangeCouponList(requestVO,request);
        }else {
            return (Result) result;
        }
    }


    /**
     * @desc: 获取活动商品详情
     * @method goodsDetail
     * @param requestVO requestVO
     * @return Result<SeckillActivityResponseVO>
     **/
    @PostMapping("/activity/goodsDetail")
    public Result<SeckillActivityResponseVO> goodsDetail(@RequestBody @Valid SeckillActivityBaseRequestVO requestVO, HttpServletRequest request) {

        logger.info("SeckillActivityController|goodsDetail|requestVO:{}", JSON.toJSON(requestVO));
        // Uses the same member-code gate as the goods list; brand and company are not filled from
        // headers here.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            requestVO.setMemberCode(result.getData());
            return seckillActivityService.getGoodsDetail(requestVO);
        }else {
            return (Result) result;
        }
    }

    /**
     * @desc: 获取兑换券详情
     * @method exchangeCouponDetail
     * @param requestVO requestVO
     * @return Result<SeckillActivityCouponResponseVO>
     **/
    @PostMapping("/activity/exchangeCouponDetail")
    public Result<SeckillActivityCouponResponseVO> exchangeCouponDetail(@RequestBody @Valid SeckillActivityBaseRequestVO requestVO,@RequestHeader("sysBrandId") Long brandId,@RequestHeader("sysCompanyId") Long companyId, HttpServletRequest request){

        logger.info("SeckillActivityController|exchangeCouponDetail|requestVO:{}", JSON.toJSON(requestVO));
        // Mirrors the exchange-coupon list: header ids and member code go onto the body, and the
        // servlet request is passed along to the service.
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            requestVO.setSysBrandId(brandId);
            requestVO.setSysCompanyId(companyId);
            requestVO.setMemberCode(result.getData());
            return seckillActivityService.getExchangeCouponDetail(requestVO,request);
        }else {
            return (Result) result;
        }
    }

    /**
     * @desc: 生成秒杀订单数据
     * @method createOrder
     * @param requestVO requestVO
     * @return Result<IntegralOrders>
     **/
    @PostMapping("/activity/createOrder")
    public Result<IntegralOrders> createOrder(@RequestBody @Valid SeckillActivityCreateOrderRequestVO requestVO, HttpServletRequest request) {

        // The order of steps matters. Fields are checked before the flat request is converted, and
        // the member code can only be placed after conversion because it goes on the nested
        // ConfirmGoodsVo, not on the base request.
        logger.info("SeckillActivityController|createOrder|requestVO:{}", JSONObject.toJSON(requestVO));
        // 验证参数合法性
        Result<String> checkRequest = checkRequest(requestVO);
        if (!checkRequest.isSuccess()){
            // A validation failure returns Result.failure with only the message built by
            // checkEmpty; unlike member-code failures, no FAILED code is passed.
            return Result.failure(checkRequest.getMessage());
        }
        // 转换结构
        SeckillActivityBaseRequestVO baseRequest = buildBaseRequestVO(requestVO);
        // 拼接 memberCode
        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            baseRequest.getConfirmGoodsVo().setMemberCode(result.getData());
            // The service also receives the servlet request here, which the checkOrder call does
            // not.
            return seckillActivityService.createOrder(baseRequest, request);
        }else {
            return (Result) result;
        }
    }

    /**
     * @desc: 订单查询接口
     * @method checkOrder
     * @param requestVO requestVO
     * @return Result<SeckillActivityResponseVO>
     **/
    @PostMapping("/activity/checkOrder")
    public Result<SeckillActivityResponseVO> checkOrder(@RequestBody @Valid SeckillActivityCreateOrderRequestVO requestVO, HttpServletRequest request) {

        logger.info("SeckillActivityController|checkOrder|requestVO:{}", JSONObject.toJSON(requestVO));
        // Runs the same validation and conversion as createOrder, so a query must carry the same
        // four mandatory fields as an order.
        Result<String> checkRequest = checkRequest(requestVO);
        if (!checkRequest.isSuccess()){
            return Result.failure(checkRequest.getMessage());
        }
        // 转换结构
        SeckillActivityBaseRequestVO baseRequest = buildBaseRequestVO(requestVO);

        Result<String> result = getMemberCode(request);
        if (result.isSuccess()){
            baseRequest.getConfirmGoodsVo().setMemberCode(result.getData());
            return seckillActivityService.checkOrder(baseRequest);
        }else {
            return (Result) result;
        }
    }

    /**
     * @desc: 获取memberCode
     * @method getMemberCode
     * @param request request
     * @return Result<String>
     **/
    private Result<String> getMemberCode(HttpServletRequest request) {

        // Only a null header is rejected; an empty header still leads to a Redis lookup under the
        // bare suffix key. Both failures carry the FAILED code, so endpoints can pass them through
        // unchanged.
        String quatatecSessionId = request.getHeader(BaseConstant.SESSION_ID);
        if (quatatecSessionId == null){
            return Result.failure(SysResponseEnum.FAILED.getCode(),"系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + BaseConstant.MEMBER_CODE);
        if (memberCode == null){
            return Result.failure(SysResponseEnum.FAILED.getCode(),"系统升级中，请稍后再试");
        }
        return Result.success(memberCode);
    }

    /**
     * @desc: 验证下单接口必传参数
     * @method checkRequest
     * @param request request
     * @return Result<String>
     **/
    private Result<String> checkRequest(SeckillActivityCreateOrderRequestVO request) {

        // Fields are checked in a fixed order, and the first null stops the rest. With
        // activityCode set and goodId null, the message is "商品id" followed by the suffix from
        // checkEmpty. Catching Exception also turns any other exception from the getters into a
        // failure Result.
        try {
            checkEmpty(request.getActivityCode(),"活动编码");
            checkEmpty(request.getGoodId(),"商品id");
            checkEmpty(request.getGoodSkuNo(),"商品sku");
            checkEmpty(request.getSaleQuantity(),"购买数量");
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
        return Result.success();
    }

    /**
     * @desc: 验证参数合法性
     * @method checkEmpty
     * @param object object 参数
     * @param tipName tipName 字段名称
     * @return void
     **/
    private void checkEmpty(Object object, String tipName){

        // Only null fails, so an empty string or a zero quantity passes this check.
        if(Objects.isNull(object)){
            throw new IllegalArgumentException(tipName + "不可为空");
        }
    }

    /**
     * @desc: 构建下单接口基础参数
     * @method buildBaseRequestVO
     * @param request request
     * @return SeckillActivityBaseRequestVO
     **/
    private SeckillActivityBaseRequestVO buildBaseRequestVO (SeckillActivityCreateOrderRequestVO request){

        // priceType and orderRemark are copied here and again into ConfirmGoodsVo, so both levels
        // carry them. memberCode is not copied and stays unset until the caller adds it.
        SeckillActivityBaseRequestVO requestVO = new SeckillActivityBaseRequestVO();
        requestVO.setActivityCode(request.getActivityCode());
        requestVO.setPriceType(request.getPriceType());
        requestVO.setOrderRemark(request.getOrderRemark());
        requestVO.setSourceId(request.getSourceId());
        requestVO.setConfirmGoodsVo(buildConfirmGoodsVO(request));
        return requestVO;
    }

    /**
     * @desc: 构建下单接口商品数据
     * @method buildConfirmGoodsVO
     * @param request request
     * @return ConfirmGoodsVo
     **/
    private ConfirmGoodsVo buildConfirmGoodsVO (SeckillActivityCreateOrderRequestVO request){

        // Copies field by field, so a new field on the order request reaches the service only if
        // it is added here. Brand and company ids come from the body, not from headers as in the
        // coupon endpoints.
        ConfirmGoodsVo confirmGoodsVo = new ConfirmGoodsVo();
        confirmGoodsVo.setGoodId(request.getGoodId());
        confirmGoodsVo.setSaleIntegral(request.getSaleIntegral());
        confirmGoodsVo.setGoodNo(request.getGoodNo());
        confirmGoodsVo.setShippingName(request.getShippingName());
        confirmGoodsVo.setShippingMobile(request.getShippingMobile());
        confirmGoodsVo.setShippingProvince(request.getShippingProvince());
        confirmGoodsVo.setShippingCity(request.getShippingCity());
        confirmGoodsVo.setShippingDistrict(request.getShippingDistrict());
        confirmGoodsVo.setShippingAddress(request.getShippingAddress());
        confirmGoodsVo.setUserComments(request.getUserComments());
        confirmGoodsVo.setGoodSkuNo(request.getGoodSkuNo());
        confirmGoodsVo.setGoodSkuSpecNames(request.getGoodSkuSpecNames());
        confirmGoodsVo.setSaleQuantity(request.getSaleQuantity());
        confirmGoodsVo.setOrderType(request.getOrderType());
        confirmGoodsVo.setOpenId(request.getOpenId());
        confirmGoodsVo.setTemplateId(request.getTemplateId());
        confirmGoodsVo.setExchangeCount(request.getExchangeCount());
        confirmGoodsVo.setExchangeStatus(request.getExchangeStatus());
        confirmGoodsVo.setSelfPickTime(request.getSelfPickTime());
        confirmGoodsVo.setStoreName(request.getStoreName());
        confirmGoodsVo.setSysBrandId(request.getSysBrandId());
        confirmGoodsVo.setStoreId(request.getStoreId());
        confirmGoodsVo.setMemberName(request.getMemberName());
        confirmGoodsVo.setMemberPhone(request.getMemberPhone());
        confirmGoodsVo.setSysCompanyId(request.getSysCompanyId());
        confirmGoodsVo.setPriceType(request.getPriceType());
        confirmGoodsVo.setOrderRemark(request.getOrderRemark());
        confirmGoodsVo.setGoodsType(request.getGoodsType());

        return confirmGoodsVo;
    }
}
