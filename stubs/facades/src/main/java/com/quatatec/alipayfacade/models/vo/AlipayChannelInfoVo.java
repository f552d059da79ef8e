// Stands in for the facade of the Alipay service (alipayfacade), which can't be had.
package com.quatatec.alipayfacade.models.vo;

import lombok.Data;

@Data
public class AlipayChannelInfoVo {
    private Long alipayChannelMembersId;
    private String alipayPublicType;
    private String appid;
    private String avatar;
    private String city;
    private String countrycode;
    private String gender;
    private String memberCode;
    private String nickname;
    private String phone;
    private String province;
    private Long sysBrandId;
    private String userId;

    private Long sysCompanyId;
}
