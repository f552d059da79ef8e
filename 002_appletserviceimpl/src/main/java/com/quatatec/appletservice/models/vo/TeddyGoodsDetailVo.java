/*
 * One goods entry for a phone: SKU code and name and a verify status string; builder and both
 * constructors are generated.
 */
package com.quatatec.appletservice.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TeddyGoodsDetailVo {
    private String phone;

    private String skuCode;

    private String skuName;

    private String verifyStatus;
}
