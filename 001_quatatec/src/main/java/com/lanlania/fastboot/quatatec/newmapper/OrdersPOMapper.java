/*
 * Reads and writes order rows through example criteria and primary keys on OrdersPO. It also
 * provides reporting queries: status counts driven by a raw parameter map, pay-detail lists, and
 * per-goods totals of integral and people, either for a goods list or for one goods item from a
 * begin date.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.bo.OrderInfoBO;
import com.lanlania.fastboot.quatatec.po.OrdersPO;
import com.lanlania.fastboot.quatatec.po.OrdersPOExample;
import com.lanlania.fastboot.quatatec.vo.OrderStatusCountVO;
import com.lanlania.fastboot.quatatec.vo.PayOrderDetailVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OrdersPOMapper {
    long countByExample(OrdersPOExample example);

    int deleteByExample(OrdersPOExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(OrdersPO record);

    int insertSelective(OrdersPO record);

    List<OrdersPO> selectByExample(OrdersPOExample example);

    OrdersPO selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") OrdersPO record, @Param("example") OrdersPOExample example);

    int updateByExample(@Param("record") OrdersPO record, @Param("example") OrdersPOExample example);

    int updateByPrimaryKeySelective(OrdersPO record);

    int updateByPrimaryKey(OrdersPO record);

    /**
     * Takes an untyped Map, so the keys the statement expects must be put in by the caller. It
     * returns one aggregate object.
     */
    OrderStatusCountVO getOrdersStatusSum(Map params);

    /**
     * Uses the same VO type as the filter and the row type.
     */
    List<PayOrderDetailVo> getPayOrderDetailList(PayOrderDetailVo vo);

    /**
     * Returns one OrderInfoBO per result row, with the goods ids bound as goodsList.
     */
    List<OrderInfoBO> getTotalIntegralNumAndPeopleCount( @Param("goodsList") List<Integer> goodsList);

    /**
     * Restricts to one goodsId and to orders from beginDate, for virtual exchange counts.
     */
    List<OrderInfoBO> getTotalIntegralNumAndPeopleCountForVirtualExchange(@Param("goodsId") Integer goodsId,
                                                                          @Param("beginDate") Date beginDate);
}
