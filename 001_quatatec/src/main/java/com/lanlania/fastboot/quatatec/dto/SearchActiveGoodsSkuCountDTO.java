/*
 * Carries no fields, so @Data gives it only equals, hashCode, toString.
 */
package com.lanlania.fastboot.quatatec.dto;

import lombok.Data;

@Data
public class SearchActiveGoodsSkuCountDTO {
}
