/*
 * Declares one MyBatis query that takes a MemberQuestionnaireTempPO as its filter and returns
 * matching rows as the same type.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.MemberQuestionnaireTempPO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MemberQuestionnaireTempMapper {

    public List<MemberQuestionnaireTempPO> selectTempData(MemberQuestionnaireTempPO memberQuestionnaireTempPO);
}
