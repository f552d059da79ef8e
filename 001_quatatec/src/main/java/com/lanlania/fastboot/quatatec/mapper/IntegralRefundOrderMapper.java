package com.lanlania.fastboot.quatatec.mapper;

import com.lanlania.fastboot.quatatec.entity.IntegralRefundOrder;

import tk.mybatis.mapper.common.Mapper;

/**
 * Single-table CRUD of IntegralRefundOrder from the tk.mybatis Mapper.
 */
public interface IntegralRefundOrderMapper extends Mapper<IntegralRefundOrder> {
}
