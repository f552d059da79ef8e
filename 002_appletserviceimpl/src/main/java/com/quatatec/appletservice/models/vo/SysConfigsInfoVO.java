/*
 * Holds one system config entry as a key and its value.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SysConfigsInfoVO {
    private String configKey;

    private String configValue;
}
