/*
 * Exposes micro-page detail lookup for the applet: a GET with a microFitmentId is logged, then
 * forwarded unchanged to the fitment service RPC client, whose ResponseData is returned as is.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.fitmentservice.models.Rpc.AppletBrandMicroFitmentRpc;
import com.quatatec.fitmentservice.models.vo.AppletBrandMicroFitmentVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述：
 * 微页面
 *
 */
@RestController
@RequestMapping(value = "/microFitment")
public class MicroFitmentController {

    private final static Logger log = LoggerFactory.getLogger(MicroFitmentController.class);

    @Autowired
    private AppletBrandMicroFitmentRpc appletBrandMicroFitmentRpc;

    /**
     * The parameter is required, so Spring rejects a request without microFitmentId before this
     * method runs.
     */
    @RequestMapping(value = "/getById", method = {RequestMethod.GET})
    @ApiOperation(value = "微页面详情")
    public ResponseData<AppletBrandMicroFitmentVo> getById(@RequestParam(value = "microFitmentId") Long microFitmentId) {
        // The id is logged before the call, so each lookup leaves a trace even when the RPC fails
        // or returns an error code.
        log.info("MicroFitmentController#getById,microFitmentId:{}", microFitmentId);
        return appletBrandMicroFitmentRpc.getById(microFitmentId);
    }

}
