package com.lanlania.fastboot.quatatec.vo.goodsgroup;

import lombok.Data;

/**
 * A store where goods can be picked up.
 */
@Data
public class SysStoreInfoVO {
}
