/*
 * Holds only an id; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.quatatec.appletservice.models.po;

import lombok.Data;

@Data
public class SysQiNiuConfigPo {
    private Long id;
}
