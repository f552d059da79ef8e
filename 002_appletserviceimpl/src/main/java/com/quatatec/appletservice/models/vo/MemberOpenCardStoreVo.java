/*
 * Request for a store lookup scoped by member, company, brand and store, with a prize record id,
 * an extraction type and coordinates as text.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class MemberOpenCardStoreVo {
    private String memberCode;

    private Integer isWholeStore;

    private Long sysCompanyId;

    private Long sysStoreId;

    private Long mktActivityPrizeRecordId;

    private Long sysBrandId;

    private String physicalExtractionType;

    private String lng;

    private String lat;
}
