/*
 * Declares refund-side operations for integral orders: submitting returns and return logistics,
 * finding a refund by its number, and refundMoney overloaded to accept either a refund-order
 * record or a whole IntegralOrders.
 */
package com.lanlania.fastboot.quatatec.service;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;
import com.lanlania.fastboot.quatatec.entity.SysIntegraRefundOrderVo;
import com.lanlania.fastboot.quatatec.po.IntegralRefundOrderPO;

public interface IntegralRefundOrderService {

    IntegralRefundOrder submitReturnGoods(IntegralRefundOrder refundOrder);

    /**
     * Unlike its neighbours, it takes and returns SysIntegraRefundOrderVo rather than the
     * IntegralRefundOrder entity.
     */
    SysIntegraRefundOrderVo submitReturnPointOrderForm(SysIntegraRefundOrderVo sysIntegraRefundOrderVo);

    IntegralRefundOrder submitRefundLogistics(IntegralRefundOrder refundOrder);

    IntegralRefundOrderPO findByRefundNo(String refundNo);

    /**
     * @Description: 积分退现金退款
     * @param integralRefundOrder
     */
    void refundMoney(IntegralRefundOrder integralRefundOrder);

    /**
     * @Description: 按订单退款
     * @param integralOrders
     */
    void refundMoney(IntegralOrders integralOrders);
}
