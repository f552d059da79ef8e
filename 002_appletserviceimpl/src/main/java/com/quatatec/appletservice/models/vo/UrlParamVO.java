/*
 * One URL parameter as a key and value pair of strings.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class UrlParamVO {
    private String key;

    private String value;
}
