// Stands in for the facade of the WeChat service (wechatfacade), which can't be had.
package com.quatatec.wechatfacade.models.vo;

import lombok.Data;

@Data
public class UserAuthorizationGetUserInfoResponseVO {
    private String appid;
    private String memberCode;
    private String openId;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String unionId;
}
