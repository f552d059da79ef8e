/*
 * Group home-page endpoints that identify the member by the quatatecSessionId header and pass the
 * member code on. The code is read from Redis under the session id plus "memberCode". It then goes
 * to the remote coupon client, to the popup service, or into the task-check body. A missing
 * session header returns a ResponseData carrying only a message, before any Redis or service call.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletserviceimpl.impl.vg.VGGroupHomePageServiceImpl;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "集团首页接口")
@RestController
@RequestMapping(value = "/vgGroupHomePage")
public class VGGroupHomePageController {
    private static final Logger log = LoggerFactory.getLogger(VGGroupHomePageController.class);
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    /**
     * Remote coupon query client; its response is returned to the caller as is.
     */
    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;
    @Autowired
    private VGGroupHomePageServiceImpl vgGroupHomePageService;

    /**
     * The member code used is the one resolved from the session, not a request parameter.
     */
    @ApiImplicitParams({@ApiImplicitParam(name = "memberCode", value = "memberCode", required = true)
    })
    @GetMapping("/getMembersGroupCouponsCount")
    public ResponseData getMembersGroupCoupons(HttpServletRequest request) {
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        // StringUtils.isEmpty covers both a missing header and an empty value.
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        // Same key scheme as the other endpoints: session id followed by "memberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        log.info("VGGroupHomePageController#getMembersGroupPoints#memberCode:{}", memberCode);
        return couponQueryServiceFeign.vgGetMemberCoupons(memberCode);
    }

    @ApiImplicitParams({@ApiImplicitParam(name = "memberCode", value = "memberCode", required = true)
    })
    @GetMapping("/getPopupForMemberCode")
    public ResponseData getPopupForMemberCode(HttpServletRequest request) {
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        log.info("VGGroupHomePageController#getPopupForMemberCode#memberCode:{}", memberCode);
        // The popup service result is returned unchanged.
        return vgGroupHomePageService.getPopupForMemberCode(memberCode);
    }


    @PostMapping("/checkTaskFinished")
    public ResponseData<AppletBrandFunctionBo> checkTaskFinished(@RequestBody AppletBrandFunctionBo appletBrandFunctionBo, HttpServletRequest request) {
        ResponseData<AppletBrandFunctionBo> result = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // Overwrites any oderMemberCode sent in the body with the session's member code, so the
        // check always runs for the logged-in member.
        appletBrandFunctionBo.setOderMemberCode(memberCode);
        // Logged after the overwrite, so the JSON shows the member code actually used.
        log.info("VGGroupHomePageController#checkTaskFinished#appletBrandFunctionBo:{}", JSON.toJSONString(appletBrandFunctionBo));
        result.setData(vgGroupHomePageService.checkTaskFinished(appletBrandFunctionBo));
        return result;
    }
}
