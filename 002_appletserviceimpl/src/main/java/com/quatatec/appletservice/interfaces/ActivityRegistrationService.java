/*
 * Declares activity registration operations: a member's registration detail, a paged registration
 * list, signing up through signup or signup4others, signing in and a member's SignupHistory list.
 * Every method answers with a ResponseData wrapper, so callers read both status and payload from
 * one object.
 */
package com.quatatec.appletservice.interfaces;

import com.github.pagehelper.PageInfo;
import com.quatatec.appletservice.models.vo.ActivityRegistrationVO;
import com.quatatec.mktcenterservice.models.vo.PageForm;
import com.quatatec.mktcenterservice.models.vo.SignupHistory;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import java.util.Map;

public interface ActivityRegistrationService {

    ResponseData<ActivityRegistrationVO> getActivityRegistrationDetail(String activityCode, String memberCode);

    /**
     * The result nests PageHelper's PageInfo inside ResponseData, so page numbers and totals
     * travel with the rows.
     */
    ResponseData<PageInfo<ActivityRegistrationVO>> getActivityRegistrationList(PageForm pageForm);

    ResponseData<Object> signup(String activityCode, Map<String, String> customProperties, String memberCode);

    ResponseData<Object> signup4others(String activityCode, Map<String, String> customProperties, String memberCode);

    /**
     * Identifies the participant by phone, while the other per-member methods here take a
     * memberCode.
     */
    ResponseData<Object> signin(String activityCode, String phone);

    ResponseData<List<SignupHistory>> signupHistory(String memberCode);
}
