/*
 * Stores and queries seckill activity order records on a base mapper typed on
 * SeckillActivityOrderRecordPO with a Long key. Records are read by activity and member code, or
 * by order number. Statistics come back per goods or as one total, and as exchange records after a
 * start time. Pay status is updated by order number, and rows are deleted by id.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.SeckillActivityOrderRecordPO;
import com.lanlania.fastboot.quatatec.po.SeckillActivityStatisticsPO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * SeckillActivityOrderRecordMapper继承基类
 */
public interface SeckillActivityOrderRecordMapper extends MyBatisBaseMapper<SeckillActivityOrderRecordPO, Long> {

    /**
     * Filters by the pair of activity code and member code.
     */
    List<SeckillActivityOrderRecordPO> selectOrderRecordList(@Param("activityCode") String activityCode, @Param("memberCode") String memberCode);

    /**
     * Returns one statistics entry per row, while the next method returns a single total for the
     * same inputs.
     */
    List<SeckillActivityStatisticsPO> selectSeckillActivityStatisticsList(@Param("activityCode") String activityCode, @Param("list") List<Integer> goodsIds);

    SeckillActivityStatisticsPO selectSeckillActivityTotalStatistics(@Param("activityCode") String activityCode, @Param("list") List<Integer> goodIdList);

    /**
     * Sets orderPayStatus on the records with that order number. The int is the number of rows
     * changed.
     */
    int updateByOrderNo(@Param("orderNo") String orderNo, @Param("orderPayStatus") Integer orderPayStatus);

    /**
     * Returns a single record, so the statement is expected to match at most one row for an order
     * number.
     */
    SeckillActivityOrderRecordPO selectOrderRecordByOrderNo(@Param("orderNo") String orderNo);

    /**
     * Takes the same inputs as selectSeckillActivityStatisticsList but is a separate statement.
     */
    List<SeckillActivityStatisticsPO> selectSeckillOrderRecordList(@Param("activityCode") String activityCode, @Param("list") List<Integer> goodsIds);

    /**
     * 查询商品一段时间内的兑换记录
     *
     * @param activityCode
     * @param goodId
     * @param virtualExchangeCountStartTime
     * @return
     */
    List<SeckillActivityStatisticsPO> selectActivityOrderRecordListForVirtualExchange(@Param("activityCode") String activityCode,
                                                                                      @Param("goodId") Integer goodId,
                                                                                      @Param("virtualExchangeCountStartTime") Date virtualExchangeCountStartTime);

    /**
     * Declares the id under the name id for the delete statement.
     */
    int deleteByPrimaryKey(@Param("id") Long id);

}
