/*
 * Manages coupon-type SKU rows for integral goods. It batch-inserts coupon SKUs, selects those
 * still available for a limit request, marks coupons exchanged or reverts that mark using the same
 * request VO, and rebinds a coupon to another order number.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.IntegralGoodsSkuPO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.goods.GoodsCouponSelectLimitRequestVO;

import io.lettuce.core.dynamic.annotation.Param;

import java.util.List;

public interface IntegralGoodsByDesignerPOMapper {

    /**
     * 批量插入积分兑换券商品
     *
     * @param list
     * @return
     */
    int batchInsertCouponSku(List<IntegralGoodsSkuPO> list);

    /**
     * 查询可兑换的积分兑换券
     *
     * @param requestVO
     * @return
     */
    List<IntegralGoodsSkuPO> selectUnChangeCouponLimit(GoodsCouponSelectLimitRequestVO requestVO);

    /**
     * 兑换时标记兑换的兑换券
     *
     * @param requestVO
     * @return
     */
    int exchangeCouponsLimit(GoodsCouponSelectLimitRequestVO requestVO);

    /**
     * Takes the same request VO as exchangeCouponsLimit, so one request object can drive both the
     * mark and its reversal.
     */
    int revertExchangeCouponsLimit(GoodsCouponSelectLimitRequestVO requestVO);

    /**
     * 修改兑换券关联的订单号
     *
     * @param goodsId
     * @param skuNo
     * @param orderNo
     * @return
     */
    int changeSkuCouponOrderNo(@Param("goodsId") Integer goodsId, @Param("skuNo") String skuNo, @Param("orderNo") String orderNo);

}
