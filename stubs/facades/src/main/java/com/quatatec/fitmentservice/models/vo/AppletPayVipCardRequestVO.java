// Stands in for the facade of the fitment service (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class AppletPayVipCardRequestVO {
    private List<Long> gradeIdList;
    private Long sysBrandId;
    private Long sysCompanyId;
}
