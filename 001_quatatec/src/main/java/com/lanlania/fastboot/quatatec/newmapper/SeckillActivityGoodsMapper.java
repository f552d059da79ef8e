/*
 * Manages goods entries of seckill activities on a base mapper typed on SeckillActivityGoodsPO
 * with a Long key. It reads goods by activity codes and goods ids, by goods id or by row id,
 * returns RPC views for one activity, updates a goods row, and returns goods ids by activity
 * status or by activity codes.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.dto.ActivityForGoodsDTO;
import com.lanlania.fastboot.quatatec.po.SeckillActivityGoodsPO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityGoodsRpcVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * SeckillActivityGoodsMapper继承基类
 */
public interface SeckillActivityGoodsMapper extends MyBatisBaseMapper<SeckillActivityGoodsPO, Long> {

    /**
     * Returns RPC view objects instead of the stored PO.
     */
    public List<SeckillActivityGoodsRpcVO> getSeckillGoodsList(@Param(value = "activityCode") String activityCode);

    /**
     * Filters by two lists bound as activityCodes and goodsIds.
     */
    public List<SeckillActivityGoodsPO> queryGoodsByActivityCodes(@Param(value = "activityCodes") List<String> activityCodes,@Param(value = "goodsIds") List<Integer> goodsIds);

    /**
     * Updates from the whole PO. The int is the number of rows changed.
     */
    public int updateGoods(SeckillActivityGoodsPO seckillActivityGoodsPO);

    /**
     * Returns a list because one goods id may appear under several activities.
     */
    public List<SeckillActivityGoodsPO> queryByGoodsId(@Param(value = "goodsId") Integer goodsId);

    public SeckillActivityGoodsPO querySeckillActivityGoodsPOById(@Param(value = "id") Long id);


    /**
     * 按活动状态查询秒杀商品id
     *
     * @param activityStatus
     * @return
     */
    List<Integer> querySeckillActivityGoodsIdByActivityStatus(@Param("activityStatus") Integer activityStatus);

    /**
     * 查询商品所属的活动
     *
     * @param goodsId
     * @return
     */
    List<ActivityForGoodsDTO> queryActivityByGoodsId(@Param("goodsId") Integer goodsId);

    /**
     * Returns goods ids for the codes bound as activityCodeList.
     */
    List<Integer> querySeckillActivityGoodsIdByActivityCodeList(@Param("activityCodeList") List<String> activityCodeList);

}
