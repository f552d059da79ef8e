/*
 * Serves GET brand/getExcludeMasterCardBrandList, which checks that a session header and a company
 * id are present and then returns BrandService's brand list for that company.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("brand")
public class BrandController {
    private static final Logger log = LoggerFactory.getLogger(BrandController.class);
    @Autowired
    private BrandService brandService;

    @RequestMapping(value = "/getExcludeMasterCardBrandList",method = RequestMethod.GET)
    public ResponseData<List<SysBrandPo>> getExcludeMasterCardBrandList(HttpServletRequest request,Long sysCompanyId) {
        // The session header is only checked for presence here, not looked up in Redis.
        ResponseData responseData=new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // A missing sysCompanyId returns a response with only a message set, so BrandService is
        // called only when both inputs are present.
        if(sysCompanyId==null){
            responseData.setMessage("企业id为空");
            return responseData;
        }

        return brandService.getExcludeMasterCardBrandList(sysCompanyId);
    }

}
