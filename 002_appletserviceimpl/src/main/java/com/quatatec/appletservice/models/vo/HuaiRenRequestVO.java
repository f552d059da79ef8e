/*
 * Carries a brand id and an offline card number, with @Data accessors.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class HuaiRenRequestVO {
    private Long brandId;

    private String offlineCardNo;
}
