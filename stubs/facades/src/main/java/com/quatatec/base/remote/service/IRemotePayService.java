// Stands in for the facade of the base payment service (base), which can't be had: its Feign client.
package com.quatatec.base.remote.service;

import com.quatatec.base.common.bean.PayPackageResult;
import com.quatatec.base.common.bean.ResultBean;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "base-service", contextId = "iRemotePayService", path = "/iRemotePayService")
public interface IRemotePayService {

    @PostMapping("/createPreOrder")
    ResultBean<PayPackageResult> createPreOrder(@RequestParam("quatatecMid") String quatatecMid, @RequestParam("outTradeNo") String outTradeNo, @RequestParam("deviceInfo") String deviceInfo, @RequestParam("buyerName") String buyerName, @RequestParam("purchaseType") String purchaseType, @RequestParam("openId") String openId, @RequestParam("subject") String subject, @RequestParam("totalFee") Integer totalFee, @RequestParam("spbillCreateIp") String spbillCreateIp, @RequestParam("detail") String detail, @RequestParam("payType") String payType, @RequestParam("attach") String attach, @RequestParam("cryptData") String cryptData);
}
