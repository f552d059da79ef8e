/*
 * Exposes two GET lookups under /NewWechatMallCoupon. Each forwards one id to a remote service and
 * returns that service's ResponseData unchanged. Gift bags come from the marketing task RPC by
 * business id, and coupon definitions come from the coupon Feign client by coupon id.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import com.quatatec.couponfacade.interfaces.CouponDefinitionServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/NewWechatMallCoupon")
public class NewWechatMallCouponService {

    private static final Logger log = LoggerFactory.getLogger(NewWechatMallCouponService.class);

    @Autowired
    private CouponDefinitionServiceFeign couponDefinitionServiceFeign;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    /**
     * bizId is a required request parameter by default, so Spring rejects a request without it
     * before the RPC is called.
     */
    @GetMapping("getGiftBag")
    public ResponseData<MktGiftBagVO> getGiftBag(@RequestParam Long bizId){
        return taskServiceForWXRpc.getGiftBag(bizId);
    }

    /**
     * couponId is required in the same way, and the lookup is delegated to findByIdRpc with no
     * local checks.
     */
    @GetMapping("getCouponDefinition")
    public ResponseData<CouponDefinitionPO> getCouponDefinition(@RequestParam Long couponId){
        return couponDefinitionServiceFeign.findByIdRpc(couponId);
    }
}
