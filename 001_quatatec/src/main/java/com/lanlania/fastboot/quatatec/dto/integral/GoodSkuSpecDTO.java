package com.lanlania.fastboot.quatatec.dto.integral;

import com.lanlania.fastboot.quatatec.entity.IntegralSpec;

import lombok.Data;

import java.util.List;

/**
 * The main specification of a SKU with its child specifications.
 */
@Data
public class GoodSkuSpecDTO {

    private IntegralSpec mainSpec;

    private List<IntegralSpec> childs;
}
