/*
 * Declares MyBatis access to integral recharge configuration rows keyed by apcid. The ByExample
 * methods filter with IntegralRechargeConfigPoExample and return a count, a list, or the number of
 * affected rows.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.IntegralRechargeConfigPo;
import com.quatatec.appletservice.models.po.IntegralRechargeConfigPoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description:  积分充值配置接口
*/
public interface IntegralRechargeConfigPoMapper {
    long countByExample(IntegralRechargeConfigPoExample example);

    int deleteByExample(IntegralRechargeConfigPoExample example);

    /**
     * Key lookups and deletes take the apcid Long; an id with no row gives null from
     * selectByPrimaryKey and 0 from deleteByPrimaryKey.
     */
    int deleteByPrimaryKey(Long apcid);

    int insert(IntegralRechargeConfigPo record);

    int insertSelective(IntegralRechargeConfigPo record);

    List<IntegralRechargeConfigPo> selectByExample(IntegralRechargeConfigPoExample example);

    IntegralRechargeConfigPo selectByPrimaryKey(Long apcid);

    int updateByExampleSelective(@Param("record") IntegralRechargeConfigPo record, @Param("example") IntegralRechargeConfigPoExample example);

    int updateByExample(@Param("record") IntegralRechargeConfigPo record, @Param("example") IntegralRechargeConfigPoExample example);

    int updateByPrimaryKeySelective(IntegralRechargeConfigPo record);

    int updateByPrimaryKey(IntegralRechargeConfigPo record);
}
