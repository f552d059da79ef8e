/*
 * Records SKU stock changes and reports activity goods counts. It provides example-criteria and
 * primary-key CRUD on IntegralSkuChangeStockRecordPO. It adds aggregate queries that return
 * goods-level or SKU-level count DTOs, filtered by a search VO or by an activity id and activity
 * type.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.dto.SearchActiveGoodsCountDTO;
import com.lanlania.fastboot.quatatec.dto.SearchActiveGoodsSkuCountDTO;
import com.lanlania.fastboot.quatatec.po.IntegralSkuChangeStockRecordPO;
import com.lanlania.fastboot.quatatec.po.IntegralSkuChangeStockRecordPOExample;
import com.lanlania.fastboot.quatatec.vo.activity.SearchActiveGoodsCountVO;
import com.lanlania.fastboot.quatatec.vo.activity.SearchActiveGoodsSkuCountVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IntegralSkuChangeStockRecordPOMapper {
    /**
     * Returns a long count of rows matching the example criteria.
     */
    long countByExample(IntegralSkuChangeStockRecordPOExample example);

    int deleteByExample(IntegralSkuChangeStockRecordPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(IntegralSkuChangeStockRecordPO record);

    int insertSelective(IntegralSkuChangeStockRecordPO record);

    List<IntegralSkuChangeStockRecordPO> selectByExample(IntegralSkuChangeStockRecordPOExample example);

    IntegralSkuChangeStockRecordPO selectByPrimaryKey(Long id);

    /**
     * Bound as record and example. The selective variant is paired with the full updateByExample
     * below, and both return the number of rows changed.
     */
    int updateByExampleSelective(@Param("record") IntegralSkuChangeStockRecordPO record, @Param("example") IntegralSkuChangeStockRecordPOExample example);

    int updateByExample(@Param("record") IntegralSkuChangeStockRecordPO record, @Param("example") IntegralSkuChangeStockRecordPOExample example);

    int updateByPrimaryKeySelective(IntegralSkuChangeStockRecordPO record);

    int updateByPrimaryKey(IntegralSkuChangeStockRecordPO record);

    /**
     * 查询商品中商品数量和兑换人数
     *
     * @param vo
     * @return
     */
    List<SearchActiveGoodsCountDTO> findActiveGoodsCount(@Param("record") SearchActiveGoodsCountVO vo);

    /**
     * Like findActiveGoodsCount but per SKU. The VO is bound as record, so the statement reads
     * record.field.
     */
    List<SearchActiveGoodsSkuCountDTO> findActiveGoodsSkuCount(@Param("record") SearchActiveGoodsSkuCountVO vo);

    /**
     * 按活动查询商品中商品数量和兑换人数
     *
     * @param activityId
     * @param activityType
     * @return
     */
    List<SearchActiveGoodsCountDTO> findActiveGoodsCountByActivityId(@Param("activityId") Long activityId,
                                                                     @Param("activityType") int activityType);
}
