// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class StoreStaffRelReqVo {
    private Long sysCompanyId;

    private List<Long> guideIds;
}
