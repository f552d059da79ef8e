/*
 * Looks up the data behind a short-link code for the mini-program jump page. It passes the
 * required shortchainCode query parameter to ShortchainService and returns that service's response
 * unchanged.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.ShortchainService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 小程序跳转页
 */
@RestController
@RequestMapping("/shortchain")
@Api(tags ="小程序跳转页")
public class ShortchainController {
    private static final Logger log = LoggerFactory.getLogger(ShortchainController.class);

    @Autowired
    private ShortchainService ShortchainService;
    @RequestMapping(value = "/getMapByShortchainCode", method = RequestMethod.GET)
    @ApiOperation(value = "小程序跳转页获取数据")
    public ResponseData getMapByShortchainCode(@RequestParam String shortchainCode) {
        log.info("进入ShortchainController层---getMapByShortchainCode()方法   参数：shortchainCode=" + shortchainCode);
        // ShortchainService here names the injected field, not the interface, because Java
        // resolves a simple name to a variable in scope before a type; a request without
        // shortchainCode is rejected by Spring before this runs.
        ResponseData<Map<String,Object>>  responseData = ShortchainService.selectByShortchainCode(shortchainCode);
        return responseData;
    }
}
