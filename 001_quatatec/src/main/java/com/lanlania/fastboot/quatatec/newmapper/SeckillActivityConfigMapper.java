/*
 * Manages seckill activity configuration on a base mapper typed on SeckillActivityConfigPO with a
 * Long key. It lists configs by a PO filter or for the home page, finds active ones by activity
 * code, reads one by id or code, updates activation, and maps activity codes to goods ids.
 */
package com.lanlania.fastboot.quatatec.newmapper;

import com.lanlania.fastboot.quatatec.po.SeckillActivityConfigPO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * SeckillActivityConfigMapper继承基类
 */
public interface SeckillActivityConfigMapper extends MyBatisBaseMapper<SeckillActivityConfigPO, Long> {

    /**
     * Uses the given PO as the filter object.
     */
    public List<SeckillActivityConfigPO> querySecKillActivityConfigList(SeckillActivityConfigPO seckillActivityConfigPO);

    public List<SeckillActivityConfigPO> queryActiveActivity(@Param(value = "activityCode") String activityCode);

    public int updateActiveActivity(SeckillActivityConfigPO seckillActivityConfigPO);

    /**
     * 查询秒杀活动首页
     * @return
     */
    public List<SeckillActivityConfigPO> querySecKillActivityHomeList();

    public SeckillActivityConfigPO querySeckillActivityConfigById(@Param(value = "id") Long id);

    public SeckillActivityConfigPO querySeckillActivityConfigByActivityCode(@Param(value = "activityCode") String activityCode);

    public List<String> querySeckillGoodsIdByActivityCodeList(List<String> activityCodeList);


}
