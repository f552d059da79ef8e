/*
 * Reads and updates integral order rows. It inherits generic single-table CRUD from the tk.mybatis
 * Mapper typed on IntegralOrders, and adds the custom queries and updates declared below.
 */
package com.lanlania.fastboot.quatatec.mapper;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import tk.mybatis.mapper.common.Mapper;

public interface IntegralOrdersMapper extends Mapper<IntegralOrders> {


    List<IntegralOrders> getOrders(IntegralOrders orders);

    void updateOrdersStatusByAudit(IntegralOrders orders);

    void updateVerfify(@Param("orderNo") String orderNo);

    int selectAlreadyByGoodId(@Param("goodId") Integer goodId);

    /**
     * Counts matching orders using both a member code and a goods id.
     */
    int selectCountByMcode(@Param("memberCode") String memberCode, @Param("goodId") Integer goodId);

    IntegralOrders getOrderByOrderDetailId(@Param("orderDetailId") Integer orderDetailId);

    List<IntegralOrders> getOrdersForPage(IntegralOrders orders);

    List<String> queryRetryPushBojunOrderNo();

}
