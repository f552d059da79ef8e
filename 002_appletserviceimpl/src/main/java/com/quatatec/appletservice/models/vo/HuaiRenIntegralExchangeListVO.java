/*
 * One source brand's id and name, with a balance kept as a String.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class HuaiRenIntegralExchangeListVO {
    private String balance;

    private Long sourceBrandId;

    private String sourceBrandName;
}
