/*
 * Query for a member's records within a brand and company, paged by pageNum and pageSize.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class NorthOuBiRecordVO {
    private String memberCode;

    private Long brandId;

    private Long sysCompanyId;

    private Integer pageNum;

    private Integer pageSize;
}
