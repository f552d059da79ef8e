/*
 * Handles both sides of a member points transfer: a giver submits points under a transfer serial
 * number, and a receiver claims them by that number. Each endpoint reads the quatatecSessionId
 * header and looks up the member code stored in Redis under that id plus "memberCode". It writes
 * that code onto the model as giver or receiver, checks the required fields, then calls the
 * transfer service. Failures return code FAILED, or -100 when the session has no member code.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.members.facade.models.MbrIntegralTransferModel;
import com.quatatec.members.facade.service.api.MemberIntegralTransferService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "会员积分转赠接口")
@RestController
@RequestMapping(value = "/memberIntegralTransfer")
public class MemberIntegralTransferController {
    private static final Logger log = LoggerFactory.getLogger(MemberIntegralTransferController.class);
    @Autowired
    MemberIntegralTransferService transferService;
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;

    @ApiOperation(value = "提交积分转赠信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "transferIntegral", dataType = "Long", value = "转赠积分", paramType = "form", required = true),
            @ApiImplicitParam(name = "integralTransferCode", dataType = "String", value = "转赠流水号", paramType = "form", required = true)
    })
    @PostMapping(value = "/addIntegralTransfer")
    public ResponseData<String> addIntegralTransfer(MbrIntegralTransferModel model, HttpServletRequest request){
        log.info("MemberIntegralTransferController addIntegralTransfer param: model:{}", model.toString());

        // Preset to FAILED so each early return below only needs to set a message.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        String quatatecSessionId=request.getHeader("quatatecSessionId");
        // Only a missing header is rejected; an empty header still goes on to the Redis lookup.
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        // The giver comes from the session, so any transferMemberCode sent by the client is
        // overwritten below.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+ "memberCode");

        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            // -100 marks an unknown session apart from the other failures, which keep the FAILED
            // code.
            responseData.setCode(-100);
            return responseData;
        }

        model.setTransferMemberCode(memberCode);

        // This can still fail after the set when Redis holds an empty string, since isEmpty treats
        // "" as empty.
        if(StringUtils.isEmpty(model.getTransferMemberCode())){
            responseData.setMessage("转赠方会员code不允许为空");
            return responseData;
        }
        if(StringUtils.isEmpty(model.getIntegralTransferCode())){
            responseData.setMessage("转赠流水号不允许为空");
            return responseData;
        }
        if(model.getTransferIntegral()==null){
            responseData.setMessage("转赠积分不允许为空");
            return responseData;
        }
        // Zero and negative amounts are refused, so 0 or -5 stop here while 1 passes to the
        // service.
        if(model.getTransferIntegral()<=0){
            responseData.setMessage("转赠积分必须大于0");
            return responseData;
        }

        return transferService.addIntegralTransfer(model);
    }


    @ApiOperation(value = "积分领取")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "integralTransferCode", dataType = "String", value = "会员积分转赠流水号", paramType = "form", required = true)
    })
    @PostMapping(value = "/integralRecipient")
    public ResponseData<String> integralRecipient(MbrIntegralTransferModel model, HttpServletRequest request){
        log.info("MemberIntegralTransferController integralRecipient param: model:{}", model.toString());
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());

        String quatatecSessionId=request.getHeader("quatatecSessionId");
        if(quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+ "memberCode");

        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        // The receiver likewise comes from the session, replacing any recipient code supplied by
        // the client.
        model.setRecipientMemberCode(memberCode);

        if(StringUtils.isEmpty(model.getRecipientMemberCode())){
            responseData.setMessage("受赠方会员code不允许为空");
            return responseData;
        }
        // Only the serial number is checked on this side; no amount is needed to claim.
        if(StringUtils.isEmpty(model.getIntegralTransferCode())){
            responseData.setMessage("积分转赠流水号不允许为空");
            return responseData;
        }
        // No lookup of the transfer record is done in this method; the service response is
        // returned unchanged.
        return transferService.integralRecipient(model);
    }

}
