// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import java.util.Date;
import lombok.Data;

@Data
public class TMktActivitySignup {

    private Long createUserId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String signupUserName;
    private String customProperties;
    private String signupUserPhone;
    private Date createDate;
    private String createUserName;
    private String mbrMemberCode;
    private String mktActivityCode;
    private Byte signUpSource;
    private Boolean valid;
    private Boolean member;
}
