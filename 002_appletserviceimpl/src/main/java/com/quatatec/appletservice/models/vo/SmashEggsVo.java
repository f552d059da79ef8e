/*
 * One prize result: background, image, prize record id as text and the award type.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class SmashEggsVo {
    private String prizeBackground;

    private String imageUrl;

    private String mktActivityPrizeRecordId;

    private String awadType;
}
