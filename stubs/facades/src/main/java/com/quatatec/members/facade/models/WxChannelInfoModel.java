// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class WxChannelInfoModel {
    private String headPortraits;
    private String openId;
    private String wxNick;
    private Long brandId;
    private String unionId;
}
