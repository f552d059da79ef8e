/*
 * MyBatis mapper for AppletBrandThemePO rows offering count, delete, insert, select and update,
 * either by Long primary key or by the criteria in an AppletBrandThemePOExample.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletBrandThemePO;
import com.quatatec.appletservice.models.po.AppletBrandThemePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletBrandThemePOMapper {

    long countByExample(AppletBrandThemePOExample example);

    int deleteByExample(AppletBrandThemePOExample example);

    /**
     * Insert, delete and update methods return the number of rows affected, so 0 means no row
     * matched the key or criteria.
     */
    int deleteByPrimaryKey(Long id);

    int insert(AppletBrandThemePO record);

    int insertSelective(AppletBrandThemePO record);

    List<AppletBrandThemePO> selectByExample(AppletBrandThemePOExample example);

    AppletBrandThemePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletBrandThemePO record, @Param("example") AppletBrandThemePOExample example);

    int updateByExample(@Param("record") AppletBrandThemePO record, @Param("example") AppletBrandThemePOExample example);

    int updateByPrimaryKeySelective(AppletBrandThemePO record);

    int updateByPrimaryKey(AppletBrandThemePO record);
}
