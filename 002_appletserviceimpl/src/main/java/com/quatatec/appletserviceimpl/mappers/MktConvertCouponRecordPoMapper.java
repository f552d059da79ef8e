/*
 * MyBatis mapper for MktConvertCouponRecordPo rows: MyBatis binds each method to the mapped
 * statement of the same name. Rows are matched either by a MktConvertCouponRecordPoExample filter
 * or by a single Long id. Inserts, selective updates, selectByPrimaryKey and the WithBLOBs methods
 * use MktConvertCouponRecordPoWithBLOBs, while selectByExample, updateByExample and
 * updateByPrimaryKey use the base MktConvertCouponRecordPo.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.MktConvertCouponRecordPo;
import com.quatatec.appletservice.models.po.MktConvertCouponRecordPoExample;
import com.quatatec.appletservice.models.po.MktConvertCouponRecordPoWithBLOBs;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MktConvertCouponRecordPoMapper {
    /**
     * Returns long, so match counts beyond the int range still fit.
     */
    long countByExample(MktConvertCouponRecordPoExample example);

    /**
     * The int result is the number of rows the delete affected, as MyBatis reports for delete,
     * insert and update statements.
     */
    int deleteByExample(MktConvertCouponRecordPoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(MktConvertCouponRecordPoWithBLOBs record);

    int insertSelective(MktConvertCouponRecordPoWithBLOBs record);

    List<MktConvertCouponRecordPoWithBLOBs> selectByExampleWithBLOBs(MktConvertCouponRecordPoExample example);

    List<MktConvertCouponRecordPo> selectByExample(MktConvertCouponRecordPoExample example);

    /**
     * MyBatis returns null here when no row has the given id.
     */
    MktConvertCouponRecordPoWithBLOBs selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") MktConvertCouponRecordPoWithBLOBs record, @Param("example") MktConvertCouponRecordPoExample example);

    int updateByExampleWithBLOBs(@Param("record") MktConvertCouponRecordPoWithBLOBs record, @Param("example") MktConvertCouponRecordPoExample example);

    int updateByExample(@Param("record") MktConvertCouponRecordPo record, @Param("example") MktConvertCouponRecordPoExample example);

    int updateByPrimaryKeySelective(MktConvertCouponRecordPoWithBLOBs record);

    int updateByPrimaryKeyWithBLOBs(MktConvertCouponRecordPoWithBLOBs record);

    int updateByPrimaryKey(MktConvertCouponRecordPo record);
}
