/*
 * Describes one resource entry: a jump URL and URL type, an Integer sort value, content text and
 * UrlParamVO parameters.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class AppletResourcesVO {
    private String jumpUrl;

    private Integer sort;

    private String modularContent;

    private String urlType;

    private List<UrlParamVO> urlParamVOS;
}
