/*
 * Maps the link between integral activities and goods. It offers primary-key CRUD on
 * IntegralActivityGoodsPO, lookups and deletes keyed by an activity and goods pair, and queries
 * that return goods ids, RPC goods views, or the activities a goods item belongs to.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.dto.ActivityForGoodsDTO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityGoodsPO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRpcGoods;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IntegralActivityGoodsMapper {
    int deleteByPrimaryKey(Long id);

    int insert(IntegralActivityGoodsPO record);

    int insertSelective(IntegralActivityGoodsPO record);

    IntegralActivityGoodsPO selectByPrimaryKey(Long id);

    /**
     * Both activityId and goodsId are passed to the statement under those names, and a list is
     * returned because several rows may match.
     */
    List<IntegralActivityGoodsPO> selectByActivityId(@Param("activityId") Long activityId, @Param("goodsId") Integer goodsId);

    /**
     * Returns goods ids only, with the activity ids bound as the collection named activityIds.
     */
    List<Integer> selectByActivityIds(@Param("activityIds") List<Long> activityIds);

    int updateByPrimaryKeySelective(IntegralActivityGoodsPO record);

    /**
     * Deletes by the activity and goods pair, not by primary key. The int is the affected row
     * count.
     */
    int deleteActivityGoods(@Param("activityId") Long activityId, @Param("goodsId") Integer goodsId);

    int updateByPrimaryKey(IntegralActivityGoodsPO record);


    /**
     * The request VO is the single unannotated parameter, so the statement reads its properties
     * directly by name.
     */
    List<ActivityRpcGoods> selectIntegralActivityGoodsList(ActivityRequestRpcVO vo);


    /**
     * 查询不展示的商品
     *
     * @return
     */
    List<IntegralActivityGoodsPO> selectNotDisplayGoodsList();

    /**
     * 按活动状态查询积分活动商品id
     *
     * @param activityStatus
     * @return
     */
    List<Integer> queryIntegralActivityGoodsIdByActivityStatus(@Param("activityStatus") Integer activityStatus);


    /**
     * 查询商品所属的活动
     *
     * @param goodsId
     * @return
     */
    List<ActivityForGoodsDTO> queryActivityByGoodsId(@Param("goodsId") Integer goodsId);

}
