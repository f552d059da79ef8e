// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import lombok.Data;

@Data
public class MbrElectCardOpenErrorVo {
    private String activateTicket;
    private String cardId;
    private String electCardInfo;
    private Long electCardOpenErrorId;
    private String electCode;
    private String erroInfo;
    private Boolean valid;
    private String appid;
    private String openId;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String unionId;
}
