/*
 * Fieldless data class; @Data adds only equals, hashCode and toString.
 */
package com.lanlania.fastboot.quatatec.vo.Integralstore.goods;

import lombok.Data;

@Data
public class IntrgralGoodsSkuLogVO {
}
