/*
 * Declares the contract for integral-store orders across their lifecycle: listing and paging,
 * courier and address changes, refunds and audits, manual signing, payment-success handling,
 * freight and region lookups. Most operations take and return the IntegralOrders entity, while
 * lookup by order number returns IntegralOrdersPO. Refunds are split across refund by refund
 * number, refundCash by order number, refundByAudit and refundForAuditNoPass, and the caller picks
 * the entry point that fits the case.
 */
package com.lanlania.fastboot.quatatec.service;

import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.dto.integral.ProvinceInfoDTO;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;
import com.lanlania.fastboot.quatatec.enums.integral.IntegralCashPayChannelEnum;
import com.lanlania.fastboot.quatatec.po.IntegralCouponPayRecordPO;
import com.lanlania.fastboot.quatatec.po.IntegralOrdersPO;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.vo.Integralstore.order.IntegralOrderFeightVO;
import com.lanlania.fastboot.core.rest.RestResult;

import java.util.List;

public interface IntegralOrdersService {

	PageInfo<IntegralOrders> getOrdersList(IntegralOrders integralOrders, Boolean isDetail);

	IntegralOrders addCoupons(IntegralOrders integralOrders);

	IntegralOrders setCourier(IntegralOrders integralOrders);

	IntegralOrders updateCourierAddress(IntegralOrders integralOrders);

	IntegralOrders auditor(IntegralRefundOrder integralRefundOrder);

	void refundForAuditNoPass(IntegralRefundOrder integralRefundOrder, IntegralOrdersPO integralOrders, Integer subStatus, String refundReason, String source, Boolean ifLossIntegral);

	/**
	 * Five-argument overload of the refund below without judgeFlag; the implementation decides
	 * what value stands in for the missing flag.
	 */
	IntegralOrders refund(String refundNo, Integer refundFrom, String refundReason, String source, Boolean ifLossIntegral);

	IntegralOrders refund(String refundNo, Integer refundFrom, String refundReason, String source, Boolean ifLossIntegral,Boolean judgeFlag);

	List<IntegralRefundOrder> getRefundOrders(IntegralRefundOrder integralRefundOrder);

	IntegralOrders confirm(IntegralOrders integralOrders);

	/**
	 * Paged overload: pageNum and pageSize come from the caller, and both dates arrive as Strings,
	 * so their format is agreed between caller and implementation.
	 */
	PageInfo<IntegralOrders> getOrderListByStatus(Long customerId, Integer orderStatus, String startDate, String endDate, Integer pageNum, Integer pageSize);

	/**
	 * Same filter as the paged overload, but it returns the whole matching List with no paging
	 * data.
	 */
	List<IntegralOrders> getOrderListByStatus(Long customerId, Integer orderStatus, String startDate, String endDate);

	IntegralOrders getOrderById(Integer orderId);

	IntegralOrders getOrderByOrderDetailId(Integer orderId);
	Boolean manualSign(String oderNo);

	Boolean checkCanManualSign(String oderNo);

	/**
	 * Declared void, so any province data it gathers is not returned to the caller; getCity is the
	 * method that hands back ProvinceInfoDTO entries.
	 */
	void getProvince();

	List<ProvinceInfoDTO> getCity();

	/**
	 * @Description: 查询配送方式
	 * @param skuCode
	 * @param goodsId
	 * @return       String
	 */
	String getDistributionModeBySkuNo(String skuCode,Integer goodsId);

	void auditIntegralOrders(IntegralOrders orders);

	/**
	 * @Description: 积分订单审核后退款
	 * @param integralOrders
	 */
	IntegralOrders refundByAudit(IntegralOrders integralOrders);

	/**
	 * @Description: 物流信息同步
	 * @param integralOrders
	 */
	RestResult synLogisticsInfo(IntegralOrders integralOrders);

	/**
	 * @Description: 校验积分订单并完成订单
	 * @param orders
	 */
	void verifyIntegralOrders(IntegralOrders orders);

	IntegralOrdersPO findByOrderNo(String orderNo);

	/**
	 * @Description: 积分退现金订单退款
	 * @param orderNo 订单编号
	 * @param refundFrom 退款来源
	 * @param refundReason
	 * @param source
	 */
	IntegralOrders refundCash(String orderNo, Integer refundFrom, String refundReason, String source);

	/**
	 * 支付成功处理
	 */
	Integer paySuccess(String payNo, IntegralCashPayChannelEnum channel);

	/**
	 * Like paySuccess, it takes a payNo, but it pairs it with a coupon pay record instead of a
	 * cash pay channel.
	 */
	Integer payCouponSuccess(IntegralCouponPayRecordPO pay, String payNo);

	ResponseData getFeight(IntegralOrderFeightVO vo);

	/**
	 * Pairs with getIfReturnIntegralByOrderNo: one builds a key string from an order number, and
	 * the other answers a boolean for the same order number.
	 */
	String buildIfReturnIntegralRedisKeyByOrderNo(String orderNo);

	boolean getIfReturnIntegralByOrderNo(String orderNo);

}
