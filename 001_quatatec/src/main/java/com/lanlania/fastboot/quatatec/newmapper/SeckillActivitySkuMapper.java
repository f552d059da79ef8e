/*
 * Manages SKU rows of seckill activities on a base mapper typed on SeckillActivitySkuPO with a
 * Long key. It reads SKUs by activity codes, by activity and goods, or by id, and reads stock
 * totals and single-SKU stock. It adjusts three kinds of stock per SKU row through paired update
 * and add methods.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.SeckillActivitySkuPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * SeckillActivitySkuMapper继承基类
 */
public interface SeckillActivitySkuMapper extends MyBatisBaseMapper<SeckillActivitySkuPO, Long> {

    /**
     * Filters by the codes bound as activityCodes.
     */
    List<SeckillActivitySkuPO> queryByActivityCodes(@Param(value = "activityCodes") List<String> activityCodes);

    /**
     * The goods ids reach the statement under the name list.
     */
    List<SeckillActivitySkuPO> selectActivitySkuList(@Param("activityCode") String activityCode, @Param("list") List<Integer> goodsIds);

    //查询规格&简易规格
    List<SeckillActivitySkuPO> selectContainDeleteSkus(@Param("activityCode") String activityCode, @Param("goodsId") Integer goodsId);

    /**
     * Returns a Long wrapper, which may be null when no row matches.
     */
    Long selectActivitySkuStock(@Param("activityCode") String activityCode, @Param("goodsId") Integer goodsId);

    int updateSku(SeckillActivitySkuPO po);

    /**
     * Price, cash and cash-bonus stock each have an update method and a matching add method, all
     * taking the SKU row id and activityStock.
     */
    int updatePriceStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    int updateCashStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    int updateCashBonusStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    /**
     * The add counterpart of updatePriceStockBySkuId, with the same parameters. The int is the
     * affected row count.
     */
    int addPriceStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    int addCashStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    int addCashBonusStockBySkuId(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    /**
     * Uses the given PO as the filter and returns a single SKU.
     */
    SeckillActivitySkuPO selectActivitySku(SeckillActivitySkuPO seckillActivitySkuPO);
    
    /**
     * Returns only the stock as an Integer, which may be null. The next method takes the same
     * three keys but returns the whole row.
     */
    Integer querySkuStock(@Param(value = "activityCode") String activityCode,@Param(value = "goodsId")Integer goodsId,@Param(value = "skuNo")String skuNo);
    
    SeckillActivitySkuPO queryGoodsSkuStock(@Param(value = "activityCode") String activityCode,@Param(value = "goodsId")Integer goodsId,@Param(value = "skuNo")String skuNo);

    /**
     * Looks up one SKU row by its id.
     */
    SeckillActivitySkuPO querySeckillActivitySkuPOById(@Param(value = "id") Long id);

}
