/*
 * Request to set the serving store and guide for a card in a brand, each given by both id and
 * code.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.Data;

@Data
public class NewYearMemberGuideUpdateRequestVo {
    private String cardNo;

    private Long brandId;

    private Long serviceStoreId;

    private String serviceStoreCode;

    private Long serviceGuideId;

    private String serviceGuideCode;
}
