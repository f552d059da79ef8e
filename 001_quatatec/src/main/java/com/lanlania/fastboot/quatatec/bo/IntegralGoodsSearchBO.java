package com.lanlania.fastboot.quatatec.bo;

import lombok.Data;

/**
 * Search for integral goods: merchantId is the brand whose goods are listed, classifyId one of
 * their classifications; pageIndex and pageSize page the list.
 */
@Data
public class IntegralGoodsSearchBO {

    private Integer merchantId;

    private String classifyId;

    private Integer pageIndex;

    private Integer pageSize;
}
