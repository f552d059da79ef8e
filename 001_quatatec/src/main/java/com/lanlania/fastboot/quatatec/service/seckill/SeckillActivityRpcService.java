/*
 * Feign client for the seckill endpoints of integral-mall-service under /rpc/seckillActivity.
 * Every call posts one SeckillActivityBaseSearchVO as its JSON body. All calls except createOrder
 * answer with a Result wrapping SeckillActivityResponseRpcVO, whose fields hold the activity, a
 * goods list, one goods record or coupons.
 */
package com.lanlania.fastboot.quatatec.service.seckill;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityBaseSearchVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Seckill (flash sale) activities of the integral mall.
 */
@FeignClient(name = "integral-mall-service", contextId = "seckillActivityRpcService", path = "/rpc/seckillActivity")
public interface SeckillActivityRpcService {

    @PostMapping("/getSeckillActivityGoodsList")
    Result<SeckillActivityResponseRpcVO> getSeckillActivityGoodsList(@RequestBody SeckillActivityBaseSearchVO searchVO);

    @PostMapping("/getGoodsDetail")
    Result<SeckillActivityResponseRpcVO> getGoodsDetail(@RequestBody SeckillActivityBaseSearchVO searchVO);

    @PostMapping("/getExchangeCouponsList")
    Result<SeckillActivityResponseRpcVO> getExchangeCouponsList(@RequestBody SeckillActivityBaseSearchVO searchVO);

    @PostMapping("/getExchangeCouponsDetail")
    Result<SeckillActivityResponseRpcVO> getExchangeCouponsDetail(@RequestBody SeckillActivityBaseSearchVO searchVO);

    /**
     * Checks the stock of the order carried in integralOrders for the priceType chosen.
     */
    @PostMapping("/checkOrder")
    Result<SeckillActivityResponseRpcVO> checkOrder(@RequestBody SeckillActivityBaseSearchVO searchVO);

    /**
     * The created order comes back as Result data; test isSuccess first, because a failure built
     * by Result.failure carries no data.
     */
    @PostMapping("/createOrder")
    Result<IntegralOrders> createOrder(@RequestBody SeckillActivityBaseSearchVO searchVO);
}
