package com.lanlania.fastboot.quatatec.bo;

import lombok.Data;

/**
 * Search for integral goods: merchantId is the brand whose goods are listed.
 */
@Data
public class IntegralGoodsSearchBO {

    private Integer merchantId;
}
