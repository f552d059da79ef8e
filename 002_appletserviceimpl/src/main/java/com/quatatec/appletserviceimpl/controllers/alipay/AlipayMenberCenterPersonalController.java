/*
 * Lets a logged-in Alipay mini-program member edit profile properties, either one at a time or as
 * a batch. Both endpoints follow the same path. They read the quatatecSessionId header and resolve
 * the app id from Redis under "getAppId" plus the session id. They then fetch the brand and
 * company ids through the Alipay public-account client and read the member code from Redis under
 * the session id plus "memberCode". These identifiers are stamped onto the update object before
 * WxAppletApiService writes it. When the write returns code 0, the changed property codes are
 * handed to designatedPerfectData together with the session id.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.alipayfacade.interfaces.AlipayPublicServiceFeign;
import com.quatatec.alipayfacade.models.po.AlipayPublicPo;
import com.quatatec.appletservice.interfaces.MenberCenterPersonalService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletserviceimpl.utils.HttpClient;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.ExtendPropertyFormVO;
import com.quatatec.members.facade.vo.ExtendPropertySingleVO;
import com.quatatec.members.facade.vo.ExtendPropertyValueVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Description: 会员中心-个人中心</p>
 */
@RestController
@RequestMapping("/alipayMenberCenterPersonal")
public class AlipayMenberCenterPersonalController {
    /**
     * Performs the actual member property writes for both endpoints.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private MenberCenterPersonalService menberCenterPersonalService;

    /**
     * Holds the per-session app id and member code, plus phone verification codes keyed by phone
     * number.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private AlipayPublicServiceFeign alipayPublicServiceFeign;

    @Autowired
    HttpClient httpClient;

    @Value("${admin.mall.userAddress.domain}")
    private String domain;
    private final String methodName = "/getDefault?mbrMemberId=";
    public static final Logger logger = LoggerFactory.getLogger(AlipayMenberCenterPersonalController.class);


    /**
     * <p>Title: updateBaseAndExtendPropertyValue</p>
     * <p>Description: 更新单个属性</p>
     *
     * @param extendPropertyValueVO 传入新值和属性code
     * @param code 修改手机号时的验证码
     * @param request
     */
    @RequestMapping(value = "/updateBaseAndExtendPropertyValue", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> updateBaseAndExtendPropertyValue(ExtendPropertyValueVO extendPropertyValueVO,
                                                                          String code, HttpServletRequest request) {
        // Kept raw so the early-return branches can set only a message; on those paths the code
        // stays at whatever ResponseData defaults to.
        ResponseData responseData = new ResponseData();

        String quatatecSessionId= request.getHeader("quatatecSessionId");
        // A request without the session header cannot be tied to a member, so the user is told to
        // log out and sign in again.
        if (quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        logger.info("更改个人资料入参={}", JSON.toJSONString(extendPropertyValueVO));
        logger.info("入参code={}",code);

        String appid = redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        if (appid==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        ResponseData<AlipayPublicPo> alipayPublicByAppid = alipayPublicServiceFeign.getAlipayPublicByAppid(appid);

        Long sysBrandId = alipayPublicByAppid.getData().getSysBrandId();
        Long sysCompanyId=alipayPublicByAppid.getData().getSysCompanyId();
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        // The property name the server holds for this member and code takes priority over the
        // client-supplied name, which is used only when the server returns null.
        String serverName = menberCenterPersonalService.getServerPropertyName(memberCode, sysBrandId, extendPropertyValueVO.getPropertyCode());
        String pName = serverName != null ? serverName : extendPropertyValueVO.getPropertyName();


        logger.info("extendPropertyValueVO.getPropertyValue()={}",extendPropertyValueVO.getPropertyValue());
        // 修改手机号时校验前端传入的验证码是否和redis里一致
        String redisCode = redisTemplateService.stringGetStringByKey(extendPropertyValueVO.getPropertyValue());
        // Verification applies only when the resolved name is exactly "手机". The stored code was
        // looked up under the new value itself, so an expired key gives null and fails like a
        // wrong code.
        if ("手机".equals(pName)){
            if (code==null || !code.equals(redisCode)){
                responseData.setMessage("验证码超时或者输入错误");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }

        // Member, brand and company come from the session and the app record, overwriting anything
        // the client put in the object.
        extendPropertyValueVO.setMemberCode(memberCode);
        extendPropertyValueVO.setBrandId(sysBrandId);
        extendPropertyValueVO.setSysCompanyId(sysCompanyId);

        ResponseData extendPropertyValue = wxAppletApiService.updateBaseAndExtendPropertyValue(extendPropertyValueVO);

        // Code 0 from the member API means the write succeeded; any other code is reported as a
        // generic failure.
        if(extendPropertyValue.getCode()==0){
            AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
            appletBrandMenberBo.setMemberCode(memberCode);
            appletBrandMenberBo.setSysBrandId(sysBrandId);
            appletBrandMenberBo.setPropertyCode(extendPropertyValueVO.getPropertyCode());
            // Company id is copied only when the app record has one, leaving the business object's
            // own value untouched otherwise.
            if (sysCompanyId!=null){
                appletBrandMenberBo.setSysCompanyId(sysCompanyId);
            }
            menberCenterPersonalService.designatedPerfectData(appletBrandMenberBo,quatatecSessionId);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * <p>Title: updatePropertyValueForm</p>
     * <p>Description: 多项属性修改</p>
     *
     * @param extendPropertySingleVOList
     * @param request
     */
    @RequestMapping(value = "/updatePropertyValueForm", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> updatePropertyValueForm(String extendPropertySingleVOList,
                                                                 HttpServletRequest request) {
        // The JSON array is parsed before any session check, so malformed input fails here even
        // for a request with no session.
        ExtendPropertyFormVO extendPropertyFormVO = new ExtendPropertyFormVO();
        List<ExtendPropertySingleVO> eList = JSONObject.parseArray(extendPropertySingleVOList, ExtendPropertySingleVO.class);
        logger.info("解析后的list = {}", JSON.toJSONString(eList));
        extendPropertyFormVO.setExtendPropertySingleVOList(eList);

        ResponseData responseData = new ResponseData();

        String quatatecSessionId= request.getHeader("quatatecSessionId");
        if (quatatecSessionId==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        logger.info("更改个人资料入参（多项）={}", JSON.toJSONString(extendPropertyFormVO));

        // Same session resolution as the single-property endpoint, with the same relogin message
        // when the session header or the app id is missing.
        String appid = redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        if (appid==null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        ResponseData<AlipayPublicPo> alipayPublicByAppid = alipayPublicServiceFeign.getAlipayPublicByAppid(appid);

        Long sysBrandId = alipayPublicByAppid.getData().getSysBrandId();
        Long sysCompanyId=alipayPublicByAppid.getData().getSysCompanyId();

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");

        logger.info("更改个人资料入参（多项）#memberCode:{}",memberCode);

        extendPropertyFormVO.setBrandId(sysBrandId);
        extendPropertyFormVO.setSysCompanyId(sysCompanyId);
        extendPropertyFormVO.setMemberCode(memberCode);
        StringBuilder code=new StringBuilder();
        // Collects the codes of entries with a non-empty value, each with a leading comma. For
        // example, A="x", B="" and C="y" build ",A,C". Empty-valued entries are still sent to the
        // write but are not reported as changed.
        for (ExtendPropertySingleVO  e: eList){
            if (StringUtils.isNotEmpty(e.getPropertyValue())){
                code.append(","+e.getPropertyCode());
            }
        }
        // Drops the first comma, so ",A,C" becomes "A,C"; if no entry has a value the result is
        // the empty string.
        String propertyCode = code.length() > 0 ? code.substring(1, code.length()) : "";

        ResponseData<Integer> updatePropertyValueForm = wxAppletApiService.updatePropertyValueForm(extendPropertyFormVO);
        logger.info("wxAppletApiService#updatePropertyValueForm() result:{}",JSONObject.toJSONString(updatePropertyValueForm));
        // On success only the non-empty property codes collected above are passed to
        // designatedPerfectData, together with the session id.
        if(updatePropertyValueForm.getCode()==0){
            AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
            appletBrandMenberBo.setMemberCode(memberCode);
            appletBrandMenberBo.setSysBrandId(sysBrandId);
            if (sysCompanyId!=null){
                appletBrandMenberBo.setSysCompanyId(sysCompanyId);
            }
            appletBrandMenberBo.setPropertyCode(propertyCode);
            menberCenterPersonalService.designatedPerfectData(appletBrandMenberBo,quatatecSessionId);

            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }


}
