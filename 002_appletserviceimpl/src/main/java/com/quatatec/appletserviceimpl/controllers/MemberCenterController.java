/*
 * Exposes member centre endpoints for the applet, most of which forward their bound parameters,
 * and often the raw servlet request and response, to the member centre service.
 * getVerificationCode goes to the center stage RPC instead. queryExpireIntegral is the only
 * endpoint with its own logic. It resolves the logged-in member's card and returns expiring points
 * only when the requested card number matches that card.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MemberCenterService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.vo.AppletResourcesVO;
import com.quatatec.appletservice.models.vo.MemberBaseInfoVo;
import com.quatatec.centerstageservice.rpc.CenterStageServiceRpc;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.service.api.IntegralRecordApiService;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.vo.MemberExpireIntegralVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberCenter")
public class MemberCenterController {
    private static final Logger log = LoggerFactory.getLogger(MemberCenterController.class);

    /**
     * Public and static; only queryExpireIntegral writes through this logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(MemberCenterController.class);
    /**
     * Handles every endpoint here except getVerificationCode and queryExpireIntegral.
     */
    @Autowired
    private MemberCenterService memberCardService;

    @Autowired
    private CenterStageServiceRpc centerStageServiceRpc;

    @Autowired
    private IntegralRecordApiService integralRecordApiService;

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private LoginService loginService;

    /**
     * 查询特征页面信息
     * @param appletBrandMenberBo
     * @return
     */
    @RequestMapping(value = "/getBtfRel",method = RequestMethod.POST)
    public ResponseData<AppletBtfBo> getBtfRel(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request){
        // The servlet request goes to the service unchanged; nothing is read from it in this
        // method.
        return memberCardService.getBtfRel(appletBrandMenberBo,request);
    }

    @RequestMapping(value = "/getHomePage",method = RequestMethod.POST)
    public ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request, HttpServletResponse response){
        // Both servlet objects are forwarded as they are, leaving any reads or writes on them to
        // the service.
        return memberCardService.getHomePage(appletBrandMenberBo,request,response);
    }

    @RequestMapping(value = "/getSlideImg",method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<List<AppletResourcesVO>> getSlideImg(Long sysBrandId,String memberCode, HttpServletRequest request, HttpServletResponse response){
        // memberCode arrives as a plain parameter here rather than being resolved from the
        // session.
        return memberCardService.getSlideImg(sysBrandId,memberCode,request,response);
    }
    /**
     * 获取品牌首页皮肤风格
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/getTemplateInfo",method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<AppletBtfBo> getTemplateInfo(Long sysBrandId, HttpServletRequest request){
        return memberCardService.getTemplateInfo(sysBrandId,request);
    }
    /**
     * 完善会员信息
     * @param memberBaseInfoVo
     * @return
     */
    @PostMapping("/getMemberInfo")
    public ResponseData<MemberBaseInfoVo> getMemberInfo(MemberBaseInfoVo memberBaseInfoVo, HttpServletRequest httpServletRequest){
        // Bound from form or query fields rather than a JSON body, since the parameter has no
        // @RequestBody.
        return memberCardService.getMemberInfo(memberBaseInfoVo,httpServletRequest);
    }
    @PostMapping("/getVerificationCode")
    public ResponseData<String> getVerificationCode(@RequestParam("petCard")String petCard){
        // petCard is a required parameter, so Spring rejects a request that lacks it before this
        // method runs.
        return centerStageServiceRpc.getVerificationCode(petCard);
    }

    /**
     * 处理跟踪单保存信息
     * @param traceId
     * @param memberCode
     * @param request
     * @return
     */
    @PostMapping("/processTraceForStore")
    public ResponseData processTraceForStore(@RequestParam("traceId") String traceId, @RequestParam("memberCode") String memberCode, HttpServletRequest request) {
        // Both traceId and memberCode are required parameters; a request missing either never
        // reaches the service.
        return memberCardService.processTraceForStore(traceId, memberCode, request);
    }

    /**
     * 查询待失效积分
     * @param cardNo
     * @return
     */
    @PostMapping(value = "/queryExpireIntegral")
    public ResponseData<MemberExpireIntegralVo> queryExpireIntegral(@RequestParam("cardNo") String cardNo,HttpServletRequest httpServletRequest) {
        logger.info("MemberCenterController_queryExpireIntegral:cardNo:{}",cardNo);
        // The card is resolved from the session's member code, not from cardNo, so only the
        // logged-in member's own card can pass the check below.
        MemberCardLevelModel card = memberCardProgramApiService.queryMemberCardInfo(loginService.getMemberCode(httpServletRequest)).getData();
        // A missing card and a different number both yield the generic FAILED response; for
        // example, cardNo A100 against a session card A200 fails here.
        if (card == null || !cardNo.equals(card.getCardNo())) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        }
        // The points query uses the checked cardNo and returns the remote response directly.
        return integralRecordApiService.queryExpireIntegral(cardNo);
    }
}
