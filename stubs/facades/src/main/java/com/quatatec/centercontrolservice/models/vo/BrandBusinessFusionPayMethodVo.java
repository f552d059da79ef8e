// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BrandBusinessFusionPayMethodVo {
    private String businessMethodCode;
    private FusionPayBusinessRelationVo fusionPayBusinessRelationVo;
}
