package com.quatatec.appletserviceimpl.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import com.quatatec.appletservice.models.vo.OrderVo;
import com.quatatec.appletservice.models.vo.refundOrderVo;
import com.quatatec.appletserviceimpl.enums.MktCouponIntegralExchangeTypeEnum;
import com.quatatec.appletserviceimpl.utils.PageUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.couponfacade.interfaces.CouponDefinitionServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);

    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * The order paths are appended directly, so this value must end with "/".
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    @Autowired
    private CouponDefinitionServiceFeign couponDefinitionServiceFeign;

    /**
     * Paged order list for a member. The remote page is mapped to OrderVo, and for status "10" it
     * is merged with coupon exchange records.
     */
    @Override
    public ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode, Integer pageNum, Integer pageSize) {
        log.info("========orderStatus=========" + orderStatus);
        // pageNum defaults to 0 and pageSize to 20. Both go into the remote URL and into local
        // paging for status "10".
        if (pageNum == null) {
            pageNum = 0;
        }
        if (pageSize == null) {
            pageSize = 20;
        }
        ResponseData responseData = new ResponseData();
        try {
            List<OrderVo> orderVoList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            String orderList = null;
            try {
                // On IOException orderList stays null, so the request goes down the empty branch
                // and reports success instead of failure.
                orderList = HttpUtil.get(DOMAINNAME + "api/wx/orders/getOrderListByStatus/" + sysCompanyId + "/" + sysBrandId + "/" + orderStatus + "/" + memberCode + "/" + pageNum + "/" + pageSize);
            } catch (IOException e) {
                log.warn("IntegrationShopServiceImpl#fullOrderDisplay获取积分商城订单异常:[{}]_[{}]", e.getMessage(), e);
            }
            log.info("orderList={}", JSON.toJSONString(orderList));
            if (StringUtils.isNotBlank(orderList)) {

                JSONObject jsonObject = JSON.parseObject(orderList);
                JSONObject data = jsonObject.getJSONObject("data");
                // If data or list is missing, the null dereference is caught by the outer catch,
                // and FAILED is returned with the exception message.
                JSONArray parseArray = data.getJSONArray("list");
                Integer pages = data.getInteger("pages");
                Integer total = data.getInteger("total");
                for (int i = 0; i < parseArray.size(); i++) {
                    OrderVo orderVo = new OrderVo();
                    JSONObject orderDetailsJson = parseArray.getJSONObject(i);

                    String id = orderDetailsJson.getString("id");
                    String orderNo = orderDetailsJson.getString("orderNo");
                    String orderIndex = orderDetailsJson.getString("orderStatus");
                    String orderTime = orderDetailsJson.getString("orderTime");
                    String goodId = orderDetailsJson.getString("goodId");
                    String goodsName = orderDetailsJson.getString("goodsName");
                    String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                    String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                    String saleQuantity = orderDetailsJson.getString("saleQuantity");
                    String saleIntegral = orderDetailsJson.getString("saleIntegral");

                    String salePrice = orderDetailsJson.getString("salePrice");
                    String coverImg = orderDetailsJson.getString("coverImg");
                    //商品详情id
                    String detailsId = orderDetailsJson.getString("detailsId");
                    //快递公司编码
                    String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                    //快递单号
                    String courierNo = orderDetailsJson.getString("courierNo");
                    //订单取消的时间
                    String cancelTime = orderDetailsJson.getString("cancelTime");
                    //收货手机号
                    String shippingMobile = orderDetailsJson.getString("shippingMobile");

                    Integer goodsType = orderDetailsJson.getInteger("goodsType");
                    orderVo.setGoodsType(goodsType);
                    orderVo.setId(id);
                    orderVo.setOrderNo(orderNo);
                    orderVo.setGoodId(goodId);
                    orderVo.setOrderTime(orderTime);
                    orderVo.setOrderStatus(orderIndex);
                    orderVo.setSaleQuantity(saleQuantity);
                    orderVo.setSaleIntegral(saleIntegral);

                    orderVo.setSalePrice(salePrice);
                    orderVo.setGoodSkuNo(goodSkuNo);
                    orderVo.setGoodsName(goodsName);
                    // Cover images are passed through httpUrlCompatible with the configured
                    // storage domain before they are returned.
                    orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                    orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                    orderVo.setDetailsId(detailsId);
                    orderVo.setCourierCompanyCode(courierCompanyCode);
                    orderVo.setCourierNo(courierNo);
                    orderVo.setCancelTime(cancelTime);
                    orderVo.setShippingMobile(shippingMobile);
                    orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                    refundOrderVo refundOrderVo1 = new refundOrderVo();
                    String refundOrderString = orderDetailsJson.getString("refundOrder");
                    // refundOrder is read both as text and as an object. The blank check on the
                    // text form decides whether a refund VO is attached; otherwise refundOrderVo
                    // is null.
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    if (StringUtils.isNotBlank(refundOrderString)) {

                        String refundOrderId = refundOrder.getString("id");
                        String merchantId1 = refundOrder.getString("merchantId");
                        String orderNo1 = refundOrder.getString("orderNo");
                        String refundNo = refundOrder.getString("refundNo");
                        String orderDetailId = refundOrder.getString("orderDetailId");
                        String refundIntegral = refundOrder.getString("refundIntegral");
                        String refundQuantity = refundOrder.getString("refundQuantity");
                        String refundStatus = refundOrder.getString("refundStatus");
                        String refundType = refundOrder.getString("refundType");
                        String refundTime = refundOrder.getString("refundTime");
                        String refundReason = refundOrder.getString("refundReason");
                        String auditStatus = refundOrder.getString("auditStatus");
                        String auditReback = refundOrder.getString("auditReback");

                        refundOrderVo1.setId(refundOrderId);
                        refundOrderVo1.setMerchantId(merchantId1);
                        refundOrderVo1.setOrderNo(orderNo1);
                        refundOrderVo1.setRefundNo(refundNo);
                        refundOrderVo1.setOrderDetailId(orderDetailId);

                        refundOrderVo1.setRefundIntegral(refundIntegral);
                        refundOrderVo1.setRefundQuantity(refundQuantity);
                        refundOrderVo1.setRefundStatus(refundStatus);
                        refundOrderVo1.setRefundType(refundType);
                        refundOrderVo1.setRefundTime(refundTime);
                        refundOrderVo1.setRefundReason(refundReason);
                        refundOrderVo1.setAuditStatus(auditStatus);
                        refundOrderVo1.setAuditReback(auditReback);
                        orderVo.setRefundOrderVo(refundOrderVo1);
                    } else {
                        orderVo.setRefundOrderVo(null);
                    }
                    orderVoList.add(orderVo);

                }
                com.github.pagehelper.PageInfo<OrderVo> orderVoPageInfo = null;
                // For orderStatus "10" the remote orders are merged with the member's coupon
                // exchange records and paged locally. When that merge yields null, the code falls
                // through to the remote paging below.
                if ("10".equals(orderStatus)) {
                    orderVoPageInfo = sortOrdersMethod(pageNum, pageSize, orderVoList, sysCompanyId, memberCode);
                    log.info("orderVoPageInfo========:{}", JSON.toJSONString(orderVoPageInfo));
                }
                // Fallback path: the page holds only this call's remote orders, with pages and
                // total taken from the remote response.
                if (orderVoPageInfo == null) {
                    com.github.pagehelper.PageInfo pageInfo = new com.github.pagehelper.PageInfo(orderVoList);
                    pageInfo.setPages(pages);
                    pageInfo.setTotal(total);
                    responseData.setData(pageInfo);
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    return responseData;
                }
                responseData.setData(orderVoPageInfo);

                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            } else {
                // An empty or failed remote response still returns coupon exchange records for
                // status "10". Every other status gets an empty list rather than a PageInfo.
                if ("10".equals(orderStatus)) {
                    log.info("积分订单空的逻辑");
                    com.github.pagehelper.PageInfo<OrderVo> orderVoPageInfo = sortOrdersMethod(pageNum, pageSize, orderVoList, sysCompanyId, memberCode);
                    responseData.setData(orderVoPageInfo);
                } else {
                    responseData.setData(orderVoList);
                }
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
        } catch (Exception e) {
            // Only the exception message is logged, and that message becomes the response message.
            log.info("fullOrderDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }

    /**
     * Combines orders with coupon exchange records, newest first, and pages the result locally. A
     * null return means the caller should use the remote page.
     */
    private com.github.pagehelper.PageInfo<OrderVo> sortOrdersMethod(Integer pageNum, Integer pageSize, List<OrderVo> orderVoList, Long sysCompanyId, String memberCode) {
        try {
            CouponRecordVO vo = new CouponRecordVO();
            vo.setMemberCode(memberCode);
            // Only memberCode is set on the query; paging of exchange records is left to the RPC
            // defaults.
            ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> couponRecordResponseData = fullCouponDisplay(vo);

            // Spring's isEmpty on an Object is true only for null or "", so this acts as a null
            // check.
            if (org.springframework.util.StringUtils.isEmpty(couponRecordResponseData)) {
                log.info("couponRecordResponseData#sortOrdersMethod空了");
                return null;
            }
            com.github.pagehelper.PageInfo<MktConvertCouponRecordBo> data = couponRecordResponseData.getData();
            if (org.springframework.util.StringUtils.isEmpty(couponRecordResponseData)) {
                log.info("data空了==============sortOrdersMethod");
                return null;
            }
            List<MktConvertCouponRecordBo> list = data.getList();
            if (CollectionUtils.isEmpty(list)) {
                log.info("list空了==============sortOrdersMethod");
                return null;
            }
            // The merge works on a copy, so the caller's orderVoList is left unchanged.
            ArrayList<OrderVo> orderVoArrayList = new ArrayList<>(orderVoList);
            //兑换记录按兑换时间转成订单
            list.stream().forEach(e -> {
                OrderVo orderVo = new OrderVo();
                // A new formatter is built for each record because SimpleDateFormat keeps mutable
                // state. The pattern matches the layout the sort below relies on.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(e.getConvertTime());
                orderVo.setOrderTime(dateString);
                orderVo.setMktConvertCouponRecordBo(e);
                orderVoArrayList.add(orderVo);
            });

            //排序
            List<OrderVo> sort = CollectionUtil.sort(orderVoArrayList, new Comparator<OrderVo>() {
                @Override
                public int compare(OrderVo o1, OrderVo o2) {
                    //字符从大到小
                    return o2.getOrderTime().compareTo(o1.getOrderTime());
                }
            });
            //分页
            return PageUtils.getPageInfo(pageNum, pageSize, sort);
        } catch (Exception e) {
            // Any failure in the merge returns null, so the caller falls back to the plain remote
            // page.
            log.warn("IntegrationShopServiceImpl#sortOrdersMethod异常:[{}]_[{}]", e.getMessage(), e);
            return null;
        }
    }


    /**
     * Unpaged order list; it returns a plain List of OrderVo.
     */
    @Override
    public ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode) {
        ResponseData responseData = new ResponseData();
        try {
            List<OrderVo> orderVoList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            // An IOException here is not caught locally; it reaches the outer catch and returns
            // FAILED.
            String orderList = HttpUtil.get(DOMAINNAME + "api/wx/orders/getOrderListByStatus/" + sysCompanyId + "/" + sysBrandId + "/" + orderStatus + "/" + memberCode);
            log.info("orderList={}", JSON.toJSONString(orderList));
            if (StringUtils.isNotBlank(orderList)) {
                // This endpoint is read as a bare JSON array. The paged variant reads an object
                // with data.list, pages and total instead.
                JSONArray parseArray = JSON.parseArray(orderList);
                for (int i = 0; i < parseArray.size(); i++) {
                    OrderVo orderVo = new OrderVo();
                    JSONObject orderDetailsJson = parseArray.getJSONObject(i);

                    String id = orderDetailsJson.getString("id");
                    String orderNo = orderDetailsJson.getString("orderNo");
                    String orderIndex = orderDetailsJson.getString("orderStatus");
                    String orderTime = orderDetailsJson.getString("orderTime");
                    String goodId = orderDetailsJson.getString("goodId");
                    String goodsName = orderDetailsJson.getString("goodsName");
                    String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                    String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                    String saleQuantity = orderDetailsJson.getString("saleQuantity");
                    String saleIntegral = orderDetailsJson.getString("saleIntegral");
                    String coverImg = orderDetailsJson.getString("coverImg");
                    //商品详情id
                    String detailsId = orderDetailsJson.getString("detailsId");
                    //快递公司编码
                    String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                    //快递单号
                    String courierNo = orderDetailsJson.getString("courierNo");
                    //收货手机号
                    String shippingMobile = orderDetailsJson.getString("shippingMobile");

                    // In this variant orderTime arrives as epoch milliseconds and is formatted in
                    // the JVM default time zone. A non-numeric or missing value throws and ends in
                    // the FAILED response.
                    Date date = new Date(Long.valueOf(orderTime).longValue());
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = sd.format(date);
                    orderVo.setId(id);
                    orderVo.setOrderNo(orderNo);
                    orderVo.setGoodId(goodId);
                    orderVo.setOrderTime(format);
                    orderVo.setOrderStatus(orderIndex);
                    orderVo.setSaleQuantity(saleQuantity);
                    orderVo.setSaleIntegral(saleIntegral);
                    orderVo.setGoodSkuNo(goodSkuNo);
                    orderVo.setGoodsName(goodsName);
                    orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                    orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                    orderVo.setDetailsId(detailsId);
                    orderVo.setCourierCompanyCode(courierCompanyCode);
                    orderVo.setCourierNo(courierNo);
                    orderVo.setShippingMobile(shippingMobile);
                    orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                    refundOrderVo refundOrderVo1 = new refundOrderVo();
                    String refundOrderString = orderDetailsJson.getString("refundOrder");
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    if (StringUtils.isNotBlank(refundOrderString)) {
                        String refundOrderId = refundOrder.getString("id");
                        String merchantId1 = refundOrder.getString("merchantId");
                        String orderNo1 = refundOrder.getString("orderNo");
                        String refundNo = refundOrder.getString("refundNo");
                        String orderDetailId = refundOrder.getString("orderDetailId");
                        String refundIntegral = refundOrder.getString("refundIntegral");
                        String refundQuantity = refundOrder.getString("refundQuantity");
                        String refundStatus = refundOrder.getString("refundStatus");
                        String refundType = refundOrder.getString("refundType");
                        String refundTime = refundOrder.getString("refundTime");
                        String refundReason = refundOrder.getString("refundReason");
                        String auditStatus = refundOrder.getString("auditStatus");
                        String auditReback = refundOrder.getString("auditReback");

                        refundOrderVo1.setId(refundOrderId);
                        refundOrderVo1.setMerchantId(merchantId1);
                        refundOrderVo1.setOrderNo(orderNo1);
                        refundOrderVo1.setRefundNo(refundNo);
                        refundOrderVo1.setOrderDetailId(orderDetailId);
                        refundOrderVo1.setRefundIntegral(refundIntegral);
                        refundOrderVo1.setRefundQuantity(refundQuantity);
                        refundOrderVo1.setRefundStatus(refundStatus);
                        refundOrderVo1.setRefundType(refundType);
                        refundOrderVo1.setRefundTime(refundTime);
                        refundOrderVo1.setRefundReason(refundReason);
                        refundOrderVo1.setAuditStatus(auditStatus);
                        refundOrderVo1.setAuditReback(auditReback);
                        orderVo.setRefundOrderVo(refundOrderVo1);
                    } else {
                        orderVo.setRefundOrderVo(null);
                    }
                    orderVoList.add(orderVo);

                }
                responseData.setData(orderVoList);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            } else {

                // On a blank response the data is the blank or null string itself, not an empty
                // list.
                responseData.setData(orderList);

                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }

        } catch (Exception e) {
            log.info("fullOrderDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());

            return responseData;

        }
    }

    /**
     * Loads the member's coupon exchange records and enriches them with either the coupon
     * definition or the gift bag, depending on the exchange type.
     */
    @Override
    public ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> fullCouponDisplay(CouponRecordVO couponRecordVO) {
        ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> responseData = new ResponseData<>();
        ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordPO>> convernConpouByMember = taskServiceForWXRpc.getConvernConpouByMember(couponRecordVO);

        com.github.pagehelper.PageInfo<MktConvertCouponRecordBo> pageInfo = new com.github.pagehelper.PageInfo<>();
        List<MktConvertCouponRecordBo> couponRecordBos = new ArrayList<>();
        log.info("convernConpouByMember={}", JSON.toJSONString(convernConpouByMember.getData()));
        // getData() is assumed non-null here. A null result throws out of this method uncaught;
        // sortOrdersMethod catches it, but direct callers do not.
        for (MktConvertCouponRecordPO recordBo : convernConpouByMember.getData().getList()) {
            //兑换类型
            Integer integralExchangeType = recordBo.getIntegralExchangeType();
            MktConvertCouponRecordBo mktConvertCouponRecordBo = new MktConvertCouponRecordBo();
            Long couponEntityId = recordBo.getCouponEntityId();
            // Only COUPON and COUPON_BAG exchange types are kept; records of any other type are
            // dropped from the list.
            if (MktCouponIntegralExchangeTypeEnum.COUPON.getCode().equals(integralExchangeType)) {
                ResponseData<CouponDefinitionPO> byIdRpc = couponDefinitionServiceFeign.findByIdRpc(couponEntityId);
                log.info("fullCouponDisplay#byIdRpc===>:{}", JSON.toJSONString(byIdRpc));
                // Properties are copied before the definition check, but a record with no coupon
                // definition is skipped by continue and never added.
                BeanUtils.copyProperties(recordBo, mktConvertCouponRecordBo);

                CouponDefinitionPO data = byIdRpc.getData();
                if (org.springframework.util.StringUtils.isEmpty(data)) {
                    log.info("couponEntityId" + couponEntityId + "没有获取到劵定义");
                    continue;
                }

                Byte preferentialType = byIdRpc.getData().getPreferentialType();
                BigDecimal money = byIdRpc.getData().getMoney();
                BigDecimal discount = byIdRpc.getData().getDiscount();
                // String.valueOf turns a null field into the text "null", so callers may receive
                // "null" rather than an empty value.
                mktConvertCouponRecordBo.setPreferentialType(String.valueOf(preferentialType));
                mktConvertCouponRecordBo.setMoney(String.valueOf(money));
                mktConvertCouponRecordBo.setDiscount(String.valueOf(discount));
                couponRecordBos.add(mktConvertCouponRecordBo);
            }
            //礼包
            if (MktCouponIntegralExchangeTypeEnum.COUPON_BAG.getCode().equals(integralExchangeType)) {
                BeanUtils.copyProperties(recordBo, mktConvertCouponRecordBo);
                ResponseData<MktGiftBagVO> giftBag = taskServiceForWXRpc.getGiftBag(couponEntityId);
                log.info("fullCouponDisplay#byIdRpc#COUPON_BAG#===>:{}", JSON.toJSONString(giftBag));
                // The gift bag data is attached as returned, even when it is null.
                mktConvertCouponRecordBo.setMktGiftBagVO(giftBag.getData());
                couponRecordBos.add(mktConvertCouponRecordBo);
            }
        }
        // The list is replaced by the enriched records. Size, pageSize and pageNum are copied from
        // the RPC page, while total and pages keep PageInfo defaults.
        pageInfo.setList(couponRecordBos);
        pageInfo.setSize(convernConpouByMember.getData().getSize());
        pageInfo.setPageSize(convernConpouByMember.getData().getPageSize());
        pageInfo.setPageNum(convernConpouByMember.getData().getPageNum());

        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(pageInfo);
        return responseData;
    }
}
