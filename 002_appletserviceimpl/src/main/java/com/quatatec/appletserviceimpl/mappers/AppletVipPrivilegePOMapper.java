/*
 * Declares MyBatis data access for privilege activity rows; each method maps to the statement of
 * the same name, and AppletVipPrivilegePOExample supplies the filter for the ByExample calls.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description:   特权活动接口
*/
public interface AppletVipPrivilegePOMapper {
    long countByExample(AppletVipPrivilegePOExample example);

    int deleteByExample(AppletVipPrivilegePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletVipPrivilegePO record);

    int insertSelective(AppletVipPrivilegePO record);

    List<AppletVipPrivilegePO> selectByExample(AppletVipPrivilegePOExample example);

    AppletVipPrivilegePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletVipPrivilegePO record, @Param("example") AppletVipPrivilegePOExample example);

    int updateByExample(@Param("record") AppletVipPrivilegePO record, @Param("example") AppletVipPrivilegePOExample example);

    int updateByPrimaryKeySelective(AppletVipPrivilegePO record);

    int updateByPrimaryKey(AppletVipPrivilegePO record);
}
