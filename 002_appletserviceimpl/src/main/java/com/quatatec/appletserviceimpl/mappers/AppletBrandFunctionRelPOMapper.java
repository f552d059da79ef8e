/*
 * MyBatis mapper for AppletBrandFunctionRelPO rows: count, delete, insert, select and update,
 * either by Long id or by the criteria held in an AppletBrandFunctionRelPOExample, plus three
 * queries that take and return AppletBrandFunctionBo. MyBatis binds each method to the mapped
 * statement with the same name.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.po.AppletBrandFunctionRelPO;
import com.quatatec.appletservice.models.po.AppletBrandFunctionRelPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletBrandFunctionRelPOMapper {

    int countByExample(AppletBrandFunctionRelPOExample example);

    int deleteByExample(AppletBrandFunctionRelPOExample example);
    int deleteByPrimaryKey(Long id);

    int insert(AppletBrandFunctionRelPO record);

    int insertSelective(AppletBrandFunctionRelPO record);

    List<AppletBrandFunctionRelPO> selectByExample(AppletBrandFunctionRelPOExample example);
    AppletBrandFunctionRelPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletBrandFunctionRelPO record, @Param("example") AppletBrandFunctionRelPOExample example);

    int updateByExample(@Param("record") AppletBrandFunctionRelPO record, @Param("example") AppletBrandFunctionRelPOExample example);

    int updateByPrimaryKeySelective(AppletBrandFunctionRelPO record);

    int updateByPrimaryKey(AppletBrandFunctionRelPO record);

    /**
     * The Bo argument supplies the filter values, and each result row is mapped into an
     * AppletBrandFunctionBo; an empty list comes back when nothing matches.
     */
    List<AppletBrandFunctionBo> selectBrandFunction(AppletBrandFunctionBo brandFunctionBo);

    List<AppletBrandFunctionBo> selectBrandFunctionNot(AppletBrandFunctionBo brandFunctionBo);

    List<AppletBrandFunctionBo> selectBrandFunctionNiteBy(AppletBrandFunctionBo brandFunctionBo);

}
