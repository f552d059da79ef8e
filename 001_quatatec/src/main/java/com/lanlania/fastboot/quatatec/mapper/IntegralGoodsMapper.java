package com.lanlania.fastboot.quatatec.mapper;

import com.lanlania.fastboot.quatatec.entity.IntegralGoods;

import tk.mybatis.mapper.common.Mapper;

/**
 * Single-table CRUD of IntegralGoods from the tk.mybatis Mapper.
 */
public interface IntegralGoodsMapper extends Mapper<IntegralGoods> {
}
