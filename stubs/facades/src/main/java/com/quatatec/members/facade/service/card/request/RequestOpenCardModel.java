// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.card.request;

import lombok.Data;

@Data
public class RequestOpenCardModel {
    private String phone;
    private Long activityId;
    private Integer activityType;
    private String appId;
    private String openId;
    private String unionId;
    private String birthday;
    private String name;
    private String recommendMemberCode;
}
