/*
 * Lombok data holder for a member's brand, company, ids and activity numbers, with a nested
 * AppletByCodeBo.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletBrandMenberBo {
    private Long sysBrandId;

    private String memberCode;

    private Boolean openCard;

    private String brandName;

    private Long sysCompanyId;

    private String propertyCode;

    private String skipByBrandId;

    private AppletByCodeBo appletByCodeBo;

    /**
     * A String here, while AppletMbrQuestionnaireTemplateBo.mktTaskId is Long, so copying between
     * them needs a conversion.
     */
    private String mktTaskId;

    private String openId;

    private String unionId;

    private String appid;

    private String phone;

    private String oderMemberCode;

    private String activityNo;

    private String activityOrdersNo;

    /**
     * A String, unlike the Integer userId in User.
     */
    private String userId;
}
