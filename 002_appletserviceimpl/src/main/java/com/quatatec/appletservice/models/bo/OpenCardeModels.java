/*
 * Lombok data holder with phone, appId, name, WeChat ids and birthday Strings.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class OpenCardeModels {
    private String phone;

    private String appId;

    private String name;

    private String openId;

    private String unionId;

    private String birthday;
}
