/*
 * Declares no fields; @Data adds only equals, hashCode and toString methods.
 */
package com.lanlania.fastboot.quatatec.dto.integral;

import lombok.Data;

@Data
public class GoodsInfoDTO {
}
