/*
 * Paged request by member and brand. Lombok adds builder() plus no-args and all-args constructors,
 * so the object can be built fluently or created empty and filled with setters.
 */
package com.quatatec.appletservice.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IntegralShopGetHomePageHotCommodityRequestVO {
    private String memberCode;

    private Long sysBrandId;

    private Integer pageSize;

    private Integer pageIndex;
}
