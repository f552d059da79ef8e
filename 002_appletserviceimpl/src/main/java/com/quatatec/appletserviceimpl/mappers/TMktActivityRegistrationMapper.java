/*
 * Declares MyBatis access to marketing activity registration rows, plus queries that return
 * ActivityRegistrationVO listings and details and check whether a member code or phone has already
 * signed up for an activity code.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.po.TMktActivityRegistration;
import com.quatatec.appletservice.models.po.TMktActivityRegistrationExample;
import com.quatatec.appletservice.models.vo.ActivityRegistrationVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TMktActivityRegistrationMapper {
    long countByExample(TMktActivityRegistrationExample example);

    int deleteByExample(TMktActivityRegistrationExample example);

    int deleteByPrimaryKey(Long id);

    int insert(TMktActivityRegistration record);

    int insertSelective(TMktActivityRegistration record);

    List<TMktActivityRegistration> selectByExample(TMktActivityRegistrationExample example);

    TMktActivityRegistration selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") TMktActivityRegistration record, @Param("example") TMktActivityRegistrationExample example);

    int updateByExample(@Param("record") TMktActivityRegistration record, @Param("example") TMktActivityRegistrationExample example);

    int updateByPrimaryKeySelective(TMktActivityRegistration record);

    int updateByPrimaryKey(TMktActivityRegistration record);

    /**
     * Takes no arguments, so the list holds whatever the statement selects with no filter from the
     * caller; no rows gives an empty list.
     */
    List<ActivityRegistrationVO> getActivityRegistrationList();

    ActivityRegistrationVO getActivityRegistrationDetail(@Param("activityCode") String activityCode);

    /**
     * Returns a primitive boolean, so the statement must always yield a value; a query with no row
     * makes MyBatis throw rather than return false.
     */
    boolean isSignupedByMemberCode(@Param("activityCode") String activityCode, @Param("memberCode") String memberCode);

    boolean isSignupedByPhone(@Param("activityCode") String activityCode, @Param("phone") String phone);

}
