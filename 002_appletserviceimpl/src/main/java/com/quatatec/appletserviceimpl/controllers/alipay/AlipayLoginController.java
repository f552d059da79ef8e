/*
 * Exposes the Alipay mini-program login endpoints under /alipayUser. One endpoint resolves the
 * brand id that is configured for an Alipay app id, using the Alipay public-account Feign client.
 * The other two pass a login code and app id, or a registration form, to AlipayLoginService. When
 * that service throws, the endpoint returns a ResponseData with code 100 and the exception
 * message. The controller keeps no request state of its own; it only holds the injected clients
 * and a logger.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import com.quatatec.alipayfacade.interfaces.AlipayPublicServiceFeign;
import com.quatatec.alipayfacade.models.po.AlipayPublicPo;
import com.quatatec.appletservice.interfaces.alipay.AlipayLoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.vo.AlipayMbrRegisterRequestVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = {"支付宝小程序登录接口"})
@RestController
@RequestMapping("/alipayUser")
public class AlipayLoginController {

    // Handles the actual login lookup, member initialisation and card opening; this controller
    // only delegates to it.
    @Autowired
    private AlipayLoginService alipayLoginService;

    // Maps an Alipay app id to its stored public-account record, which carries the system brand
    // id.
    @Autowired
    private AlipayPublicServiceFeign alipayPublicServiceFeign;

    public static final Logger logger = LoggerFactory.getLogger(AlipayLoginController.class);


    /**
     * <p>Title: getBrandIdByAppId</p>
     *获取品牌id
     * @param appId
     * @return
     */
    @RequestMapping("/getBrandIdByAppId")
    public ResponseData<Long> getBrandIdByAppId(String appId){
        logger.info("getBrandIdByAppId appid:{}",appId);
        ResponseData<Long> responseData = new ResponseData<>();
        // appId is bound from the request parameter of the same name and may be null when the
        // caller omits it.
        ResponseData<AlipayPublicPo> alipayPublic = alipayPublicServiceFeign.getAlipayPublicByAppid(appId);

        // If the lookup yields no data, the response goes back with its data unset and no error
        // code, so callers must check for a null brand id.
        if(alipayPublic.getData() != null){
            Long sysBrandId = alipayPublic.getData().getSysBrandId();
            logger.info("getBrandIdByAppId sysBrandId={}",sysBrandId);
            responseData.setData(sysBrandId);
        }
        return  responseData;
    }

    /**
     * 获取用户信息和初始化用户信息
     *
     * @param code
     * @param appid
     * @return
     */
    @ApiOperation(value = "byCodeNew新接口", notes = "byCodeNew新接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "code", required = true),
            @ApiImplicitParam(name = "appid", value = "appid", required = true)
    })
    @GetMapping("/getUserInfobyCode")
    public ResponseData<AppletBrandMenberBo> getUserInfobyCode(@RequestParam(value = "code") String code,
                                                               @RequestParam(value = "appid") String appid) {
        // Every exception from the service, checked or runtime, becomes code 100 with its message
        // instead of reaching Spring's error handling.
        try {
            return alipayLoginService.getUserInfobyCode(code, appid);
        } catch (Exception e) {
            return new ResponseData(100, e.getMessage());
        }
    }

    /**
     * 获取会员信息并开卡
     *
     * @param wxMbrRegisteRequestVo
     * @return
     */
    @ApiOperation(value = "byCodeNew新接口", notes = "byCodeNew新接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appid", value = "appid", required = true),
            @ApiImplicitParam(name = "code", value = "code", required = true),
            @ApiImplicitParam(name = "phone", value = "phone", required = true),
            @ApiImplicitParam(name = "avatar", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "gender", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "nickName", value = "userInfoData", required = true),
            @ApiImplicitParam(name = "oderMemberCode", value = "oderMemberCode", example = "注册时有推荐人时传入"),
            @ApiImplicitParam(name = "activityNo", value = "activityNo", example = "活动开卡时传入"),
            @ApiImplicitParam(name = "mktTaskId", value = "mktTaskId", example = "邀请开卡时传入")
    })
    @PostMapping("/getMbrAndOpenCard")
    public ResponseData<AppletBrandMenberBo> getMbrAndOpenCard(HttpServletRequest request, AlipayMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        // The same catch-all as above applies: any failure here or in the service is reported as
        // code 100 with the exception message.
        try {
            // Mini-program clients can send the literal text "null" for optional fields. Here it
            // is compared case-insensitively and replaced by a real null, so oderMemberCode="NULL"
            // is treated as registering without a referrer.
            if ("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getOderMemberCode())) {
                wxMbrRegisteRequestVo.setOderMemberCode(null);
            }
            if ("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getMktTaskId())) {
                wxMbrRegisteRequestVo.setMktTaskId(null);
            }
            if ("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getActivityNo())) {
                wxMbrRegisteRequestVo.setActivityNo(null);
            }
            // activityOrdersNo is not listed in the Swagger parameters, but it receives the same
            // "null"-text normalisation as the documented optional fields.
            if ("null".equalsIgnoreCase(wxMbrRegisteRequestVo.getActivityOrdersNo())) {
                wxMbrRegisteRequestVo.setActivityOrdersNo(null);
            }
            return alipayLoginService.getMbrAndOpenCard(request, wxMbrRegisteRequestVo);
        } catch (Exception e) {
            return new ResponseData(100, e.getMessage());
        }
    }

}
