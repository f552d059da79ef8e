/*
 * Exposes two POST endpoints for savings-card top-up invoicing, issuing an invoice and previewing
 * one. Each takes a RechargeInvoiceModel from the JSON request body, logs it, and hands it
 * unchanged to RechargeInvoiceServiceFeign. The remote response is returned to the caller as-is,
 * so success codes, messages and data come entirely from that service.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.facade.interfaces.RechargeInvoiceServiceFeign;
import com.quatatec.customized.facade.models.vo.ur.RechargeInvoiceModel;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description:储蓄卡充值开票
 */
@Api(tags = "储蓄卡充值开票")
@RequestMapping("/ur/rechargeInvoice")
@RestController
public class RechargeInvoiceController {

    private static final Logger log = LoggerFactory.getLogger(RechargeInvoiceController.class);

    @Autowired
    private RechargeInvoiceServiceFeign rechargeInvoiceServiceFeign;

    @ApiOperation("储蓄卡充值流水开票")
    @PostMapping("/invoiceApply")
    public ResponseData invoiceApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel) {
        // The body is serialized to JSON only for the log line; the model object passed on is the
        // same instance.
        log.info("RechargeInvoiceController invoiceApply params:{}", JSON.toJSONString(rechargeInvoiceModel));
        // No checks or mapping happen here, so a failed remote call surfaces as whatever the Feign
        // client returns or throws.
        return rechargeInvoiceServiceFeign.invoiceApply(rechargeInvoiceModel);
    }

    @ApiOperation("储蓄卡充值流水发票预览")
    @PostMapping("/queryApply")
    public ResponseData queryApply(@RequestBody RechargeInvoiceModel rechargeInvoiceModel) {
        // Preview follows the same log-and-forward path as invoiceApply, only calling queryApply
        // on the remote service.
        log.info("RechargeInvoiceController queryApply params:{}", JSON.toJSONString(rechargeInvoiceModel));
        return rechargeInvoiceServiceFeign.queryApply(rechargeInvoiceModel);
    }

}
