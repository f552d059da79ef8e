package com.quatatec.appletservice.models.vo;

import com.quatatec.members.facade.models.ExtendPropertyModel;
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
}
