/*
 * MyBatis mapper for SysQiNiuConfigPo rows, offering count, delete, insert, select and update by
 * Long id or by the criteria in a SysQiNiuConfigPoExample.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.SysQiNiuConfigPo;
import com.quatatec.appletservice.models.po.SysQiNiuConfigPoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SysQiNiuConfigPoMapper {

    long countByExample(SysQiNiuConfigPoExample example);

    int deleteByExample(SysQiNiuConfigPoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(SysQiNiuConfigPo record);

    int insertSelective(SysQiNiuConfigPo record);

    List<SysQiNiuConfigPo> selectByExample(SysQiNiuConfigPoExample example);

    /**
     * Gives null when no row has this id.
     */
    SysQiNiuConfigPo selectByPrimaryKey(Long id);

    /**
     * The record and example names let the mapped statement tell the new values from the filter.
     */
    int updateByExampleSelective(@Param("record") SysQiNiuConfigPo record, @Param("example") SysQiNiuConfigPoExample example);

    int updateByExample(@Param("record") SysQiNiuConfigPo record, @Param("example") SysQiNiuConfigPoExample example);

    int updateByPrimaryKeySelective(SysQiNiuConfigPo record);

    int updateByPrimaryKey(SysQiNiuConfigPo record);
}
