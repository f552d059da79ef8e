/*
 * Lombok data holder for a WeChat user's ids, profile and region. All fields are String except the
 * Integer miniProgram.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletWeChatInfoBo {
    private String appId;

    private String city;

    private String county;

    private String gender;

    private String headPortraits;

    private Integer miniProgram;

    private String openId;

    private String province;

    private String referrerOpenid;

    private String unionId;

    private String wxNick;

    private String phone;
}
