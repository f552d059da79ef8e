// Stands in for the facade of the core trace service (core), which can't be had.
package com.quatatec.core.facade.models.po;

import java.util.Date;
import lombok.Data;

@Data
public class TraceRecordPO {
    private Long brandId;
    private Date createTime;
    private Long sysCompanyId;
    private Long traceId;
    private String traceValue;
    private String unionid;
}
