/*
 * Declares the MyBatis mapper operations for SysYearEndActRecordPO rows. It counts, deletes,
 * selects and updates rows either by an Example criteria object or by the Integer recordId key,
 * and it has full and selective inserts.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.SysYearEndActRecordPO;
import com.quatatec.appletservice.models.po.SysYearEndActRecordPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SysYearEndActRecordPOMapper {
    long countByExample(SysYearEndActRecordPOExample example);

    int deleteByExample(SysYearEndActRecordPOExample example);

    int deleteByPrimaryKey(Integer recordId);

    int insert(SysYearEndActRecordPO record);

    int insertSelective(SysYearEndActRecordPO record);

    List<SysYearEndActRecordPO> selectByExample(SysYearEndActRecordPOExample example);

    SysYearEndActRecordPO selectByPrimaryKey(Integer recordId);

    /**
     * The record and example names bind the two arguments, and the mapped SQL must refer to them
     * by those names.
     */
    int updateByExampleSelective(@Param("record") SysYearEndActRecordPO record, @Param("example") SysYearEndActRecordPOExample example);

    int updateByExample(@Param("record") SysYearEndActRecordPO record, @Param("example") SysYearEndActRecordPOExample example);

    int updateByPrimaryKeySelective(SysYearEndActRecordPO record);

    int updateByPrimaryKey(SysYearEndActRecordPO record);
}
