/*
 * Lombok data holder for WeChat pay settings, a member code and ids, built through a builder or
 * any constructor.
 */
package com.quatatec.appletservice.models.bo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WxPayLevelBO {
    private String appId;

    private String secretKey;

    private String merchantNumber;

    private String memberCode;

    private Long sysBrandId;

    private Long sysCompanyId;

    private String openId;
}
