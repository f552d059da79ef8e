package com.lanlania.fastboot.quatatec.service.seckill.vo;

import com.lanlania.fastboot.quatatec.entity.IntegralGoods;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the seckill activity service: the activity with its goods list, one goods detail or its coupons.
 */
@Data
public class SeckillActivityResponseRpcVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private SeckillActivitySearchResponseVO activityVO;

    private List<SeckillActivityGoodsRpcVO> goodsRpcVOList;

    private IntegralGoods integralGoods;

    private List<SeckillActivityCouponDTO> coupons;
}
