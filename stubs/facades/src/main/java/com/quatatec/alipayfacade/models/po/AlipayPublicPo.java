// Stands in for the facade of the Alipay service (alipayfacade), which can't be had.
package com.quatatec.alipayfacade.models.po;

import lombok.Data;

@Data
public class AlipayPublicPo {
    private Long sysBrandId;
    private Long sysCompanyId;
}
