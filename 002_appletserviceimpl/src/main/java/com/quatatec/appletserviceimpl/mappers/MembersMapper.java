/*
 * Declares MyBatis access to member rows by id, by example criteria, or by openid.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.Members;
import com.quatatec.appletservice.models.po.MembersExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MembersMapper {
    long countByExample(MembersExample example);

    int deleteByExample(MembersExample example);

    int deleteByPrimaryKey(Long id);

    int insert(Members record);

    int insertSelective(Members record);

    List<Members> selectByExample(MembersExample example);

    Members selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") Members record, @Param("example") MembersExample example);

    int updateByExample(@Param("record") Members record, @Param("example") MembersExample example);

    int updateByPrimaryKeySelective(Members record);

    int updateByPrimaryKey(Members record);

    /**
     * Returns one Members or null; if the statement matches several rows, MyBatis throws instead
     * of picking one, and selectMemberCodeByOpenId below behaves the same way for a single code.
     */
    Members selectByOpenid(String openid);

    String selectMemberCodeByOpenId(String openId);
}
