/*
 * Fieldless data class; @Data adds only equals, hashCode and toString.
 */
package com.lanlania.fastboot.quatatec.vo.rpc;

import lombok.Data;

@Data
public class JhIntegralOrderRequestVO {
}
