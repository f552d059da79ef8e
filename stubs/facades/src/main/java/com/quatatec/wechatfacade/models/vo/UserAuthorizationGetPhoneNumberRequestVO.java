// Stands in for the facade of the WeChat service (wechatfacade), which can't be had.
package com.quatatec.wechatfacade.models.vo;

import lombok.Data;

@Data
public class UserAuthorizationGetPhoneNumberRequestVO {
    private String appid;
    private String phoneNumberData;
    private String quatatecSessionId;
}
