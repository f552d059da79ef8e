package com.lanlania.fastboot.quatatec.mapper;

import com.lanlania.fastboot.quatatec.entity.IntegralSpec;

import tk.mybatis.mapper.common.Mapper;

/**
 * Single-table CRUD of IntegralSpec from the tk.mybatis Mapper.
 */
public interface IntegralSpecMapper extends Mapper<IntegralSpec> {
}
