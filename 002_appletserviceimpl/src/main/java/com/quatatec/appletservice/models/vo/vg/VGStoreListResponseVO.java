/*
 * One club entry in a list: sort order, brand code, club name, brand nickname, image, and brand
 * and company ids; builder and constructors generated.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VGStoreListResponseVO {
    private Integer sort;

    private String brandCode;

    private String clubName;

    private String brandNick;

    private String imgUrl;

    private Long sysBrandId;

    private Long sysCompanyId;
}
