/*
 * MyBatis mapper for MktCouponIntegralExchangePo rows, matched by a
 * MktCouponIntegralExchangePoExample filter or by a single Long id. Every method takes or returns
 * the one MktCouponIntegralExchangePo type. As a result, selectByExampleWithBLOBs and
 * selectByExample share an element type, and so do the three update-by-example forms and the three
 * update-by-primary-key forms.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.MktCouponIntegralExchangePo;
import com.quatatec.appletservice.models.po.MktCouponIntegralExchangePoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MktCouponIntegralExchangePoMapper {
    /**
     * Returns long, so large match counts do not overflow an int.
     */
    long countByExample(MktCouponIntegralExchangePoExample example);

    int deleteByExample(MktCouponIntegralExchangePoExample example);

    int deleteByPrimaryKey(Long id);

    /**
     * The int result is the affected row count MyBatis reports for the insert.
     */
    int insert(MktCouponIntegralExchangePo record);

    int insertSelective(MktCouponIntegralExchangePo record);

    List<MktCouponIntegralExchangePo> selectByExampleWithBLOBs(MktCouponIntegralExchangePoExample example);

    List<MktCouponIntegralExchangePo> selectByExample(MktCouponIntegralExchangePoExample example);

    /**
     * Yields null when no row carries the given id, so callers must check before use.
     */
    MktCouponIntegralExchangePo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") MktCouponIntegralExchangePo record, @Param("example") MktCouponIntegralExchangePoExample example);

    int updateByExampleWithBLOBs(@Param("record") MktCouponIntegralExchangePo record, @Param("example") MktCouponIntegralExchangePoExample example);

    int updateByExample(@Param("record") MktCouponIntegralExchangePo record, @Param("example") MktCouponIntegralExchangePoExample example);

    int updateByPrimaryKeySelective(MktCouponIntegralExchangePo record);

    int updateByPrimaryKeyWithBLOBs(MktCouponIntegralExchangePo record);

    int updateByPrimaryKey(MktCouponIntegralExchangePo record);
}
