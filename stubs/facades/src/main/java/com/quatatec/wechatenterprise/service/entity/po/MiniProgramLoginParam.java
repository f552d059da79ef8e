// Stands in for the facade of the WeChat Work service (wechatenterprise), which can't be had.
package com.quatatec.wechatenterprise.service.entity.po;

import lombok.Data;

@Data
public class MiniProgramLoginParam {
    private String code;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String type;
}
