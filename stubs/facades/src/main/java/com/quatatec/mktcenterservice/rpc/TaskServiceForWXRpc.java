// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.github.pagehelper.PageInfo;
import com.quatatec.centercontrolservice.models.bo.AppletFunctionBO;
import com.quatatec.mktcenterservice.models.bo.CouponIntegralExchangeBO;
import com.quatatec.mktcenterservice.models.bo.TaskWXBO;
import com.quatatec.mktcenterservice.models.bo.TaskWXDetailBO;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.models.vo.CouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.models.vo.TaskForWXVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "taskServiceForWXRpc")
public interface TaskServiceForWXRpc {

    @GetMapping("/taskServiceForWXRpc/getGiftBag")
    ResponseData<MktGiftBagVO> getGiftBag(@RequestParam(value = "couponEntityId", required = false) Long couponEntityId);

    @PostMapping("/taskServiceForWXRpc/getConvernCouponListsForActivity")
    ResponseData<CouponIntegralExchangeBO> getConvernCouponListsForActivity(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/getCouponAndPriceForActivity")
    ResponseData<CouponIntegralExchangeVO> getCouponAndPriceForActivity(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/checkActivityPurchase")
    ResponseData<Boolean> checkActivityPurchase(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/getCompleteTaskVg")
    ResponseData<PageInfo<TaskWXBO>> getCompleteTaskVg(@RequestBody TaskForWXVO taskForWXVO);

    @GetMapping("/taskServiceForWXRpc/getTaskWXDetail")
    ResponseData<TaskWXDetailBO> getTaskWXDetail(@RequestParam(value = "taskId", required = false) Long taskId);

    @GetMapping("/taskServiceForWXRpc/getShelfIntegralCoupon")
    ResponseData getShelfIntegralCoupon(@RequestParam(value = "brandId", required = false) Long brandId);

    @PostMapping("/taskServiceForWXRpc/getConvernCouponLists")
    ResponseData<CouponIntegralExchangeBO> getConvernCouponLists(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/getCouponAndPrice")
    ResponseData<CouponIntegralExchangeVO> getCouponAndPrice(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/doConvernCoupon")
    ResponseData doConvernCoupon(@RequestBody CouponRecordVO couponRecordVO);

    @PostMapping("/taskServiceForWXRpc/getConvernConpouByMember")
    ResponseData<PageInfo<MktConvertCouponRecordPO>> getConvernConpouByMember(@RequestBody CouponRecordVO couponRecordVO);

    @GetMapping("/taskServiceForWXRpc/getConvernConpouDetail")
    ResponseData<MktConvertCouponRecordPO> getConvernConpouDetail(@RequestParam(value = "convertCouponRecordId", required = false) Long convertCouponRecordId);

    @GetMapping("/taskServiceForWXRpc/getConvernConpouDetailByCode")
    ResponseData<MktConvertCouponRecordPO> getConvernConpouDetailByCode(@RequestParam(value = "convertCouponRecordCode", required = false) String convertCouponRecordCode);

    @GetMapping("/taskServiceForWXRpc/paySuccess")
    ResponseData<MktConvertCouponRecordPO> paySuccess(@RequestParam(value = "convertCouponRecordId", required = false) Long convertCouponRecordId);

    @PostMapping("/taskServiceForWXRpc/getURLDetail")
    ResponseData<AppletFunctionBO> getURLDetail(@RequestBody TaskForWXVO taskForWXVO);
}
