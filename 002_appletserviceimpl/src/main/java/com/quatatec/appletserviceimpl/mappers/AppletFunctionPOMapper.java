/*
 * MyBatis mapper for AppletFunctionPO rows: counting, deleting, inserting, selecting and updating
 * by Long id or by an AppletFunctionPOExample criteria object.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletFunctionPO;
import com.quatatec.appletservice.models.po.AppletFunctionPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletFunctionPOMapper {

    /**
     * Count is returned as int here, unlike the long counts of the template, theme and resources
     * mappers.
     */
    int countByExample(AppletFunctionPOExample example);

    int deleteByExample(AppletFunctionPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletFunctionPO record);

    int insertSelective(AppletFunctionPO record);

    List<AppletFunctionPO> selectByExample(AppletFunctionPOExample example);

    /**
     * Returns null, not an exception, when no row has this id.
     */
    AppletFunctionPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletFunctionPO record, @Param("example") AppletFunctionPOExample example);

    int updateByExample(@Param("record") AppletFunctionPO record, @Param("example") AppletFunctionPOExample example);

    int updateByPrimaryKeySelective(AppletFunctionPO record);

    int updateByPrimaryKey(AppletFunctionPO record);
}
