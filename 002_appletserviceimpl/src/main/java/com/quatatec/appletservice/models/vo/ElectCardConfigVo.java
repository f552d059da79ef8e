/*
 * Carries a card id plus the biz and outerStr strings, with @Data accessors.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ElectCardConfigVo {
    private String cardId;

    private String biz;

    private String outerStr;
}
