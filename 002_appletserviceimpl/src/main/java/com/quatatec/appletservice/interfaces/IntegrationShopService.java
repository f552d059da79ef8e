/*
 * Declares the integral shop's operations: home page content, merchandise listing and detail,
 * order generation and payment, receiving addresses, order and coupon listings, logistics and
 * returns, shop configuration, and a hand-off for paid orders. Most methods return a raw
 * ResponseData, while a few return plain values such as WxPayConfigPo, Boolean, a List or nothing.
 * Identifiers are not typed consistently: sysBrandId arrives as String in some methods and as Long
 * or Integer in others, so callers must convert to match each signature.
 */
package com.quatatec.appletservice.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import com.quatatec.appletservice.models.vo.ActivityImgQueryResponseVO;
import com.quatatec.appletservice.models.vo.AllMerchandiseVo;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.IntegralOrderFeightVO;
import com.quatatec.appletservice.models.vo.IntegralOrderRequestVo;
import com.quatatec.appletservice.models.vo.IntegralOrderResponseVo;
import com.quatatec.appletservice.models.vo.IntegralOrderSendMqRequestVo;
import com.quatatec.appletservice.models.vo.IntegralQRCodeRequestVO;
import com.quatatec.appletservice.models.vo.IntegralShopGetHomePageHotCommodityRequestVO;
import com.quatatec.appletservice.models.vo.RefundLogisticsVo;
import com.quatatec.appletservice.models.vo.ReturnGoodsVo;
import com.quatatec.appletservice.models.vo.ShopHomePageVo;
import com.quatatec.appletservice.models.vo.UserAddressPutVo;
import com.quatatec.appletservice.models.vo.classifiedGoodsVo;
import com.quatatec.appletserviceimpl.vo.ActivitySubjectResVO;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public interface IntegrationShopService {

    ResponseData manualSign(String orderNo, String memberCode);

    ResponseData checkCanManualSign(String orderNo);

    ResponseData shopHomePage(String sysBrandId, String memberCode);

    /**
     * Takes sysBrandId as a String but sysCompanyId as a Long in the same call.
     */
    ResponseData<ShopHomePageVo> getHomePageRotationChart(String sysBrandId, Long sysCompanyId, String memberCode);

    ResponseData<JSONObject> getHomePageHotCommodity(IntegralShopGetHomePageHotCommodityRequestVO requestVO);

    /**
     * Returns the config object itself rather than a ResponseData, keyed by an Integer merchant
     * id; getConfig takes the same id but wraps its answer and may throw IOException.
     */
    WxPayConfigPo getPayConfig(Integer merchantId);

    ResponseData querySecKillActivityConfigList();

    ResponseData<ShopHomePageVo> getHomePageMemberInfo(String memberCode, Long sysBrandId);

    ResponseData fullMerchandiseDisplay(AllMerchandiseVo allMerchandiseVo);

    ResponseData commodityDetails(String hostID);

    /**
     * Takes a brand id and a level list and returns a list of the same element type.
     */
    List<MbrLevelModel> transformTwLevel(Long twCLubBrandId, List<MbrLevelModel> mbrLevelModelList);

    ResponseData classifiedGoods(classifiedGoodsVo classifiedGoodsVo1);

    ResponseData tailForClassifiedGoods(AllMerchandiseVo allMerchandiseVo);

    ResponseData<ActivitySubjectResVO> activitySubjectGoods(AllMerchandiseVo allMerchandiseVo);

    /**
     * generateOrder and generateOrderCheckLable take the same request and ConfirmGoodsVo, so
     * callers can switch between them without changing arguments.
     */
    ResponseData generateOrder(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo);

    /**
     * Returns a boxed Boolean, so an implementation can return null; check it before unboxing.
     */
    Boolean checkMemberLabelMatchNew(ConfirmGoodsVo confirmGoodsVo, String memberCode);

    ResponseData generateOrderCheckLable(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo);

    ResponseData inventoryStatus(ConfirmGoodsVo confirmGoodsVo);

    ResponseData increaseReceivingAddress(UserAddressPutVo userAddressPutVo);

    ResponseData editReceivingAddress(UserAddressPutVo userAddressPutVo);

    ResponseData eliminateReceivingAddress(UserAddressPutVo userAddressPutVo);

    ResponseData addressuery(String memberCode);

    /**
     * Overloaded: this form takes pageNum and pageSize and the next omits them, so the overload is
     * chosen by argument count.
     */
    ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode, Integer pageNum, Integer pageSize);

    ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode);

    /**
     * Names PageHelper's PageInfo by its full class name because the simple name PageInfo is
     * already bound by the import of com.quatatec.utils.responseinfo.PageInfo.
     */
    ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> fullCouponDisplay(CouponRecordVO couponRecordVO);

    ResponseData tailForFullCouponDisplay(Long convertCouponRecordId, String memberCode);

    ResponseData viewOrder(String orderId, String memberCode);

    ResponseData integralAcquisition(String sysBrandId);

    ResponseData storeSelfMention();

    ResponseData logisticsCompanyGroup();

    ResponseData displayLogistics(String companyCode, String num, String phone);

    ResponseData applyeturnSubmission(ReturnGoodsVo returnGoodsVo);

    ResponseData applyeturnNotSubmitted(RefundLogisticsVo refundLogisticsVo);

    ResponseData instructions(String sysBrandId);

    /**
     * Declares IOException, so every caller must catch or rethrow it; getPayConfig, taking the
     * same merchant id, declares nothing.
     */
    ResponseData getConfig(Integer merchantId) throws IOException;

    /**
     * The map values are typed Object, so callers may put any value type in it, and the
     * implementation decides how each is handled.
     */
    void setIntegralConfig2Redis(Map<String, Object> map, Integer merchantId);

    /**
     * Uses primitive int paging arguments, so null page numbers cannot be passed, unlike the
     * Integer paging arguments of fullOrderDisplay.
     */
    ResponseData getAllOrdersPages(int pageNum, int pageSize, Integer sysBrandId, String memberCode);

    /**
     * payment keys by an Integer order id and memberCode, while paymentWithCoupon keys by a coupon
     * record id and a session id instead of a member code.
     */
    ResponseData payment(Integer ordersId, String memberCode);

    ResponseData paymentWithCoupon(Integer convertCouponRecordId, String quatatecSessionId);

    ResponseData payCouponSuccess(Integer convertCouponRecordId);

    ResponseData getFeight(IntegralOrderFeightVO integralOrderFeightVO);

    ResponseData getIntegralClassifyQRCord(IntegralQRCodeRequestVO integralQRCodeRequestVO);

    List<ActivityImgQueryResponseVO> queryActivityAlertImages(String sysBrandId, String memberCode);

    ResponseData getGoodsClubInfo(String goodsId);

    ResponseData<IntegralOrderResponseVo> getOrderDetail(IntegralOrderRequestVo requestVo);

    /**
     * Returns void, so the caller gets no confirmation through the return value.
     */
    void sendPayedOrderMq(IntegralOrderSendMqRequestVo requestVo);
}
