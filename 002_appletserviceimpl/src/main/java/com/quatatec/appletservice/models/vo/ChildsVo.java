/*
 * Holds a child spec's ids, name and its SKU and details ids, all as Strings.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ChildsVo {
    private String goodSkuSpecDetailsID;

    private String skuId;

    private String childsId;

    private String childsSpecPid;

    private String childsSpecName;
}
