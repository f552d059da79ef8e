// Stands in for the facade of the fitment service (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class AppletBrandFitmentReqVo {
    private List<Integer> moduleTypeList;
    private Integer navigationType;
    private Long sysBrandId;
    private Long sysCompanyId;
}
