// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "rechargeInvoiceServiceFeign", path = "/rechargeInvoiceServiceFeign")
public interface RechargeInvoiceServiceFeign {

    @PostMapping("/invoiceApply")
    ResponseData<Object> invoiceApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel);

    @PostMapping("/queryApply")
    ResponseData<Object> queryApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel);
}
