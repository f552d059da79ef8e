// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class FocusOnRequestModel {
    private Integer miniProgram;
    private String appId;
    private String city;
    private String county;
    private String gender;
    private String headPortraits;
    private String openId;
    private String province;
    private String referrerOpenid;
    private String unionId;
    private String wxNick;
}
