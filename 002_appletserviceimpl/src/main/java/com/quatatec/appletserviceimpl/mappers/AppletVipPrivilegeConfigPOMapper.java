/*
 * MyBatis mapper for AppletVipPrivilegeConfigPO rows in the Example-criteria style.
 * AppletVipPrivilegeConfigPOExample criteria drive count, select, update and delete, and the
 * PrimaryKey methods take one Long id. One custom query lists privilege configuration for a brand
 * across several member levels.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletVipPrivilegeConfigPO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegeConfigPOExample;
import com.quatatec.appletservice.models.vo.AppletBrandPrivilegeConfigVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletVipPrivilegeConfigPOMapper {
    long countByExample(AppletVipPrivilegeConfigPOExample example);

    int deleteByExample(AppletVipPrivilegeConfigPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletVipPrivilegeConfigPO record);

    int insertSelective(AppletVipPrivilegeConfigPO record);

    List<AppletVipPrivilegeConfigPO> selectByExample(AppletVipPrivilegeConfigPOExample example);

    AppletVipPrivilegeConfigPO selectByPrimaryKey(Long id);

    /**
     * Parameter names "row" and "example" are the names the mapped SQL uses to reach each
     * argument.
     */
    int updateByExampleSelective(@Param("row") AppletVipPrivilegeConfigPO row, @Param("example") AppletVipPrivilegeConfigPOExample example);

    int updateByExample(@Param("row") AppletVipPrivilegeConfigPO row, @Param("example") AppletVipPrivilegeConfigPOExample example);

    int updateByPrimaryKeySelective(AppletVipPrivilegeConfigPO row);

    int updateByPrimaryKey(AppletVipPrivilegeConfigPO row);

    /**
     * The level ids arrive as one named list next to the brand id. How an empty or null list
     * behaves depends on the mapped statement, so callers should not assume it means all levels.
     */
    List<AppletBrandPrivilegeConfigVO> getMemberPrivilegeAllConfigList(@Param("sysBrandId")Long sysBrandId,
                                                                       @Param("mbrLevelIdList")List<Long> mbrLevelIdList);
}
