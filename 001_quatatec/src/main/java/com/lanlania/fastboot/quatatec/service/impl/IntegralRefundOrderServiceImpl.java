/*
 * Handles member returns of integral orders in two steps, backed by two mappers: the orders mapper
 * only confirms that the order exists for the merchant, and the refund mapper stores the return.
 * submitReturnGoods creates the single return row for an order and assigns its refund number.
 * submitRefundLogistics later finds that row by refund number and merchant and fills in the
 * shipment sent back.
 */
package com.lanlania.fastboot.quatatec.service.impl;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;
import com.lanlania.fastboot.quatatec.entity.SysIntegraRefundOrderVo;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.mapper.IntegralOrdersMapper;
import com.lanlania.fastboot.quatatec.mapper.IntegralRefundOrderMapper;
import com.lanlania.fastboot.quatatec.po.IntegralRefundOrderPO;
import com.lanlania.fastboot.quatatec.service.IntegralRefundOrderService;

import cn.hutool.core.util.RandomUtil;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Members' returns of integral orders on their table; the members that no served path calls are
 * not implemented.
 */
@Service
public class IntegralRefundOrderServiceImpl implements IntegralRefundOrderService {

    @Resource
    private IntegralRefundOrderMapper integralRefundOrderMapper;

    @Resource
    private IntegralOrdersMapper integralOrdersMapper;

    /** Records the return of an order of the merchant, one per order, under a new refund number. */
    @Override
    public IntegralRefundOrder submitReturnGoods(IntegralRefundOrder refundOrder) {
        // The probe carries both the order number and the merchant id, so an order that belongs to
        // another merchant counts as missing.
        IntegralOrders order = new IntegralOrders();
        order.setOrderNo(refundOrder.getOrderNo());
        order.setMerchantId(refundOrder.getMerchantId());
        // A null order number is rejected before the query, so the count is never taken on the
        // merchant id alone.
        if (refundOrder.getOrderNo() == null || integralOrdersMapper.selectCount(order) == 0) {
            throw new MallCommonException("订单不存在");
        }
        // The duplicate check matches on order number alone, so a second return for the same order
        // is refused whichever merchant sends it.
        IntegralRefundOrder probe = new IntegralRefundOrder();
        probe.setOrderNo(refundOrder.getOrderNo());
        if (integralRefundOrderMapper.selectCount(probe) > 0) {
            throw new MallCommonException("该订单已申请退货");
        }
        // The refund number is TH, then the current epoch milliseconds, then four random digits;
        // for example, 1234567890123 ms and digits 0427 give TH12345678901230427.
        refundOrder.setRefundNo("TH" + System.currentTimeMillis() + RandomUtil.randomNumbers(4));
        refundOrder.setGmtCreate(new Date());
        // The caller's own object is inserted and returned, now holding refundNo and gmtCreate.
        integralRefundOrderMapper.insertSelective(refundOrder);
        return refundOrder;
    }

    /** Adds the parcel sent back to the return with that refund number. */
    @Override
    public IntegralRefundOrder submitRefundLogistics(IntegralRefundOrder refundOrder) {
        IntegralRefundOrder probe = new IntegralRefundOrder();
        probe.setRefundNo(refundOrder.getRefundNo());
        probe.setMerchantId(refundOrder.getMerchantId());
        // A missing refund number skips the query and ends in the same not-found error as an
        // unknown one.
        IntegralRefundOrder stored = refundOrder.getRefundNo() == null ? null : integralRefundOrderMapper.selectOne(probe);
        if (stored == null) {
            throw new MallCommonException("退货单不存在");
        }
        // A fresh entity holding only the id and the three shipping fields keeps the selective
        // update from touching any other column.
        IntegralRefundOrder parcel = new IntegralRefundOrder();
        parcel.setId(stored.getId());
        parcel.setRefundShippingCompany(refundOrder.getRefundShippingCompany());
        parcel.setRefundCompanyCode(refundOrder.getRefundCompanyCode());
        parcel.setRefundShippingNo(refundOrder.getRefundShippingNo());
        integralRefundOrderMapper.updateByPrimaryKeySelective(parcel);
        // The row is read again so the caller gets the whole stored row, not just the fields it
        // sent.
        return integralRefundOrderMapper.selectByPrimaryKey(stored.getId());
    }

    @Override
    public SysIntegraRefundOrderVo submitReturnPointOrderForm(SysIntegraRefundOrderVo sysIntegraRefundOrderVo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralRefundOrderPO findByRefundNo(String refundNo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refundMoney(IntegralRefundOrder integralRefundOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refundMoney(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }
}
