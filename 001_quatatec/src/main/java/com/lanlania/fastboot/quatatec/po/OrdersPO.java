/*
 * Has no fields, so @Data adds only equals, hashCode and toString.
 */
package com.lanlania.fastboot.quatatec.po;

import lombok.Data;

@Data
public class OrdersPO {
}
