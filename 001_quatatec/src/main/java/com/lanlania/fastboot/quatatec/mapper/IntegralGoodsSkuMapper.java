package com.lanlania.fastboot.quatatec.mapper;

import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;

import tk.mybatis.mapper.common.Mapper;

/**
 * Single-table CRUD of IntegralGoodsSku from the tk.mybatis Mapper.
 */
public interface IntegralGoodsSkuMapper extends Mapper<IntegralGoodsSku> {
}
