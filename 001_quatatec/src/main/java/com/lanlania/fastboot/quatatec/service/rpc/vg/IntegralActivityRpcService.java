package com.lanlania.fastboot.quatatec.service.rpc.vg;

import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.utils.response.ResponseData;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityAddResponseVO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectResponseVO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Integral activities of the integral mall.
 */
@FeignClient(name = "integral-mall-service", contextId = "integralActivityRpcService", path = "/rpc/integralActivity")
public interface IntegralActivityRpcService {

    /**
     * Ids of the goods (or exchange coupons) that are shown only inside their activity.
     */
    @GetMapping("/queryNotDisplayGoods")
    Result<List<Long>> queryNotDisplayGoods(@RequestParam("goodsType") IntegralActivityGoodsTypeEnum goodsType);

    /**
     * The brand's integral activity that is in force now, or null data when there is none.
     */
    @GetMapping("/getActiveActivityOne")
    ResponseData<IntegralActivityPOWithBLOBs> getActiveActivityOne(@RequestParam("sysBrandId") Long sysBrandId);

    /**
     * The brand's activities that are in force now for the member.
     */
    @GetMapping("/getActiveActivity")
    Result<List<IntegralActivityPOWithBLOBs>> getActiveActivity(@RequestParam("sysBrandId") Long sysBrandId,
                                                                @RequestParam("memberCode") String memberCode);

    /**
     * Whether the goods take part in any activity that is in force.
     */
    @GetMapping("/checkActiveActivityMatchAnyGoodsId")
    ResponseData<Boolean> checkActiveActivityMatchAnyGoodsId(@RequestParam("goodsId") Long goodsId);

    /**
     * Whether the goods take part in the given activity.
     */
    @GetMapping("/checkActiveActivityMatchGoodsId")
    ResponseData<Boolean> checkActiveActivityMatchGoodsId(@RequestParam("activityId") Long activityId,
                                                          @RequestParam("goodsId") Long goodsId);

    @PostMapping("/activitySubjectGoods")
    ResponseData<ActivitySubjectResponseVO> activitySubjectGoods(@RequestBody ActivitySubjectRequestVO requestVO);

    @PostMapping("/getActivityByActivityId")
    Result<ActivityResponseRpcVO> getActivityByActivityId(@RequestBody ActivityRequestRpcVO requestVO);

    @PostMapping("/getActivityGoodsRpcList")
    Result<ActivityResponseRpcVO> getActivityGoodsRpcList(@RequestBody ActivityRequestRpcVO requestVO);

    @PostMapping("/getActivityGoodsRpcDetail")
    Result<ActivityResponseRpcVO> getActivityGoodsRpcDetail(@RequestBody ActivityRequestRpcVO requestVO);

    /**
     * Whether the order in the request may be placed in the activity (stock and purchase limits).
     */
    @PostMapping("/checkActivityPurchase")
    Result<Boolean> checkActivityPurchase(@RequestBody ActivityRequestRpcVO requestVO);

    @PostMapping("/createOrder")
    Result<IntegralOrders> createOrder(@RequestBody ActivityRequestRpcVO requestVO);

    @PostMapping("/queryActivities")
    Result<IntegralActivityAddResponseVO> queryActivities(@RequestBody IntegralActivityRequestVO requestVO);
}
