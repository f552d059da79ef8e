/*
 * Lombok data holder for one function entry of a brand: its URLs, names, logos, codes and display
 * flags.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletBrandFunctionBo {
    private Boolean floatingIconShownJudge;

    private String oderMemberCode;

    private Long brandId;

    private String functionUrl;

    private String functionName;

    private Integer typeUrl;

    private String appId;

    private String functionCode;

    private String customerUrl;

    private String customFunctionName;

    private Boolean customerName;

    /**
     * Primitive boolean, unlike the Boolean customerName above. It defaults to false, can never be
     * null, and gets an isCustomerText getter instead of getCustomerText.
     */
    private boolean customerText;

    private String functionLogo;

    private String functionLogoOne;

    private String modular;
}
