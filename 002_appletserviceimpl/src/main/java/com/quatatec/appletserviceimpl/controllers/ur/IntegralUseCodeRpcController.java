/*
 * Relays a request for a new points-use code from the official-account and mini-program front ends
 * to the integral-use-code Feign client. The JSON body goes through as received, and the remote
 * response comes back as is.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.facade.interfaces.IntegralUseCodeServiceFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * UR会员中心-积分使用码
 *
 */
@Api(tags = "积分使用码")
@RequestMapping("/ur/integralUseCode")
@RestController
public class IntegralUseCodeRpcController {
    private static final Logger log = LoggerFactory.getLogger(IntegralUseCodeRpcController.class);

    /**
     * Feign client that creates the code; this controller keeps no state between calls.
     */
    @Autowired
    private IntegralUseCodeServiceFeign integralUseCodeServiceFeign;

    /**
     * 获取生成新的积分使用码
     * @param params
     */
    @ApiOperation(
        value = "获取生成新的积分使用码",
        notes = "UR公众号、小程序使用此功能")
    @ApiImplicitParams(
        @ApiImplicitParam(name = "offCardNo", value = "线下卡号", required = true, example = "UR1231512"))
    @PostMapping("/addNewCode")
    public ResponseData addNewCode(@RequestBody JSONObject params) {
        params.getString("offCardNo");

        // The whole JSON object is forwarded unchanged, including offCardNo and any other keys the
        // caller sent. Unlike the storage-card controllers, this handler adds no member identity
        // from the login context.
        return integralUseCodeServiceFeign.addNewCode(params);
    }
}
