// Stands in for the facade of the Alipay service (alipayfacade), which can't be had.
package com.quatatec.alipayfacade.models.vo;

import lombok.Data;

@Data
public class AlipayTraceRecordVo {
    private Long sysCompanyId;
    private Long traceId;
    private String userId;
}
