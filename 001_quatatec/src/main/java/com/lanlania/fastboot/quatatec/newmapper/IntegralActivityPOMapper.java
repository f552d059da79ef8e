/*
 * Handles persistence of integral activities in the example-criteria style. Count, delete, select
 * and update methods accept IntegralActivityPOExample filters. Inserts, selects and most updates
 * use the IntegralActivityPOWithBLOBs type, while updateByExample and updateByPrimaryKey take the
 * plain IntegralActivityPO. Extra methods read a name, a status or not-displayed ids, toggle
 * activation, and query integral orders.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.dto.JhIntegralOrderDTO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOExample;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.vo.rpc.JhIntegralOrderRequestVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IntegralActivityPOMapper {
    long countByExample(IntegralActivityPOExample example);

    int deleteByExample(IntegralActivityPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(IntegralActivityPOWithBLOBs record);

    int insertSelective(IntegralActivityPOWithBLOBs record);

    List<IntegralActivityPOWithBLOBs> selectByExampleWithBLOBs(IntegralActivityPOExample example);

    List<IntegralActivityPOWithBLOBs> selectByExample(IntegralActivityPOExample example);

    IntegralActivityPOWithBLOBs selectByPrimaryKey(Long id);

    /**
     * @param displayInNotActivity 是否开启不展示商品
     * @return
     */
    List<Long> selectNotDisplay(@Param("displayInNotActivity") Boolean displayInNotActivity);

    /**
     * The record and example are bound as record and example, so the statement refers to
     * record.field and example criteria under those prefixes.
     */
    int updateByExampleSelective(@Param("record") IntegralActivityPOWithBLOBs record, @Param("example") IntegralActivityPOExample example);

    int updateByExampleWithBLOBs(@Param("record") IntegralActivityPOWithBLOBs record, @Param("example") IntegralActivityPOExample example);

    int updateByExample(@Param("record") IntegralActivityPO record, @Param("example") IntegralActivityPOExample example);

    int updateByPrimaryKeySelective(IntegralActivityPOWithBLOBs record);

    int updateByPrimaryKeyWithBLOBs(IntegralActivityPOWithBLOBs record);

    int updateByPrimaryKey(IntegralActivityPO record);


    Integer activeActivity(Long id, Boolean active);

    String selectNameById(Long id);

    /**
     * Returns a Boolean wrapper, which may be null when the statement finds no value.
     */
    Boolean selectActivityStatus(Long id);

    /**
     * The request object is bound as requestVO, so the statement reads its fields as
     * requestVO.field.
     */
    List<JhIntegralOrderDTO> findJhIntegralOrder(@Param("requestVO") JhIntegralOrderRequestVO requestVO);
}
