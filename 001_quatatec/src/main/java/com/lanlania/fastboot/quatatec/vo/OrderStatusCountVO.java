/*
 * Fieldless data class; @Data adds only equals, hashCode and toString.
 */
package com.lanlania.fastboot.quatatec.vo;

import lombok.Data;

@Data
public class OrderStatusCountVO {
}
