/*
 * Club card status for a member: brand, company, club name and images, the child member code, an
 * open card flag and the brand's subscribe response embedded as VGSubscribeMsgAuthResponseVo.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VGClubCardStatusResponseVO {
    private VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo;

    private Long sysBrandId;

    private String clubName;

    private String childMemberCode;

    private String memberCode;

    private Boolean openCardJudge;

    private Long sysCompanyId;

    private String appClubImg;

    private String joinClubPopUpImg;
}
