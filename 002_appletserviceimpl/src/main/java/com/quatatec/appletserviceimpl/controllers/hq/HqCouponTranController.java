/*
 * Exposes HQ coupon-card conversion endpoints: a reminder text, a card-number check and a
 * recharge. Each endpoint identifies the member through LoginService, delegates to
 * HqCouponTranService and returns that service's ResponseData unchanged. The first two ask
 * LoginService for the whole member resource object without passing any request argument. The
 * recharge asks LoginService for the member code from the servlet request.
 */
package com.quatatec.appletserviceimpl.controllers.hq;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.hq.HqCouponTranService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.HqCouponRechargeRequestVO;
import com.quatatec.appletservice.models.vo.HqCouponTranDescResponseVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "HQ券转换")
@RequestMapping(value = "/hq/couponTran")
@RestController
public class HqCouponTranController {
    private final static Logger log = LoggerFactory.getLogger(HqCouponTranController.class);

    @Autowired
    private LoginService loginService;
    @Autowired
    private HqCouponTranService hqCouponTranService;

    @PostMapping(value = "/getReminder")
    public ResponseData<HqCouponTranDescResponseVO> getReminder(){
        log.info("enter HqCouponTranController getReminder");
        // The member context is resolved entirely inside LoginService and handed on whole to the
        // service.
        MemberResoucreBO memberResoucreBO = loginService.getMemberResourceBO();
        return hqCouponTranService.getReminder(memberResoucreBO);
    }

    @PostMapping(value = "/couponCardCheck")
    public ResponseData<HqCouponTranResponseVO> couponCardCheck(@RequestParam("cardNum") String cardNum){
        log.info("enter HqCouponTranController couponCardCheck param:{}",cardNum);
        MemberResoucreBO memberResoucreBO = loginService.getMemberResourceBO();
        HqCouponTranRequestVO hqCouponTranRequestVO = new HqCouponTranRequestVO();
        // The brand comes from the logged-in member, so the client supplies only the card number.
        hqCouponTranRequestVO.setBrandId(memberResoucreBO.getBrandId());
        hqCouponTranRequestVO.setCardNum(cardNum);
        return hqCouponTranService.couponCardCheck(hqCouponTranRequestVO);
    }

    @PostMapping(value = "/couponCardRecharge")
    public ResponseData couponCardRecharge(@RequestBody HqCouponRechargeRequestVO hqCouponRechargeRequestVO, HttpServletRequest request){
        log.info("enter HqCouponTranController couponCardRecharge param:{}", JacksonUtil.bean2Json(hqCouponRechargeRequestVO));
        // Any member code sent in the JSON body is replaced by the code LoginService resolves from
        // the request, before the service sees it.
        hqCouponRechargeRequestVO.setMemberCode(loginService.getMemberCode(request));
        return hqCouponTranService.couponCardRecharge(hqCouponRechargeRequestVO);
    }
}
