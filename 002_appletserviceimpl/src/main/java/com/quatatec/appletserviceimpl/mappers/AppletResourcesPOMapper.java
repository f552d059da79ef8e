/*
 * MyBatis mapper for AppletResourcesPO rows, giving count, delete, insert, select and update by
 * Long id or by the criteria carried in an AppletResourcesPOExample.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletResourcesPOMapper {

    long countByExample(AppletResourcesPOExample example);

    int deleteByExample(AppletResourcesPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletResourcesPO record);

    int insertSelective(AppletResourcesPO record);

    /**
     * Returns an empty list rather than null when no resource matches the criteria.
     */
    List<AppletResourcesPO> selectByExample(AppletResourcesPOExample example);

    AppletResourcesPO selectByPrimaryKey(Long id);

    /**
     * May change many rows at once; the returned int is the number of rows affected.
     */
    int updateByExampleSelective(@Param("record") AppletResourcesPO record, @Param("example") AppletResourcesPOExample example);

    int updateByExample(@Param("record") AppletResourcesPO record, @Param("example") AppletResourcesPOExample example);

    int updateByPrimaryKeySelective(AppletResourcesPO record);

    int updateByPrimaryKey(AppletResourcesPO record);
}
