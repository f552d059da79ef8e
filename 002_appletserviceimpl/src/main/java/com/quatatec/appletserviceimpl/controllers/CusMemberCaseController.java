/*
 * Exposes two GET endpoints under /memberCaseApi that pass patient case queries straight to
 * CusMembersCaseServiceFeign and return its ResponseData unchanged, with no checks or mapping of
 * their own.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.facade.interfaces.CusMembersCaseServiceFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberCaseApi")
public class CusMemberCaseController {

    private static final Logger log = LoggerFactory.getLogger(CusMemberCaseController.class);

    @Autowired
    private CusMembersCaseServiceFeign cusMembersCaseServiceFeign;

    @ApiOperation("查询病人病例列表")
    @GetMapping("/queryCaseList")
    ResponseData<JSONArray> queryCaseList(@RequestParam String memberCode,@RequestParam Long brandId) {
        return cusMembersCaseServiceFeign.queryCaseList(memberCode,brandId);
    }

    @ApiOperation("查询病人病例详情")
    @GetMapping("/queryCaseDetail")
    ResponseData<JSONObject> queryCaseDetail(@RequestParam(required=false)String id, @RequestParam(required=false)String phone, @RequestParam(required=false)String userCardNo){
        ResponseData<JSONObject> caseDetail = cusMembersCaseServiceFeign.queryCaseDetail(id,phone,userCardNo);
        return caseDetail;
    }
}
