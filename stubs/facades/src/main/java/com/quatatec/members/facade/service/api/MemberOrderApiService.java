// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.OrderEvaluateModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.vo.OrderApiVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "members-service", contextId = "memberOrderApiService")
public interface MemberOrderApiService {

    @PostMapping("/memberOrderApiService/addOrderEvaluate")
    ResponseData addOrderEvaluate(@RequestBody OrderEvaluateModel orderEvaluateModel);

    @GetMapping("/memberOrderApiService/queryOrderEvaluateInfo")
    ResponseData<OrderEvaluateModel> queryOrderEvaluateInfo(@RequestParam("orderNo") String orderNo, @RequestParam("brandId") Long brandId);

    @PostMapping("/memberOrderApiService/queryOrderInfo")
    ResponseData<OrderModel> queryOrderInfo(@RequestBody OrderModel orderModel);

    @PostMapping("/memberOrderApiService/queryOrderList")
    ResponseData<PageInfo<OrderModel>> queryOrderList(@RequestBody OrderApiVo orderApiVo);
}
