/*
 * Describes an activity together with a member's registration details: ids, code, name, times,
 * info, image, status, fee and custom properties. With Lombok, the primitive signUp gets
 * isSignUp() and defaults to false, while the Boolean isSignupNoMember gets getIsSignupNoMember()
 * and can be null.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.members.facade.models.ExtendPropertyModel;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ActivityRegistrationVO {
    private boolean signUp;

    private List<ExtendPropertyModel> customProperties;

    private Boolean isSignupNoMember;

    private Integer registrationFee;

    private Long sysCompanyId;

    private Long sysBrandId;

    private Integer activityType;

    private Long id;

    private Long mktActivityId;

    private String activityCode;

    private String activityName;

    private Date startTime;

    private Date endTime;

    private String activityInfo;

    private String activityDetailImg;

    private Integer activityStatus;
}
