/*
 * Holds a unionId, a url and a card number.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class OpenCard23NewYearActVo {
    private String unionId;

    private String url;

    private String cardNo;
}
