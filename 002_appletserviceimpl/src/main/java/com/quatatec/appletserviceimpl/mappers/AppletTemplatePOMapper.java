/*
 * MyBatis mapper for AppletTemplatePO rows: count, delete, insert, select and update by Long id or
 * by an AppletTemplatePOExample, plus selectAppletTemplateList, a list query keyed by one Long.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletTemplatePO;
import com.quatatec.appletservice.models.po.AppletTemplatePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletTemplatePOMapper {

    long countByExample(AppletTemplatePOExample example);

    int deleteByExample(AppletTemplatePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletTemplatePO record);

    int insertSelective(AppletTemplatePO record);

    List<AppletTemplatePO> selectByExample(AppletTemplatePOExample example);

    AppletTemplatePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletTemplatePO record, @Param("example") AppletTemplatePOExample example);

    int updateByExample(@Param("record") AppletTemplatePO record, @Param("example") AppletTemplatePOExample example);

    int updateByPrimaryKeySelective(AppletTemplatePO record);

    int updateByPrimaryKey(AppletTemplatePO record);

    /**
     * Returns every AppletTemplatePO the statement matches for this id; MyBatis gives an empty
     * list, never null, when none match.
     */
    List<AppletTemplatePO> selectAppletTemplateList(Long id);
}
