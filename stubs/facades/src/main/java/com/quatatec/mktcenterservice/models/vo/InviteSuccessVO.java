// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import java.util.Date;
import lombok.Data;

@Data
public class InviteSuccessVO {

    private Date openCardTime;
    private String inviteMemberCode;
    private String memberCode;
    private Long mktTaskId;
}
