/*
 * Holds one club id and its image; GoodsInfoVO lists these per goods id.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class GoodsInfoDetailVO {
    private String clubId;

    private String clubImg;
}
