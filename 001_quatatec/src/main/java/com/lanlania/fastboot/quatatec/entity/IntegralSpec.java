package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

/**
 * A goods specification; pid points at the main specification of a child one.
 */
@Data
public class IntegralSpec {

    private Integer id;

    private Integer pid;

    private String specName;
}
