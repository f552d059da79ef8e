/*
 * Login, card-opening and club-join endpoints that pass request data to VGLoginService or
 * VGInitService. The two card-opening endpoints turn any exception into a ResponseData with code
 * 100 and the exception message. autoJoinClub tags the request with a fresh UUID and reads the
 * session id from the bound request object rather than a header. It then resolves the member code
 * from Redis and builds a request-header object through OptionUtils before calling the service.
 * initChild passes the company, brand and session headers to VGInitService and reports the success
 * code if no exception is thrown.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.quatatec.appletservice.interfaces.vg.VGInitService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.vo.vg.OpenCard23NewYearActVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVoFor23ActVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "登录接口")
@RestController
@RequestMapping(value = "/vgUser")
public class VGLoginController {
    private static final Logger log= LoggerFactory.getLogger(VGLoginController.class);

   @Autowired
    private VGLoginService vgLoginService;
    @Autowired
    private VGInitService vgInitService;
    /**
     * Builds a VGRequestHeaderVo from a member code; used by autoJoinClub.
     */
    @Autowired
    private OptionUtils optionUtils;
    @Autowired
    private RedisTemplateService<String,String> redisTemplateService;

    @ApiOperation(value = "byCodeNew新接口",notes = "byCodeNew新接口")
    @ApiImplicitParams({
     @ApiImplicitParam(name = "appid", value = "appid", required = true),
 @ApiImplicitParam(name = "code", value = "code", required = true),
 @ApiImplicitParam(name = "phone", value = "phone", required = true),
 @ApiImplicitParam(name = "avatar", value = "userInfoData", required = true),
 @ApiImplicitParam(name = "gender", value = "userInfoData", required = true),
 @ApiImplicitParam(name = "nickName", value = "userInfoData", required = true),
 @ApiImplicitParam(name = "oderMemberCode", value = "oderMemberCode", example = "注册时有推荐人时传入"),
 @ApiImplicitParam(name = "activityNo", value = "activityNo", example = "活动开卡时传入"),
 @ApiImplicitParam(name = "mktTaskId", value = "mktTaskId", example = "邀请开卡时传入"),
    })
    @PostMapping("/getMbrAndOpenCard")
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request,VGMbrRegisterRequestVo wxMbrRegisteRequestVo)
    {
        // Every exception becomes code 100 carrying its message, so callers see a response and
        // never an error status; a message-less exception yields a null message.
        try {
            return vgLoginService.getMbrAndOpenCard(request,wxMbrRegisteRequestVo);
        } catch (Exception e) {
            return new ResponseData(100, e.getMessage());
        }
    }

    @ApiOperation(value = "byCodeNew新接口",notes = "byCodeNew新接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appid", value = "appid", required = true),
            @ApiImplicitParam(name = "code", value = "code", required = true),
            @ApiImplicitParam(name = "phone", value = "phone", required = true),
            @ApiImplicitParam(name = "avatar", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "gender", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "nickName", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "oderMemberCode", value = "oderMemberCode", example = "注册时有推荐人时传入"),
            @ApiImplicitParam(name = "activityNo", value = "activityNo", example = "活动开卡时传入"),
            @ApiImplicitParam(name = "mktTaskId", value = "mktTaskId", example = "邀请开卡时传入"),
    })
    @PostMapping("/openCard23NewYearAct")
    public ResponseData<OpenCard23NewYearActVo> openCard23NewYearAct(HttpServletRequest request, VGMbrRegisterRequestVoFor23ActVo wxMbrRegisteRequestVo)
    {
        try {
            return vgLoginService.openCard23NewYearAct(request,wxMbrRegisteRequestVo);
        } catch (Exception e) {
            return new ResponseData(100, e.getMessage());
        }
    }


    @PostMapping("/autoJoinClub")
    public ResponseData<AppletBrandMenberBo> autoJoinClub(HttpServletRequest request, VGMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        // One UUID per call is logged here and set on the VO, linking this log line to the request
        // the service receives.
        String uuid = UUIDUtils.getUUID();
        log.info("autoJoinClub#uid:{}",uuid);
        VGRequestHeaderVo requestHeader;
        try {
            wxMbrRegisteRequestVo.setAutoJoinClubUUID(uuid);
            // The session id comes from the bound request parameters, not the quatatecSessionId
            // header the other controllers read.
            String quatatecSessionId = wxMbrRegisteRequestVo.getQuatatecSessionId();
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            // The member code from Redis, keyed as session id plus "memberCode", goes to
            // OptionUtils unchecked.
            requestHeader = optionUtils.getRequestHeader(memberCode);
            vgLoginService.autoJoinClub(requestHeader,wxMbrRegisteRequestVo);
        } catch (Exception e) {
            return new ResponseData(100, e.getMessage());
        }
        return new ResponseData();
    }

    @PostMapping("/initChild")
    public ResponseData initChild(HttpServletRequest request){
        ResponseData<Object> objectResponseData = new ResponseData<>();
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // The session header goes to the init service as read, without an emptiness check.
        vgInitService.initChildBrandQuatatecSessionId(sysCompanyId,sysBrandId,quatatecSessionId);
        // Success code and message are set after the init call returns, so they report only that
        // it threw nothing.
        objectResponseData.setCode(SysResponseEnum.SUCCESS.getCode());
        objectResponseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return objectResponseData;
    }
}
