// Stands in for the facade of the WeChat service (wechatfacade), which can't be had.
package com.quatatec.wechatfacade.models.po;

import lombok.Data;

@Data
public class WxPublicPO {
    private String appid;
    private String authorizerAccessToken;
    private Integer miniProgramType;
    private Long sysBrandId;
    private Long sysCompanyId;
    private String wxPublicType;
}
