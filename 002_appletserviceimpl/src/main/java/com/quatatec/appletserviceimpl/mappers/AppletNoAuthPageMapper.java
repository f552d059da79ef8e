/*
 * MyBatis mapper for AppletNoAuthPage records in the Example-criteria style. Count, select, update
 * and delete take an AppletNoAuthPageExample whose criteria select the rows, while the PrimaryKey
 * methods address one row by its Integer id. Each method is bound by name to a mapped SQL
 * statement.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletNoAuthPage;
import com.quatatec.appletservice.models.po.AppletNoAuthPageExample;
import com.quatatec.appletservice.models.vo.AppletPageInfoVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletNoAuthPageMapper {
    long countByExample(AppletNoAuthPageExample example);

    int deleteByExample(AppletNoAuthPageExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(AppletNoAuthPage record);

    int insertSelective(AppletNoAuthPage record);

    List<AppletNoAuthPage> selectByExample(AppletNoAuthPageExample example);

    AppletNoAuthPage selectByPrimaryKey(Integer id);

    /**
     * With two arguments there is no single parameter object, so the mapped SQL reaches them
     * through the names "record" and "example".
     */
    int updateByExampleSelective(@Param("record") AppletNoAuthPage record, @Param("example") AppletNoAuthPageExample example);

    int updateByExample(@Param("record") AppletNoAuthPage record, @Param("example") AppletNoAuthPageExample example);

    int updateByPrimaryKeySelective(AppletNoAuthPage record);

    int updateByPrimaryKey(AppletNoAuthPage record);

    /**
     * Takes no arguments and returns AppletPageInfoVo view objects rather than table records, so
     * it sits outside the Example scheme.
     */
    List<AppletPageInfoVo> getAuthMenuInfo();
}
