/*
 * Stores and queries order records made under integral activities. It provides primary-key CRUD on
 * IntegralActivityOrderRecordPO, filters by activity, goods ids, goods type, order number or a
 * start time for virtual exchange, updates pay status by order number, and returns
 * special-activity statistics as one total or as a list.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.IntegralActivityOrderRecordPO;
import com.lanlania.fastboot.quatatec.po.SpecialActivityStatisticsPO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IntegralActivityOrderRecordMapper {
    int deleteByPrimaryKey(Long id);

    int insert(IntegralActivityOrderRecordPO record);

    int insertSelective(IntegralActivityOrderRecordPO record);

    IntegralActivityOrderRecordPO selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(IntegralActivityOrderRecordPO record);

    int updateByPrimaryKey(IntegralActivityOrderRecordPO record);

    /**
     * The goods ids reach the statement under the name list, next to activityId and goodsType.
     */
    List<IntegralActivityOrderRecordPO> selectActivityOrderRecordList(@Param("activityId") Long activityId, @Param("list") List<Integer> goodsIds, @Param("goodsType") Integer goodsType);

    /**
     * 虚拟兑换时查询活动订单记录
     *
     * @param activityId
     * @param goodId
     * @param goodsType
     * @param virtualExchangeTime
     * @return
     */
    List<IntegralActivityOrderRecordPO> selectActivityOrderRecordListForVirtualExchange(@Param("activityId") Long activityId, @Param("goodId") Integer goodId, @Param("goodsType") Integer goodsType, @Param("virtualExchangeTime") Date virtualExchangeTime);

    /**
     * Takes a whole record as its filter, so the statement decides which of its fields to test.
     */
    List<IntegralActivityOrderRecordPO> selectOrderRecordList(IntegralActivityOrderRecordPO po);

    /**
     * Returns a list because one order number may match several records.
     */
    List<IntegralActivityOrderRecordPO> selectOrderRecordByOrderNo(@Param("orderNo") String orderNo);

    /**
     * Sets orderPayStatus on the records with the given order number. The int is the number of
     * rows changed.
     */
    int updateByOrderNo(@Param("orderNo") String orderNo, @Param("orderPayStatus") Integer orderPayStatus);

    /**
     * Returns one aggregate object for the activity across the given goods ids, while the method
     * below returns one entry per statistics row.
     */
    SpecialActivityStatisticsPO selectSpecialActivityTotalStatistics(@Param("activityId") Long activityId, @Param("list") List<Integer> goodIdList);

    List<SpecialActivityStatisticsPO> selectSpecialActivityStatisticsList(@Param("activityId") Long activityId, @Param("list") List<Integer> goodsIds);
}
