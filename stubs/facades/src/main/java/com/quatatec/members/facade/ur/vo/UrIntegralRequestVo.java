// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.ur.vo;

import lombok.Data;

@Data
public class UrIntegralRequestVo {
    private Long brandId;
    private String memberCode;
    private Long sysCompanyId;
    private Integer pageNum;
    private Integer pageSize;
}
