package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A goods specification; pid points at the main specification of a child one.
 */
@Data
public class IntegralSpec {

    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;

    private Integer pid;

    private String specName;
}
