// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.request;

import java.util.Date;
import lombok.Data;

@Data
public class IntegralChangeRequestModel {
    private Integer changeIntegral;
    private String changeType;
    private String memberCode;
    private Long brandId;
    private String businessType;
    private String changeBills;
    private Date changeDate;
    private String changeDetails;
    private Long sysCompanyId;
    private Long operateUserId;
    private String operateUserName;
}
