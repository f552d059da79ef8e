/*
 * Pairs a card number with a type string; Lombok @Data supplies the accessors.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class MemberQuestionnaireTempPO {
    private String cardNo;

    private String type;
}
