/*
 * Maps seckill activity coupon rows. It provides example-criteria and primary-key CRUD on
 * SeckillActivityConponPO, lists coupons by activity code and exchange id, and adjusts the
 * activity stock of a row by id.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.SeckillActivityConponPO;
import com.lanlania.fastboot.quatatec.po.SeckillActivityConponPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SeckillActivityConponPOMapper {
    long countByExample(SeckillActivityConponPOExample example);

    int deleteByExample(SeckillActivityConponPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(SeckillActivityConponPO record);

    int insertSelective(SeckillActivityConponPO record);

    List<SeckillActivityConponPO> selectByExample(SeckillActivityConponPOExample example);

    SeckillActivityConponPO selectByPrimaryKey(Long id);

    /**
     * Binds record and example, and the int result is the number of rows changed.
     */
    int updateByExampleSelective(@Param("record") SeckillActivityConponPO record, @Param("example") SeckillActivityConponPOExample example);

    int updateByExample(@Param("record") SeckillActivityConponPO record, @Param("example") SeckillActivityConponPOExample example);

    int updateByPrimaryKeySelective(SeckillActivityConponPO record);

    int updateByPrimaryKey(SeckillActivityConponPO record);

    /**
     * Filters by both activityCode and exchangeId.
     */
    List<SeckillActivityConponPO> selectByActivityCode(@Param("activityCode") String activityCode, @Param("exchangeId") Long exchangeId);


    /**
     * Shares its parameters with addSkuStock. Both return the affected row count, which a caller
     * can check to see whether the row was changed.
     */
    int updateSkuStock(@Param("id") Long id, @Param("activityStock") Integer activityStock);

    int addSkuStock(@Param("id") Long id, @Param("activityStock") Integer activityStock);
}
