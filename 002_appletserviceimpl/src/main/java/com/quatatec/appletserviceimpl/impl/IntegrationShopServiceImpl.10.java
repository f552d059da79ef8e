package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.bo.IntegralGoodsCouponBo;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import com.quatatec.appletservice.models.vo.OrderVo;
import com.quatatec.appletservice.models.vo.RefundLogisticsVo;
import com.quatatec.appletservice.models.vo.ReturnGoodsVo;
import com.quatatec.appletservice.models.vo.refundOrderVo;
import com.quatatec.appletserviceimpl.enums.MktCouponIntegralExchangeTypeEnum;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.couponfacade.interfaces.CouponDefinitionServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    @Autowired
    private CouponDefinitionServiceFeign couponDefinitionServiceFeign;

    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    /**
     * 积分兑券展示
     * memberCode  会员ID
     *
     * @return
     */
    @Override
    public ResponseData tailForFullCouponDisplay(Long convertCouponRecordId, String memberCode) {
        ResponseData responseData = new ResponseData();
        ResponseData<MktConvertCouponRecordPO> convernConpouDetail = taskServiceForWXRpc.getConvernConpouDetail(convertCouponRecordId);
        MktConvertCouponRecordPO detailData = convernConpouDetail.getData();
        MktConvertCouponRecordBo mktConvertCouponRecordBo = new MktConvertCouponRecordBo();
        BeanUtils.copyProperties(detailData, mktConvertCouponRecordBo);
        Long couponEntityId = detailData.getCouponEntityId();
        log.info("tailForFullCouponDisplay@couponEntityId={}", couponEntityId);
        //优惠券
        if (MktCouponIntegralExchangeTypeEnum.COUPON.getCode().equals(detailData.getIntegralExchangeType())) {
            //查询优惠券优惠信息
            ResponseData<CouponDefinitionPO> byIdRpc = couponDefinitionServiceFeign.findByIdRpc(couponEntityId);
            //优惠类型
            Byte preferentialType = byIdRpc.getData().getPreferentialType();
            //减多少钱
            BigDecimal money = byIdRpc.getData().getMoney();
            //打几折
            BigDecimal discount = byIdRpc.getData().getDiscount();
            mktConvertCouponRecordBo.setPreferentialType(String.valueOf(preferentialType));
            mktConvertCouponRecordBo.setMoney(String.valueOf(money));
            mktConvertCouponRecordBo.setDiscount(String.valueOf(discount));
            mktConvertCouponRecordBo.setCouponDefinitionPo(byIdRpc.getData());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(mktConvertCouponRecordBo);
            return responseData;
        } else if (MktCouponIntegralExchangeTypeEnum.COUPON_BAG.getCode().equals(detailData.getIntegralExchangeType())) {
            //优惠券礼包
            ResponseData<MktGiftBagVO> giftBag = taskServiceForWXRpc.getGiftBag(couponEntityId);
            log.info("IntegrationShopServiceImpl#tailForFullCouponDisplay#giftBag:{}", JSON.toJSONString(giftBag));
            StringBuilder couponDefinitionCodeBuilder = new StringBuilder();
            String couponDefinitionCode = "";
            if (giftBag.getData() != null) {
                MktGiftBagVO data = giftBag.getData();
                List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = data.getCouponDefinitionPOList();
                for (CouponDefinitionPOWithBLOBs couponDefinitionPOWithBLOBs : couponDefinitionPOList) {
                    couponDefinitionCodeBuilder.append(couponDefinitionPOWithBLOBs.getCouponDefinitionCode()).append(",");
                }
                //多个优惠券定义code逗号分隔，去掉末尾的逗号
                if (couponDefinitionCodeBuilder.length() > 0) {
                    couponDefinitionCode = couponDefinitionCodeBuilder.substring(0, couponDefinitionCodeBuilder.length() - 1);
                }
            }

            CouponDefinitionPO couponDefinitionPO = new CouponDefinitionPO();
            couponDefinitionPO.setCouponDefinitionCode(couponDefinitionCode);
            mktConvertCouponRecordBo.setCouponDefinitionPo(couponDefinitionPO);

            mktConvertCouponRecordBo.setMktGiftBagVO(giftBag.getData());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(mktConvertCouponRecordBo);
            return responseData;
        }
        return responseData;
    }

    /*
        订单查询
     * orderId 订单id
     * @return
     */
    @Override
    public ResponseData viewOrder(String orderId) {
        log.info("IntegrationShopServiceImpl#viewOrder#orderId:{}", orderId);
        ResponseData responseData = new ResponseData();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            OrderVo orderVo = new OrderVo();
            //查询订单
            String orderDetails = HttpUtil.get(DOMAINNAME+"api/wx/orders/getOrderById/"+orderId);

            log.info("IntegrationShopServiceImpl#viewOrder#orderDetails={}", JSON.toJSONString(orderDetails));
            if (StringUtils.isNotBlank(orderDetails)) {
                JSONObject orderDetailsJson = JSON.parseObject(orderDetails);
                //订单id
                String id = orderDetailsJson.getString("id");
                //订单编号
                String orderNo = orderDetailsJson.getString("orderNo");
                //订单状态
                String orderIndex = orderDetailsJson.getString("orderStatus");
                //订单时间
                String orderTime = orderDetailsJson.getString("orderTime");
                //商品id
                String goodId = orderDetailsJson.getString("goodId");
                //商品编号
                String goodNo = orderDetailsJson.getString("goodNo");
                //商品名称
                String goodsName = orderDetailsJson.getString("goodsName");
                //商品sku编号
                String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                //商品规格描述
                String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                //详情id
                String detailsId = orderDetailsJson.getString("detailsId");
                //联系人
                String shippingName = orderDetailsJson.getString("shippingName");
                //联系电话
                String shippingMobile = orderDetailsJson.getString("shippingMobile");
                //省
                String shippingProvince = orderDetailsJson.getString("shippingProvince");
                //市
                String shippingCity = orderDetailsJson.getString("shippingCity");
                //区
                String shippingDistrict = orderDetailsJson.getString("shippingDistrict");
                //地址
                String shippingAddress = orderDetailsJson.getString("shippingAddress");
                //购买数量
                String saleQuantity = orderDetailsJson.getString("saleQuantity");
                //花费积分
                String saleIntegral = orderDetailsJson.getString("saleIntegral");
                //兑换金额
                String salePrice = orderDetailsJson.getString("salePrice");
                //规格图片
                String coverImg = orderDetailsJson.getString("coverImg");
                //配送方式
                String distributionMode = orderDetailsJson.getString("distributionMode");
                //发货时间
                String sendGoodTime = orderDetailsJson.getString("sendGoodTime");
                //物流公司描述
                String courierCompanyName = orderDetailsJson.getString("courierCompanyName");
                //物流公司编号
                String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                //快递单号
                String courierNo = orderDetailsJson.getString("courierNo");
                //订单类型
                String orderType = orderDetailsJson.getString("orderType");
                //签收时间
                String signTime = orderDetailsJson.getString("gmtModified");
                //导购
                String staffName = orderDetailsJson.getString("staffName");
                //下单门店名称
                String storeName = orderDetailsJson.getString("storeName");
                //提货门店
                String orderStoreName = orderDetailsJson.getString("orderStoreName");
                //提货时间
                Date selfPickTime = orderDetailsJson.getDate("selfPickTime");
                //商品实物券标识
                Integer goodsType = orderDetailsJson.getInteger("goodsType");
                //核销券码
                List<IntegralGoodsCouponBo> goodsCouponBos = orderDetailsJson.getObject("couponCodes",List.class);

                orderVo.setId(id);
                orderVo.setOrderNo(orderNo);
                orderVo.setOrderTime(orderTime);
                orderVo.setShippingName(shippingName);
                orderVo.setShippingMobile(shippingMobile);
                orderVo.setShippingProvince(shippingProvince);
                orderVo.setShippingCity(shippingCity);
                orderVo.setShippingDistrict(shippingDistrict);
                orderVo.setShippingAddress(shippingAddress);
                orderVo.setOrderStatus(orderIndex);
                orderVo.setGoodId(goodId);
                orderVo.setGoodNo(goodNo);
                orderVo.setGoodsName(goodsName);
                orderVo.setGoodSkuNo(goodSkuNo);
                orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                orderVo.setDetailsId(detailsId);
                orderVo.setSaleQuantity(saleQuantity);
                orderVo.setSaleIntegral(saleIntegral);
                orderVo.setSalePrice(salePrice);
                orderVo.setDistributionMode(orderType);
                orderVo.setSendGoodTime(sendGoodTime);
                orderVo.setCourierCompanyName(courierCompanyName);
                orderVo.setCourierCompanyCode(courierCompanyCode);
                orderVo.setCourierNo(courierNo);
                orderVo.setOrderType(orderType);
                orderVo.setSignTime(signTime);
                orderVo.setStoreName(storeName);
                orderVo.setStaffName(staffName);
                orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                orderVo.setOrderStoreName(orderStoreName);
                orderVo.setGoodsType(goodsType);
                orderVo.setCouponCodes(goodsCouponBos);
                if (selfPickTime != null) {
                    orderVo.setSelfPickTime(selfPickTime);
                }
                refundOrderVo refundOrderVo = new refundOrderVo();
                String refundOrderString = orderDetailsJson.getString("refundOrder");
                if (StringUtils.isNotBlank(refundOrderString)) {
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    //售后订单id
                    String refundOrderId = refundOrder.getString("id");
                    //商户id
                    String merchantId = refundOrder.getString("merchantId");
                    //订单编号
                    String orderNo1 = refundOrder.getString("orderNo");
                    //售后订单编号
                    String refundNo = refundOrder.getString("refundNo");
                    //订单详情id
                    String orderDetailId = refundOrder.getString("orderDetailId");
                    //返回积分
                    String refundIntegral = refundOrder.getString("refundIntegral");
                    //退货数量
                    String refundQuantity = refundOrder.getString("refundQuantity");
                    //退货状态
                    String refundStatus = refundOrder.getString("refundStatus");
                    //退货类型
                    String refundType = refundOrder.getString("refundType");
                    //退货时间
                    String refundTime = refundOrder.getString("refundTime");
                    //退货原因
                    String refundReason = refundOrder.getString("refundReason");
                    //审核状态
                    String auditStatus = refundOrder.getString("auditStatus");
                    //审核返回
                    String auditReback = refundOrder.getString("auditReback");
                    //创建时间
                    String gmtCreate = refundOrder.getString("gmtCreate");
                    refundOrderVo.setId(refundOrderId);
                    refundOrderVo.setMerchantId(merchantId);
                    refundOrderVo.setOrderNo(orderNo1);
                    refundOrderVo.setRefundNo(refundNo);
                    refundOrderVo.setOrderDetailId(orderDetailId);
                    refundOrderVo.setRefundIntegral(refundIntegral);
                    refundOrderVo.setRefundQuantity(refundQuantity);
                    refundOrderVo.setRefundStatus(refundStatus);
                    refundOrderVo.setRefundType(refundType);
                    refundOrderVo.setRefundTime(refundTime);
                    refundOrderVo.setRefundReason(refundReason);
                    refundOrderVo.setAuditStatus(auditStatus);
                    refundOrderVo.setAuditReback(auditReback);
                    refundOrderVo.setGmtCreate(gmtCreate);
                    orderVo.setRefundOrderVo(refundOrderVo);
                } else {
                    orderVo.setRefundOrderVo(null);
                }
                responseData.setData(orderVo);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }
            responseData.setData(orderDetails);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            log.info("IntegrationShopServiceImpl#viewOrder#error:{}", e.getMessage());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        return responseData;
    }

    /**
     * 积分获取
     * sysBrandId  品牌id
     *
     * @return
     */
    @Override
    public ResponseData integralAcquisition(String sysBrandId) {
        ResponseData responseData = new ResponseData();
        try {
            String integralAcquisition=HttpUtil.get(DOMAINNAME+"api/integral/gain/"+sysBrandId);
            responseData.setData(integralAcquisition);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        }catch (Exception e){
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(null);
        }
        return responseData;
    }

    @Override
    public ResponseData storeSelfMention() {
        return null;
    }



    /**
     * wx商城获取物流公司列表
     *
     * @return 物流公司信息
     */
    @Override
    public ResponseData logisticsCompanyGroup() {
        ResponseData responseData = new ResponseData();
        try {
            String companyList = HttpUtil.get(DOMAINNAME+"api/logistics/companyList");
            JSONObject parseObject = JSON.parseObject(companyList);
            JSONArray jsonArray =parseObject.getJSONArray("companyList");
            log.info("companyList={}",jsonArray);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(jsonArray);
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    /**
     * wx商城物流信息查询
     *
     * @return
     */
    @Override
    public ResponseData displayLogistics(String companyCode, String num, String phone) {
        ResponseData responseData = new ResponseData();
        try {
            String rotationChart = HttpUtil.get(DOMAINNAME+"api/logistics/queryLogisticInfo?companyCode="+companyCode+"&num="+num+"&phone="+phone);
            JSONArray parseArray=JSON.parseArray(rotationChart);
            responseData.setData(parseArray);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        }catch (Exception e){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("查询无结果，请隔段时间再查");
        }
        return responseData;
    }


    /**
     * 申请退货提交
     *
     * @param returnGoodsVo 退货信息
     * @return
     */
    @Override
    public ResponseData applyeturnSubmission(ReturnGoodsVo returnGoodsVo) {
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(returnGoodsVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            Long brandId = singleMemberModel.getData().getBrandId();
            String name = singleMemberModel.getData().getName();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", brandId);
            jsonObject.put("orderNo", returnGoodsVo.getOrderNo());
            jsonObject.put("orderDetailId", returnGoodsVo.getOrderDetailId());
            jsonObject.put("refundType", returnGoodsVo.getRefundType());
            jsonObject.put("refundReason", returnGoodsVo.getRefundReason());
            jsonObject.put("auditor", name);
            log.info("applyeturnSubmission={}", JSON.toJSONString(jsonObject));
            String applyeturnSubmission = HttpUtil.post(DOMAINNAME + "api/wx/refundOrder/submitReturnGoods", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(applyeturnSubmission);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(msg);
            }
        } catch (Exception e) {
            log.info("applyeturnSubmission={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }


    /**
     * 退货物流提交
     *
     * @param refundLogisticsVo 退货物流信息
     * @return
     */
    @Override
    public ResponseData applyeturnNotSubmitted(RefundLogisticsVo refundLogisticsVo) {
        ResponseData responseData = new ResponseData();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refundNo", refundLogisticsVo.getRefundNo());
            jsonObject.put("refundShippingCompany", refundLogisticsVo.getRefundShippingCompany());
            jsonObject.put("refundCompanyCode", refundLogisticsVo.getRefundCompanyCode());
            jsonObject.put("refundShippingNo", refundLogisticsVo.getRefundShippingNo());
            log.info("applyeturnNotSubmitted={}", JSON.toJSONString(jsonObject));
            String applyeturnSubmission = HttpUtil.post(DOMAINNAME + "api/wx/refundOrder/submitRefundLogistics", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(applyeturnSubmission);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(msg);
            }
        } catch (Exception e) {
            log.info("applyeturnSubmission={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }


    /**
     * 申请退货须知
     *
     * @param sysBrandId 商户id
     * @return
     */
    @Override
    public ResponseData instructions(String sysBrandId) {
        ResponseData responseData = new ResponseData();
        try {
            String instructions = HttpUtil.get(DOMAINNAME+"api/wx/refundOrder/getRejectedExplain?merchantId="+sysBrandId);
            responseData.setData(instructions);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (Exception e) {
            log.info("instructions={}", e.getMessage());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
        }
        return responseData;
    }

}
