/*
 * Places and signs integral orders. confirm runs in one transaction: it locks the goods row with
 * SELECT ... FOR UPDATE, reloads goods and SKU through IntegralGoodsService, checks the quantity
 * against the per-order, per-member and stock limits, writes the lowered SKU and goods stock, then
 * calls place, which prices, numbers and inserts the order. manualSign and checkCanManualSign
 * share shippedOrder, so only an order in status 2 moves to status 3. getFeight answers the goods'
 * default freight as a two-decimal string.
 */
package com.lanlania.fastboot.quatatec.service.impl;

import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.core.rest.RestResult;
import com.lanlania.fastboot.quatatec.dto.integral.ProvinceInfoDTO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;
import com.lanlania.fastboot.quatatec.enums.IntegralOrdersStatusEnum;
import com.lanlania.fastboot.quatatec.enums.integral.IntegralCashPayChannelEnum;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.mapper.IntegralGoodsMapper;
import com.lanlania.fastboot.quatatec.mapper.IntegralGoodsSkuMapper;
import com.lanlania.fastboot.quatatec.mapper.IntegralOrdersMapper;
import com.lanlania.fastboot.quatatec.po.IntegralCouponPayRecordPO;
import com.lanlania.fastboot.quatatec.po.IntegralOrdersPO;
import com.lanlania.fastboot.quatatec.service.IntegralGoodsService;
import com.lanlania.fastboot.quatatec.service.IntegralOrdersService;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.order.IntegralOrderFeightVO;

import cn.hutool.core.util.RandomUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * Orders of the integral mall on their tables; the members that no served path calls are not
 * implemented. A new order paid in integral waits for shipping (1), one with cash to pay waits for
 * payment (0).
 */
@Service
public class IntegralOrdersServiceImpl implements IntegralOrdersService {

    /**
     * Status written for a new order whose price type is anything but "1".
     */
    private static final int WAIT_PAY = 0;

    /**
     * Status written for a new order of price type "1"; it precedes SHIPPED (2) in
     * IntegralOrdersStatusEnum.
     */
    private static final int WAIT_SHIP = 1;

    @Resource
    private IntegralOrdersMapper integralOrdersMapper;

    @Resource
    private IntegralGoodsMapper integralGoodsMapper;

    @Resource
    private IntegralGoodsSkuMapper integralGoodsSkuMapper;

    /**
     * confirm loads goods and SKU through this service, so its shelf and enabled filters decide
     * what can be ordered.
     */
    @Resource
    private IntegralGoodsService integralGoodsService;

    /** The orders matching the filter, newest first, paged when the caller started a page. */
    @Override
    public PageInfo<IntegralOrders> getOrdersList(IntegralOrders integralOrders, Boolean isDetail) {
        // Without a prior PageHelper.startPage on this thread, the PageInfo holds every returned
        // row as a single page.
        return new PageInfo<>(integralOrdersMapper.getOrders(integralOrders));
    }

