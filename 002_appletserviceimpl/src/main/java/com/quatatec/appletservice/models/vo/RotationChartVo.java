/*
 * One carousel item: its image and link, a classify or goods target, shelf, type and image type
 * flags, and appId and ztPath as text.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class RotationChartVo {
    private String classifyAttribute;

    private String classifyId;

    private String goodsNo;

    private Integer goodsId;

    private Integer shelf;

    private Integer type;

    private Integer imgType;

    private String ztPath;

    private String appId;

    private String link;

    private String classifyImg;

    private String imgUrl;
}
