/*
 * Assembles the shop home page: categories, carousel items with their interval, popular goods, the
 * member's identity, WeChat nickname and head image, an integral activity flag and id, an alert's
 * status, type and image, and the brand logo.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class ShopHomePageVo {
    private List<ShopClassifyMapVo> classification;

    private List<RotationChartVo> rotationChart;

    private String imgInterval;

    private List<ShopStoreVo> popular;

    private String memberCode;

    private String memberName;

    private String interGerge;

    private String wxNick;

    private Boolean judgeIntegralActivity;

    private String weChatHead;

    private Boolean alertStatus;

    private Byte alertType;

    private String alertImg;

    private Integer integralActivityId;

    private String brandLogo;
}
