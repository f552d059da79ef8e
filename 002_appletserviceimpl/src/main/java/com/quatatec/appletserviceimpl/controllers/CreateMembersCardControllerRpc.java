/*
 * Publishes the member-card endpoints under membersCard. Each one is a thin POST wrapper that
 * hands its body or request parameters to CreateMembersCardService and returns that service's
 * ResponseData unchanged. Creating, activating and updating cards, generating QR codes, updating
 * points and registration info, and building card URLs all happen in the service. The controller
 * adds no checks or state of its own.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.CreateMembersCardService;
import com.quatatec.appletservice.models.bo.CreateMembersCardBO;
import com.quatatec.appletservice.models.bo.GenerateQrCode;
import com.quatatec.appletservice.models.bo.UpdateMemberInfo;
import com.quatatec.appletservice.models.bo.UpdateMembersCardBO;
import com.quatatec.appletservice.models.bo.WxInterfaceActivateBO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("membersCard")
public class CreateMembersCardControllerRpc {
    public static final Logger logger = LoggerFactory.getLogger(CreateMembersCardControllerRpc.class);
    @Autowired
    private CreateMembersCardService createMembersCardService;
    private static String WECHAT_TOKEN = "weixin";

    @ApiOperation(value = "创建会员卡")
    @PostMapping(value = "/createMembersCard")
    public ResponseData<String> createMembersCard(@RequestBody CreateMembersCardBO createMembersCardBO) {
        // Any required-field checks are left to the service; none happen here.
        return createMembersCardService.createMembersCard(createMembersCardBO);
    }

    @ApiOperation(value = "激活会员卡")
    @PostMapping(value = "/interfaceActivate")
    public ResponseData<String> interfaceActivate(@RequestBody WxInterfaceActivateBO wxInterfaceActivateBO) {
        // Activation goes through the same service, so the controller adds nothing beyond binding
        // the JSON body.
        return createMembersCardService.interfaceActivate(wxInterfaceActivateBO);
    }


    @ApiOperation(value = "更新会员卡")
    @PostMapping(value = "/updateMembersCard")
    public ResponseData<String> updateMembersCard(@RequestBody UpdateMembersCardBO updateMembersCardBO) {
        return createMembersCardService.updateMembersCard(updateMembersCardBO);
    }

    @ApiOperation(value = "生成二维码")
    @PostMapping(value = "/generateQrCode")
    public ResponseData<String> generateQrCode(@RequestBody GenerateQrCode generateQrCode) {
        return createMembersCardService.generateQrCode(generateQrCode);
    }


    @ApiOperation(value = "更新会员积分")
    @PostMapping(value = "/updateMemberIntegral")
    public ResponseData<String> updateMemberIntegral(@RequestBody UpdateMemberInfo updateMemberInfo) {
        return createMembersCardService.updateMemberIntegral(updateMemberInfo);
    }

    @ApiOperation(value = "更新注册信息")
    @PostMapping(value = "/updateMemberRegInfo")
    public ResponseData<String> updateMemberRegInfo(@RequestParam("cardId")String cardId,@RequestParam("sysBrandId")Long sysBrandId) {
        // Takes request parameters instead of a JSON body, so callers send cardId and sysBrandId
        // as query or form values.
        return createMembersCardService.updateMemberRegInfo(cardId,sysBrandId);
    }

    /**
     * All four parameters are required request parameters, so Spring rejects a request missing any
     * of them before the service is called.
     */
    @PostMapping(value = "/createMemberCardUrl")
    ResponseData<String> createMemberCardUrl(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId,
                                             @RequestParam("cardId") String cardId, @RequestParam("outStr") String outStr) {
        return createMembersCardService.createMemberCardUrl(sysCompanyId, sysBrandId, cardId, outStr);
    }

}