    /**
     * Places the order: checks shelf, SKU, per-order and per-member limits and stock, takes the
     * quantity from the stock, prices the order by its price type and stores it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public IntegralOrders confirm(IntegralOrders orders) {
        // The goods row is locked first, so that orders for the same goods read and take its stock one after another.
        Example locked = new Example(IntegralGoods.class);
        // setForUpdate makes tk.mybatis add FOR UPDATE; the row lock lasts until this transaction
        // ends, so a second confirm for the same goods waits here before it reads stock. The
        // selected row itself is not used.
        locked.setForUpdate(true);
        locked.createCriteria().andEqualTo("id", orders.getGoodId());
        integralGoodsMapper.selectByExample(locked);
        IntegralGoods goods = integralGoodsService.getGoodsById(orders.getGoodId(), orders.getStoreCode());
        if (goods == null) {
            // Covers a missing row and one off the shelf alike, since getGoodsById answers null
            // for both; nothing is written yet, so the rollback only releases the lock.
            throw new MallCommonException("商品已下架或不存在");
        }
        // The SKU must be enabled and belong to this goods.
        IntegralGoodsSku sku = integralGoodsService.getSkuStockBySkuNo(orders.getGoodSkuNo(), goods.getId());
        if (sku == null) {
            throw new MallCommonException("商品规格不存在");
        }
        // A null quantity becomes 0 and so fails the positive check below.
        int quantity = orders.getSaleQuantity() == null ? 0 : orders.getSaleQuantity();
        if (quantity <= 0) {
            throw new MallCommonException("请输入兑换数量");
        }
        // A null restrictedNum sets no per-order limit; restrictedNum 2 rejects quantity 3.
        if (goods.getRestrictedNum() != null && quantity > goods.getRestrictedNum()) {
            throw new MallCommonException("每单限兑" + goods.getRestrictedNum() + "件");
        }
        // The per-member limit applies only when exchangeStatus is 1 and exchangeCount is set:
        // with exchangeCount 5 and a selectCountByMcode result of 4, quantity 1 passes and
        // quantity 2 fails.
        if (Integer.valueOf(1).equals(goods.getExchangeStatus()) && goods.getExchangeCount() != null
                && integralOrdersMapper.selectCountByMcode(orders.getMemberCode(), goods.getId()) + quantity > goods.getExchangeCount()) {
            throw new MallCommonException("每人限兑" + goods.getExchangeCount() + "件");
        }
        // A null stock counts as no stock.
        if (sku.getStock() == null || sku.getStock() < quantity) {
            throw new MallCommonException("库存不足");
        }
        // Only id and stock are set, so updateByPrimaryKeySelective writes just the stock column:
        // stock 10 and quantity 3 write 7. The value is computed from the read, which is why the
        // goods row lock taken above must come first.
        IntegralGoodsSku skuStock = new IntegralGoodsSku();
        skuStock.setId(sku.getId());
        skuStock.setStock(sku.getStock() - quantity);
        integralGoodsSkuMapper.updateByPrimaryKeySelective(skuStock);
        IntegralGoods goodsStock = new IntegralGoods();
        goodsStock.setId(goods.getId());
        // totalStock 2 and quantity 3 write 0, not -1; a null totalStock counts as 0.
        goodsStock.setTotalStock(Math.max(0, (goods.getTotalStock() == null ? 0 : goods.getTotalStock()) - quantity));
        goodsStock.setActualSales((goods.getActualSales() == null ? 0 : goods.getActualSales()) + quantity);
        integralGoodsMapper.updateByPrimaryKeySelective(goodsStock);
        // place runs inside this transaction, so a failing insert also undoes both stock updates.
        return place(orders, goods, sku);
    }

    /**
     * Prices the order at the SKU's prices for its price type (the goods' where the order names none)
     * and stores it as placed now; answers it. A seckill order is priced here at the activity's prices.
     */
    public IntegralOrders place(IntegralOrders orders, IntegralGoods goods, IntegralGoodsSku sku) {
        // Unboxes saleQuantity; confirm has already ensured it is positive.
        int quantity = orders.getSaleQuantity();
        // The order's own price type wins; the goods' type is the fallback.
        String priceType = orders.getPriceType() == null ? goods.getPriceType() : orders.getPriceType();
        // Long arithmetic: price 500 and quantity 3 give 1500 integral.
        if (IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(priceType)) {
            orders.setSaleIntegral(sku.getPrice() * quantity);
        } else if (IntegralGoodsPriceTypeEnum.CASH.getType().equals(priceType)) {
            orders.setSalePrice(sku.getCashPrice().multiply(BigDecimal.valueOf(quantity)));
        } else {
            orders.setSaleIntegral(sku.getSecondPrice() * quantity);
            orders.setSalePrice(sku.getSecondCashPrice().multiply(BigDecimal.valueOf(quantity)));
        }
        Date now = new Date();
        orders.setPriceType(priceType);
        // Two orders placed in the same millisecond differ only by the four random digits.
        orders.setOrderNo("JFSC" + System.currentTimeMillis() + RandomUtil.randomNumbers(4));
        // Only price type "1" waits for shipping; any other type waits for payment.
        orders.setOrderStatus(IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(priceType) ? WAIT_SHIP : WAIT_PAY);
        orders.setGoodNo(goods.getGoodsNo());
        orders.setGoodsName(goods.getGoodsName());
        orders.setCoverImg(goods.getCoverImg());
        orders.setGoodsType(goods.getGoodsType());
        orders.setGoodSkuSpecNames(sku.getSpecNames());
        // One Date for all three stamps keeps them equal.
        orders.setOrderTime(now);
        orders.setGmtCreate(now);
        orders.setGmtModified(now);
        // insertSelective writes only non-null fields, and the JDBC generator sets the new id on
        // orders.
        integralOrdersMapper.insertSelective(orders);
        // Answers the same object, now carrying prices, status, number and id.
        return orders;
    }

