/*
 * Declares MyBatis access to system recharge order records keyed by arcoid, using two record
 * types: SysRechargeOrderPoWithBLOBs for inserts, selective updates, WithBLOBs calls and key
 * lookup, and SysRechargeOrderPo for plain selectByExample, updateByExample and
 * updateByPrimaryKey.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.SysRechargeOrderPo;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoExample;
import com.quatatec.appletservice.models.po.SysRechargeOrderPoWithBLOBs;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description: 系统充值订单记录接口
*/
public interface SysRechargeOrderPoMapper {
    long countByExample(SysRechargeOrderPoExample example);

    int deleteByExample(SysRechargeOrderPoExample example);

    int deleteByPrimaryKey(Long arcoid);

    int insert(SysRechargeOrderPoWithBLOBs record);

    int insertSelective(SysRechargeOrderPoWithBLOBs record);

    /**
     * Both selects take the same criteria; pick this one when a caller needs
     * SysRechargeOrderPoWithBLOBs elements rather than SysRechargeOrderPo.
     */
    List<SysRechargeOrderPoWithBLOBs> selectByExampleWithBLOBs(SysRechargeOrderPoExample example);

    List<SysRechargeOrderPo> selectByExample(SysRechargeOrderPoExample example);

    SysRechargeOrderPoWithBLOBs selectByPrimaryKey(Long arcoid);

    int updateByExampleSelective(@Param("record") SysRechargeOrderPoWithBLOBs record, @Param("example") SysRechargeOrderPoExample example);

    int updateByExampleWithBLOBs(@Param("record") SysRechargeOrderPoWithBLOBs record, @Param("example") SysRechargeOrderPoExample example);

    int updateByExample(@Param("record") SysRechargeOrderPo record, @Param("example") SysRechargeOrderPoExample example);

    int updateByPrimaryKeySelective(SysRechargeOrderPoWithBLOBs record);

    int updateByPrimaryKeyWithBLOBs(SysRechargeOrderPoWithBLOBs record);

    /**
     * Takes SysRechargeOrderPo, unlike updateByPrimaryKeyWithBLOBs, so the caller picks which
     * update statement runs.
     */
    int updateByPrimaryKey(SysRechargeOrderPo record);
}
