/*
 * Query interface for activity update records, typed on the record PO with a Long key.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.IntegralActivityUpdateRecordPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IntegralActivityUpdateRecordMapper extends MyBatisBaseMapper<IntegralActivityUpdateRecordPO, Long> {

    /**
     * The activity id reaches the statement under the name activity_id, while the goods id keeps
     * the name goodsId.
     */
    List<IntegralActivityUpdateRecordPO> selectUpdateRecordList(@Param("activity_id") Long activityId, @Param("goodsId") Integer goodsId);
}
