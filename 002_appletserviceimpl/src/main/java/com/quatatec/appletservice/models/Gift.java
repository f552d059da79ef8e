/*
 * Holds a Gift's Integer id plus its giftName and giftImgph strings.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Gift {
    private Integer giftId;

    private String giftName;

    private String giftImgph;
}
