// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo.qywx;

import java.util.Date;
import lombok.Data;

@Data
public class IntegralExchangeRequestVo {
    private Long brandId;
    private String changeBills;
    private Date changeDate;
    private Integer decreaseCrmIntegral;
    private Integer increaseOtherIntegral;
    private String memberCode;
    private Long sysCompanyId;
}
