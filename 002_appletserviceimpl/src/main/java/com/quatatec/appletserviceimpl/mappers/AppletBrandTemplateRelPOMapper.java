/*
 * MyBatis mapper for AppletBrandTemplateRelPO rows, with key-based and Example-based count,
 * delete, insert, select and update, plus selectTemplateCode, which looks up a single AppletBtfBo
 * by a Long code.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.po.AppletBrandTemplateRelPO;
import com.quatatec.appletservice.models.po.AppletBrandTemplateRelPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AppletBrandTemplateRelPOMapper {

    /**
     * Counts here come back as long, while the brand-function and function mappers return int.
     */
    long countByExample(AppletBrandTemplateRelPOExample example);

    int deleteByExample(AppletBrandTemplateRelPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AppletBrandTemplateRelPO record);

    int insertSelective(AppletBrandTemplateRelPO record);

    List<AppletBrandTemplateRelPO> selectByExample(AppletBrandTemplateRelPOExample example);

    AppletBrandTemplateRelPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AppletBrandTemplateRelPO record, @Param("example") AppletBrandTemplateRelPOExample example);

    int updateByExample(@Param("record") AppletBrandTemplateRelPO record, @Param("example") AppletBrandTemplateRelPOExample example);

    int updateByPrimaryKeySelective(AppletBrandTemplateRelPO record);

    int updateByPrimaryKey(AppletBrandTemplateRelPO record);

    /**
     * Expects at most one matching row: MyBatis returns null when none match and throws when
     * several do.
     */
    AppletBtfBo selectTemplateCode(Long code);
}