    @Override
    public IntegralOrders getOrderById(Integer orderId) {
        return integralOrdersMapper.selectByPrimaryKey(orderId);
    }

    /** Signs for a shipped order; false when there is no shipped order with that number. */
    @Override
    public Boolean manualSign(String oderNo) {
        IntegralOrders order = shippedOrder(oderNo);
        if (order == null) {
            return false;
        }
        // A fresh object carrying only id, status and modified time keeps the selective update
        // from rewriting the other columns.
        IntegralOrders signed = new IntegralOrders();
        signed.setId(order.getId());
        signed.setOrderStatus(IntegralOrdersStatusEnum.SIGN.getCode());
        signed.setGmtModified(new Date());
        // True only when exactly one row changed.
        return integralOrdersMapper.updateByPrimaryKeySelective(signed) == 1;
    }

    @Override
    public Boolean checkCanManualSign(String oderNo) {
        // Same lookup as manualSign, without the write.
        return shippedOrder(oderNo) != null;
    }

    private IntegralOrders shippedOrder(String orderNo) {
        IntegralOrders probe = new IntegralOrders();
        probe.setOrderNo(orderNo);
        probe.setOrderStatus(IntegralOrdersStatusEnum.SHIPPED.getCode());
        // A null number answers null before any query, since a probe without orderNo would match
        // any shipped order; several shipped rows with one number make selectOne throw.
        return orderNo == null ? null : integralOrdersMapper.selectOne(probe);
    }

    @Override
    public IntegralOrders addCoupons(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders setCourier(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders updateCourierAddress(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders auditor(IntegralRefundOrder integralRefundOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refundForAuditNoPass(IntegralRefundOrder integralRefundOrder, IntegralOrdersPO integralOrders, Integer subStatus, String refundReason, String source, Boolean ifLossIntegral) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders refund(String refundNo, Integer refundFrom, String refundReason, String source, Boolean ifLossIntegral) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders refund(String refundNo, Integer refundFrom, String refundReason, String source, Boolean ifLossIntegral,Boolean judgeFlag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IntegralRefundOrder> getRefundOrders(IntegralRefundOrder integralRefundOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PageInfo<IntegralOrders> getOrderListByStatus(Long customerId, Integer orderStatus, String startDate, String endDate, Integer pageNum, Integer pageSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IntegralOrders> getOrderListByStatus(Long customerId, Integer orderStatus, String startDate, String endDate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders getOrderByOrderDetailId(Integer orderId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getProvince() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ProvinceInfoDTO> getCity() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDistributionModeBySkuNo(String skuCode,Integer goodsId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void auditIntegralOrders(IntegralOrders orders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders refundByAudit(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RestResult synLogisticsInfo(IntegralOrders integralOrders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void verifyIntegralOrders(IntegralOrders orders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrdersPO findByOrderNo(String orderNo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IntegralOrders refundCash(String orderNo, Integer refundFrom, String refundReason, String source) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer paySuccess(String payNo, IntegralCashPayChannelEnum channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer payCouponSuccess(IntegralCouponPayRecordPO pay, String payNo) {
        throw new UnsupportedOperationException();
    }

    /** The freight of an order: the goods' default freight, once an order, or none. */
    @Override
    public ResponseData getFeight(IntegralOrderFeightVO vo) {
        // Any existing goods row answers, whatever its shelf, unlike confirm.
        IntegralGoods goods = integralGoodsMapper.selectByPrimaryKey(Integer.valueOf(vo.getGoodsId()));
        if (goods == null) {
            throw new MallCommonException("商品已下架或不存在");
        }
        BigDecimal freight = goods.getDefaultFreight() == null ? BigDecimal.ZERO : goods.getDefaultFreight();
        ResponseData answer = new ResponseData();
        answer.setCode(Result.SUCCESS_CODE);
        // setScale(2) without a rounding mode throws ArithmeticException when more than two
        // decimals are non-zero, e.g. 1.005; 5 gives "5.00" and a null freight "0.00".
        answer.setData(freight.setScale(2).toPlainString());
        return answer;
    }

    @Override
    public String buildIfReturnIntegralRedisKeyByOrderNo(String orderNo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getIfReturnIntegralByOrderNo(String orderNo) {
        throw new UnsupportedOperationException();
    }
}
