/*
 * Exposes member-level and privilege lookups for a brand over HTTP. Each handler hands its single
 * id to MemberPrivilegeService and returns that service's ResponseData unchanged. The level-list
 * and privileges-by-level handlers check for a null id before calling the service;
 * getMemberPrivilegeAll forwards its id without that check.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.MemberPrivilegeService;
import com.quatatec.appletservice.models.bo.AppletVipCardBo;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/memberPrivilege")
public class MemberPrivilegeController {

    @Autowired
    private MemberPrivilegeService memberPrivilegeService;

    /**
     *查询品牌下所有等级
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/getMemberPrivilege", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<List<AppletVipCardBo>> getMemberPrivilege(Long sysBrandId) {
        // Created before the check so the null branch has something to return. That reply carries
        // only the upgrade message, with no code and no data set.
        ResponseData responseData=new ResponseData();
        if (sysBrandId == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        return memberPrivilegeService.getMemberPrivilege(sysBrandId);
    }
    /**
     *查询等级下所有权益
     * @param appletVipCardId
     * @return
     */
    @RequestMapping(value = "/getMemberPrivilegebyGrder", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegebyGrder(Long appletVipCardId) {
        // Same early return as getMemberPrivilege, applied to the level id.
        ResponseData responseData=new ResponseData();
        if (appletVipCardId == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        return memberPrivilegeService.getMemberPrivilegebyGrder(appletVipCardId);
    }

    /**
     * 查看所有权益
     * @param appletVipPrivilegeId
     * @return
     */
    @RequestMapping(value = "/getMemberPrivilegeAll", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegeAll(Long appletVipPrivilegeId) {
        // A missing request parameter binds to null for a Long, and that null is passed to the
        // service as is.
        return memberPrivilegeService.getMemberPrivilegeAll(appletVipPrivilegeId);
    }

}
