// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysStaffPo {
    private String staffCode;
    private String staffName;
    private Long sysCompanyId;
    private Long sysStaffId;
}
