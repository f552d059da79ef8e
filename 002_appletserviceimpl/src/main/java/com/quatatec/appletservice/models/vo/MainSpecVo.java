/*
 * Holds a SKU's main spec name with its ids and details id, all as Strings.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class MainSpecVo {
    private String goodSkuSpecDetailsID;

    private String skuId;

    private String mainSpecName;

    private String mainSpecPid;

    private String mainSpecId;
}
