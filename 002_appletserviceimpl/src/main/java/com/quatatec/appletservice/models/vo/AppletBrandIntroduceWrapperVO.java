/*
 * Collects display settings: image URLs, a business URL, a page URL with its Integer jump type,
 * popup images, a Boolean popup flag that may be null, and UrlParamVO parameters.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class AppletBrandIntroduceWrapperVO {
    private String imgUrl;

    private String businessUrl;

    private Integer jumpType;

    private String pageUrl;

    private String appClubImg;

    private String joinClubPopupImg;

    private String popupImgUrl;

    private Boolean popupJudge;

    private List<UrlParamVO> urlParamVOS;
}
