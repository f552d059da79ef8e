/*
 * Declares MyBatis data access for member cart rows; MyBatis binds each method to the mapped
 * statement of the same name, AppletVipCartPOExample carries the criteria for the ByExample calls,
 * and AppletVipCartPO carries row values.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @Description:   会员购物车接口
*/
public interface AppletVipCartPOMapper {
    long countByExample(AppletVipCartPOExample example);

    int deleteByExample(AppletVipCartPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletVipCartPO record);

    int insertSelective(AppletVipCartPO record);

    /**
     * Takes the same criteria and returns the same record type as selectByExample, so the caller's
     * choice of method decides which statement runs.
     */
    List<AppletVipCartPO> selectByExampleWithBLOBs(AppletVipCartPOExample example);

    List<AppletVipCartPO> selectByExample(AppletVipCartPOExample example);

    AppletVipCartPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletVipCartPO record, @Param("example") AppletVipCartPOExample example);

    int updateByExampleWithBLOBs(@Param("record") AppletVipCartPO record, @Param("example") AppletVipCartPOExample example);

    int updateByExample(@Param("record") AppletVipCartPO record, @Param("example") AppletVipCartPOExample example);

    int updateByPrimaryKeySelective(AppletVipCartPO record);

    int updateByPrimaryKeyWithBLOBs(AppletVipCartPO record);

    int updateByPrimaryKey(AppletVipCartPO record);
}
