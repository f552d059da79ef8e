/*
 * Serves payment-password and SMS-code endpoints for the member tied to the "quatatecSessionId"
 * header, whose member code, appId and brand id are cached in Redis. Each handler checks the
 * values it needs, returns a coded error message when one is blank, and otherwise delegates to
 * PaymentPasswordService or LoginService. getSign returns a random uuid and stores the uppercased
 * MD5 of UUIDSIGN plus that uuid in Redis, while sendVerificationCode passes a client-supplied
 * sign and UUIDSIGN on to LoginService.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.PaymentPasswordService;
import com.quatatec.appletservice.models.vo.PaymentPasswordVo;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.connectorservice.util.MD5Util;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/paymentPassword",method = RequestMethod.POST)
public class PaymentPasswordController {
    @Autowired
    private PaymentPasswordService paymentPasswordService;
    @Autowired
    private LoginService loginService;
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    public static final Logger logger = LoggerFactory.getLogger(PaymentPasswordController.class);
    /**
     * The sign prefix is shared with UnionPayController, so both controllers hash with the same
     * prefix.
     */
    public  static final  String UUIDSIGN=UnionPayController.UUIDSIGN;
    @RequestMapping(value = "/maintainPassword" ,method = RequestMethod.POST)
    public ResponseData<String> maintainPassword(PaymentPasswordVo paymentPasswordVo, HttpServletRequest request) {
        ResponseData responseData=new ResponseData();
        String quatatecSessionId =request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode =redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A blank member code means the session is not logged in; the client receives code -100
        // with a generic "try again later" message.
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        paymentPasswordVo.setMemberCode(memberCode);
        String appId = redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        // An appId is required, while the brand id is optional: it is set on the VO only when
        // present, and the raw string is also passed to the service.
        if(StringUtils.isBlank(appId)){
            responseData.setMessage("appId 指标丢失");
            responseData.setCode(-100);
            return responseData;
        }
        String sysBrandId = redisTemplateService.stringGetStringByKey("sysBrandId"+quatatecSessionId);
        paymentPasswordVo.setAppId(appId);
        logger.info("memberCode={} appId={}",memberCode,appId);
        if(StringUtils.isNotEmpty(sysBrandId)){
            paymentPasswordVo.setBrandId(Long.valueOf(sysBrandId));
        }
        return paymentPasswordService.maintainPassword(paymentPasswordVo,sysBrandId);
    }


    @RequestMapping(value = "/sendVerificationCode" )
    public ResponseData<Integer> sendVerificationCode(String areaCode, String phone, String sign, HttpServletRequest request) {
        ResponseData responseData=new ResponseData();
        String quatatecSessionId =request.getHeader("quatatecSessionId");
        // Only a missing header is rejected here, with the positive code 100; a missing brand id
        // below yields -100.
        if(quatatecSessionId==null){
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        //获取品牌指标
        String sysBrandId= redisTemplateService.stringGetStringByKey(quatatecSessionId+"sysBrandId");
        if(StringUtils.isBlank(sysBrandId)){
            responseData.setMessage("品牌指标丢失");
            responseData.setCode(-100);
            return responseData;
        }
            return  loginService.sendVerificationCode(sign,UUIDSIGN,phone,sysBrandId ,areaCode);
    }


    @RequestMapping(value = "/searchPhone" )
    public ResponseData<Integer> searchPhone( HttpServletRequest request) {
        ResponseData responseData=new ResponseData();
        String quatatecSessionId =request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode =redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return  paymentPasswordService.searchPhone(memberCode);
    }
    @RequestMapping(value = "/deletePhoneCode" )
    public ResponseData<Integer> deletePhoneCode(String phone, String sysBrandId) {
        ResponseData responseData=new ResponseData();
        // Removes the cached entry keyed by phone, "intCount_new" and brand id, and always replies
        // with an empty ResponseData.
        redisTemplateService.deleteFromRedis(phone+"intCount_new"+sysBrandId);
        return responseData;
    }

    @RequestMapping("/getSign" )
    public ResponseData<String> getSign() {
        ResponseData responseData=new ResponseData();
        String uuid= UUIDUtils.getUUID();
        // The client receives only the uuid. The sign, the MD5 of UUIDSIGN followed by the uuid,
        // is kept server-side in Redis as an uppercase key with UUIDSIGN as its value and an
        // expiry.
        String sign= MD5Util.md5Encode(UUIDSIGN + uuid);
        logger.info("调用验签生成的uuid串={}  生成的验签={}",uuid,sign);
        //存到redis，带过期时间
        redisTemplateService.stringSetValueAndExpireTime(sign.toUpperCase(),UUIDSIGN,3600000L);
        responseData.setData(uuid);
        return responseData;
    }

}
