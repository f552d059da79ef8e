/*
 * Feign client that fetches one integral goods record by id from integral-mall-service under
 * /rpc/integralGoods.
 */
package com.lanlania.fastboot.quatatec.service.rpc.vg;

import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Integral goods of the integral mall.
 */
@FeignClient(name = "integral-mall-service", contextId = "integralGoodsRpcService", path = "/rpc/integralGoods")
public interface IntegralGoodsRpcService {

    /**
     * The goodsId goes out as a query parameter, and the goods come back in the data field of
     * ResponseData.
     */
    @GetMapping("/getGoodsInfo")
    ResponseData<IntegralGoods> getGoodsInfo(@RequestParam("goodsId") Integer goodsId);
}
