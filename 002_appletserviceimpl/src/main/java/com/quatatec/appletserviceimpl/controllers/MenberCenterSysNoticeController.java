/*
 * Serves the member-center system maintenance notice for a brand over GET. Once the request
 * carries a quatatecSessionId header, the brand id is passed straight to the members facade
 * service and its response is returned. The handler only checks that the header exists and does
 * not resolve a member from it.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.members.facade.service.qywxapi.SysMaintenanceNoticeApiService;
import com.quatatec.members.facade.vo.SysMaintenanceNoticeVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/maintenanceNotice")
public class MenberCenterSysNoticeController {

    @Autowired
    private SysMaintenanceNoticeApiService sysMaintenanceNoticeApiService;

    /**
     * 【会员中心】根据品牌获取系统维护公告
     * @param brandId
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectNoticeByBrandId", method = {RequestMethod.GET})
    public ResponseData<SysMaintenanceNoticeVo> selectNoticeByBrandId(Long brandId, HttpServletRequest request){
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a missing header is rejected; an empty value still passes. The early response has
        // only its message set, with no code.
        if(quatatecSessionId == null){
            responseData.setMessage("没有获取到bizvaneSessionId");
           return responseData;
        }
        return sysMaintenanceNoticeApiService.selectNoticeByBrandId(brandId);
    }

}
