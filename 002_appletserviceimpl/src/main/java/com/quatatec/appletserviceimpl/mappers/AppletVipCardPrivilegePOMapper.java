/*
 * MyBatis mapper for AppletVipCardPrivilegePO rows, following the Example-criteria pattern. An
 * AppletVipCardPrivilegePOExample narrows count, select, update and delete, and the PrimaryKey
 * methods work on a single Long id. One custom query returns privilege view objects for a brand
 * and level.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletVipCardPrivilegePO;
import com.quatatec.appletservice.models.po.AppletVipCardPrivilegePOExample;
import com.quatatec.appletservice.models.vo.AppletBrandVipPrivilegeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletVipCardPrivilegePOMapper {
    long countByExample(AppletVipCardPrivilegePOExample example);

    int deleteByExample(AppletVipCardPrivilegePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletVipCardPrivilegePO record);

    int insertSelective(AppletVipCardPrivilegePO record);

    List<AppletVipCardPrivilegePO> selectByExample(AppletVipCardPrivilegePOExample example);

    AppletVipCardPrivilegePO selectByPrimaryKey(Long id);

    /**
     * The record argument is named "row" here, not "record", so the mapped SQL must refer to row
     * and example.
     */
    int updateByExampleSelective(@Param("row") AppletVipCardPrivilegePO row, @Param("example") AppletVipCardPrivilegePOExample example);

    int updateByExample(@Param("row") AppletVipCardPrivilegePO row, @Param("example") AppletVipCardPrivilegePOExample example);

    int updateByPrimaryKeySelective(AppletVipCardPrivilegePO row);

    int updateByPrimaryKey(AppletVipCardPrivilegePO row);

    /**
     * Both ids are bound by name for the mapped query, and the result is AppletBrandVipPrivilegeVO
     * views rather than table rows.
     */
    List<AppletBrandVipPrivilegeVO> selectAppletBrandVipPrivilegeVOByLevelId(@Param("sysBrandId")Long sysBrandId,
                                                                             @Param("levelId")Long levelId);
}
