/*
 * Serves the member-centre personal-profile endpoints: loading a member's base and extended
 * profile fields, updating one field or a batch of fields, sending SMS and email verification
 * codes, checking whether a new phone number may be used, asking whether a member has unfilled
 * properties, and triggering an invite reward. Most endpoints identify the caller by the
 * quatatecSessionId request header and read session data from Redis under keys built from it:
 * sessionId+"memberCode", "getAppId"+sessionId and sessionId+"sysBrandId". Those keys must already
 * have been written by an earlier login step, or the endpoints return a failure. After a
 * successful load or update, the code calls designatedPerfectData on the personal service with the
 * member, the brand and the affected property codes.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MenberCenterPersonalService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletserviceimpl.constant.EditConstant;
import com.quatatec.appletserviceimpl.utils.HttpClient;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.ExtendPropertyFormVO;
import com.quatatec.members.facade.vo.ExtendPropertySingleVO;
import com.quatatec.members.facade.vo.ExtendPropertyValueVO;
import com.quatatec.members.facade.vo.PersonalDataVo;
import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProfileSuccessVO;
import com.quatatec.mktcenterservice.rpc.TaskProfileServiceRpc;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/***
 * 会员中心-个人资料
 */

@RestController
@RequestMapping("/menberCenterPersonal")
public class MenberCenterPersonalController {
    /**
     * Remote member service. Used to read and write profile fields, check whether a phone number
     * exists and send verification emails.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;

    /**
     * Used only to ask whether a member still has unfilled properties.
     */
    @Autowired
    private AppletServiceFeign appletServiceFeign;

    @Autowired
    private LoginService loginService;

    @Autowired
    private MenberCenterPersonalService menberCenterPersonalService;

    /**
     * Looks up the public-account record for an appid, which supplies the brand id and company id
     * used by the update endpoints.
     */
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    /**
     * Session store. Every key is the session id from the request header with a fixed prefix or
     * suffix added to it.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Returns the profile-completion tasks for a brand, company and service store. The load
     * endpoint uses them to flag which fields belong to a task.
     */
    @Autowired
    private TaskProfileServiceRpc taskProfileServiceRpc;

    /**
     * Looks up a single member by member code. The load endpoint uses the result for the task
     * query and validatePhone uses it to compare phone numbers.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    HttpClient httpClient;

    @Value("${admin.mall.userAddress.domain}")
    private String domain;

    private final String methodName = "/getDefault?mbrMemberId=";

    public static final Logger logger = LoggerFactory.getLogger(MenberCenterPersonalController.class);


    /*************************
     加载个人资料
     *************************/
    @RequestMapping(value = "/getBaseAndExtendPropertyValue", method = RequestMethod.POST)
    public ResponseData getBaseAndExtendPropertyValue(MemberInfoModel memberInfoModel, String mktTaskId, HttpServletRequest request) {
        // Rejects the request if the brand id or session is missing. It then replaces the member
        // code with the one stored for the session, loads the profile, marks fields that belong to
        // completion tasks, calls designatedPerfectData and returns the adjusted profile.
        ResponseData responseData = new ResponseData();

        // The brand id is a precondition because it is passed on to the profile service and to
        // designatedPerfectData. Without it the request fails before any Redis or remote call is
        // made.
        if (memberInfoModel.getBrandId() == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // Without this header no session keys can be built, so the request fails at once.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("获取到的bizvaneSessionId --------------- = {}", quatatecSessionId);
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        /**
         * 从redis中取出 memberCode 覆盖入参
         */
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // The Redis key is the session id followed by the literal "memberCode".
        logger.info("获取到的memberCode --------------- = {}", memberCode);

        logger.info("查询memberCode 的key值 --------------- = {}", quatatecSessionId + "memberCode");
        // Any member code sent by the client is overwritten with the session's value, which may be
        // null. The null case is checked on the next line.
        memberInfoModel.setMemberCode(memberCode);
        // A missing session member code returns -100 instead of the usual FAILED code, so the
        // client can tell this case apart from other failures.
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        logger.info("个人资料入参={}", JSON.toJSONString(memberInfoModel));
        ResponseData<PersonalDataVo> baseAndExtendPropertyValue = wxAppletApiService.getBaseAndExtendPropertyValue(memberInfoModel);
        logger.info("个人资料出参={}", JSON.toJSONString(baseAndExtendPropertyValue));
        if (baseAndExtendPropertyValue.getData()!=null && baseAndExtendPropertyValue != null) {
            // A null task id is stored as "0". The value is written again under
            // sessionId+"mktTaskId" on every successful load, replacing whatever an earlier load
            // stored there.
            if(mktTaskId == null){
                mktTaskId = "0";
            }
            redisTemplateService.stringSetString(quatatecSessionId + "mktTaskId", mktTaskId);
            // Holds only the brand and member code, with no property code, for the
            // designatedPerfectData call after the field loops.
            AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
            appletBrandMenberBo.setSysBrandId(memberInfoModel.getBrandId());
            appletBrandMenberBo.setMemberCode(memberInfoModel.getMemberCode());
            PersonalDataVo data = baseAndExtendPropertyValue.getData();

            // The member is fetched again by code because the task query needs the member's brand,
            // company and service store, which the profile response does not carry.
            MemberInfoModel infoModel = new MemberInfoModel();
            infoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(infoModel);
            MemberInfoModel memberModelData = singleMemberModel.getData();

            /**
             * 任务完善门店
             */

            ProfileSuccessVO profileSuccessVO = new ProfileSuccessVO();
            profileSuccessVO.setSysBrandId(memberModelData.getBrandId());
            profileSuccessVO.setSysCompanyId(memberModelData.getSysCompanyId());
            profileSuccessVO.setServiceStoreId(memberModelData.getServiceStoreId());
            // The completion tasks for the member's store. The field loops below compare each
            // field against every property code these tasks list.
            ResponseData<List<TaskDetailBO>> taskProfileListApp = taskProfileServiceRpc.getTaskProfileListApp(profileSuccessVO);
            logger.info("任务门店返回数据={}",JSON.toJSONString(taskProfileListApp));
            List<TaskDetailBO> listAppData = taskProfileListApp.getData();
            List<ExtendPropertyValueVO> base = data.getBase();
            List<ExtendPropertyValueVO> extend = data.getExtend();


            // Each base field starts with perfectFieldTask "0" and is also cleaned up for display.
            // Gender value "3" is blanked, an opencard field may become editable, and restricted
            // names are locked.
            for (ExtendPropertyValueVO extendPropertyValueVO : base) {
                extendPropertyValueVO.setPerfectFieldTask("0");
                //处理性别为3时当做空值返回
                if (extendPropertyValueVO.getPropertyCode().indexOf("gender_") != -1) {
                    String propertyValue = extendPropertyValueVO.getPropertyValue();
                    if (StringUtils.isNotBlank(propertyValue) && "3".equals(propertyValue)) {
                        extendPropertyValueVO.setPropertyValue("");
                    }
                }
                //处理开卡时间
                if (extendPropertyValueVO.getPropertyCode().indexOf("opencard_") != -1) {
                    if (StringUtils.isNotBlank(extendPropertyValueVO.getStatus()) && "1".equals(extendPropertyValueVO.getStatus())) {
                        if (StringUtils.isNotBlank(extendPropertyValueVO.getPropertyValue())) {
                            extendPropertyValueVO.setEdit("1");
                        }
                    }
                }
                String name = extendPropertyValueVO.getPropertyName();
                // 如果是审核通过后不可编辑的 设置为3
                if (EditConstant.PROP_LIST.contains(name)) {
                    extendPropertyValueVO.setEdit("3");
                    extendPropertyValueVO.setRequired("3");
                }
                String code = extendPropertyValueVO.getPropertyCode();
                //分割 propertyCode
                if (listAppData.size() > 0) {
                    for (TaskDetailBO taskDetailBO : listAppData) {
                        String propertyCode = taskDetailBO.getPropertyCode();
                        if (StringUtils.isNotBlank(propertyCode)) {
                            String[] split = propertyCode.split(",");
                            for (String splitList : split) {
                                logger.info("propertyCode={},code={}",splitList,code);
                                if (splitList.equals(code)) {
                                    extendPropertyValueVO.setPerfectFieldTask("1");
                                }
                            }
                        }
                    }
                }
            }
            // Extended fields get only the task flag, using the same comma-split exact match. None
            // of the gender, opencard or PROP_LIST handling applies to them.
            for (ExtendPropertyValueVO extendPropertyValueVO : extend) {
                extendPropertyValueVO.setPerfectFieldTask("0");
                String code = extendPropertyValueVO.getPropertyCode();
                //分割 propertyCode
                if (listAppData.size() > 0) {
                    for (TaskDetailBO taskDetailBO : listAppData) {
                        String propertyCode = taskDetailBO.getPropertyCode();
                        if (StringUtils.isNotBlank(propertyCode)) {
                            String[] split = propertyCode.split(",");
                            for (String splitList : split) {
                                logger.info("propertyCode={},code={}",splitList,code);
                                if (splitList.equals(code)) {
                                    extendPropertyValueVO.setPerfectFieldTask("1");
                                }
                            }
                        }
                    }
                }
            }
            /**
             * 完善信息
             */

            menberCenterPersonalService.designatedPerfectData(appletBrandMenberBo, quatatecSessionId);

            // The lists changed in place above belong to the same PersonalDataVo object, so the
            // data returned here already carries the flags and edits set by the loops.
            logger.info("个人资料出参={}", JSON.toJSONString(data));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(data);
            return responseData;
        } else {
            // Reached when the profile service returns no data. Nothing is stored in Redis and
            // designatedPerfectData is not called.
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("个人资料出现问题");
            return responseData;
        }
    }

    /**
     * 用户地址是否为空
     *
     * @param jsonValue
     * @return
     */
    private boolean checkAddressesIsNull(JSONObject jsonValue) {
        // Returns false as soon as any one of address, province, city or county is present with a
        // non-empty string value. Returns true only when all four are missing or empty. For
        // example, {"city":"X"} gives false, and {"address":""} gives true.
        if (jsonValue.get("address") != null && StringUtils.isNotEmpty(jsonValue.get("address").toString())) {
            return false;
        }

        if (jsonValue.get("province") != null && StringUtils.isNotEmpty(jsonValue.get("province").toString())) {
            return false;
        }
        if (jsonValue.get("city") != null && StringUtils.isNotEmpty(jsonValue.get("city").toString())) {
            return false;
        }
        if (jsonValue.get("county") != null && StringUtils.isNotEmpty(jsonValue.get("county").toString())) {
            return false;
        }
        return true;
    }

    /**
     * 修改个人资料
     *
     * @param extendPropertyValueVO
     * @param code
     * @param request
     * @return
     */
    @RequestMapping(value = "/updateBaseAndExtendPropertyValue", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> updateBaseAndExtendPropertyValue(ExtendPropertyValueVO extendPropertyValueVO, String code, HttpServletRequest request) {
        // Updates one property. It resolves brand and company from the session's appid and
        // requires a matching verification code when the field is the phone. On success it calls
        // designatedPerfectData with that single property code.
        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        logger.info("更改个人资料入参={}", JSON.toJSONString(extendPropertyValueVO));
        logger.info("入参code={}", code);
        // This key puts the prefix before the session id ("getAppId"+sessionId), unlike the
        // memberCode key, which puts the suffix after it.
        String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        if (appid == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The brand and company ids come from the appid record, not from the request. They are
        // later written over any values the client sent in the VO.
        ResponseData<WxPublicPO> wxPublicPOByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
        Long sysBrandId = wxPublicPOByAppId.getData().getSysBrandId();
        Long sysCompanyId = wxPublicPOByAppId.getData().getSysCompanyId();
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // The property name known to the server for this code is preferred. The client-supplied
        // name is used only when the service returns null.
        String serverName = menberCenterPersonalService.getServerPropertyName(memberCode, sysBrandId, extendPropertyValueVO.getPropertyCode());
        String pName = serverName != null ? serverName : extendPropertyValueVO.getPropertyName();

        logger.info("extendPropertyValueVO.getPropertyValue()={}", extendPropertyValueVO.getPropertyValue());
        // The Redis key is the submitted property value itself. For a phone field this means the
        // code is looked up under the new phone number the client entered.
        String redisCode = redisTemplateService.stringGetStringByKey(extendPropertyValueVO.getPropertyValue());

        // Only a field whose resolved name is the phone label needs a code. It fails when the code
        // is absent or differs from the stored one, including when nothing is stored, because
        // redisCode is then null. Other fields skip this check.
        if ("手机".equals(pName) && (code == null || !code.equals(redisCode))) {
            responseData.setMessage("验证码超时或者输入错误");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        extendPropertyValueVO.setMemberCode(memberCode);

        extendPropertyValueVO.setBrandId(sysBrandId);
        extendPropertyValueVO.setSysCompanyId(sysCompanyId);

        ResponseData result = wxAppletApiService.updateBaseAndExtendPropertyValue(extendPropertyValueVO);
        // A result code of 0 counts as success. Only then is designatedPerfectData called, with
        // the single property code that was updated.
        if (result.getCode() == 0) {
            AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
            appletBrandMenberBo.setMemberCode(memberCode);
            appletBrandMenberBo.setSysBrandId(sysBrandId);
            appletBrandMenberBo.setPropertyCode(extendPropertyValueVO.getPropertyCode());
            // The company id is copied only when the appid record has one, so the business object
            // keeps its own default otherwise.
            if (sysCompanyId != null) {
                appletBrandMenberBo.setSysCompanyId(sysCompanyId);
            }


            menberCenterPersonalService.designatedPerfectData(appletBrandMenberBo, quatatecSessionId);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * 更新用户资料
     *
     * @param request
     * @param extendPropertySingleVOList ExtendPropertySingleVO类
     * @return
     */
    @RequestMapping(value = "/updatePropertyValueForm", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> updatePropertyValueForm(String extendPropertySingleVOList,
                                                                 HttpServletRequest request) {
        // The JSON array string is parsed before the session is checked, so a malformed payload
        // fails during parsing even when the session header is missing.
        ExtendPropertyFormVO extendPropertyFormVO = new ExtendPropertyFormVO();
        // 解析 前端的String 类型扩展字段为List
        List<ExtendPropertySingleVO> eList = JSONObject.parseArray(extendPropertySingleVOList, ExtendPropertySingleVO.class);
        logger.info("解析后的list = {}",JSON.toJSONString(eList));
        extendPropertyFormVO.setExtendPropertySingleVOList(eList);

        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        logger.info("更改个人资料入参（多项）={}", JSON.toJSONString(extendPropertyFormVO));
        // Uses the same appid and memberCode session keys as the single-field update to resolve
        // brand, company and member.
        String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        if (appid == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        ResponseData<WxPublicPO> wxPublicPOByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
        Long sysBrandId = wxPublicPOByAppId.getData().getSysBrandId();
        Long sysCompanyId = wxPublicPOByAppId.getData().getSysCompanyId();

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("更改个人资料入参（多项）#memberCode:{}", memberCode);

        extendPropertyFormVO.setBrandId(sysBrandId);
        extendPropertyFormVO.setSysCompanyId(sysCompanyId);
        extendPropertyFormVO.setMemberCode(memberCode);

        // Collects the codes of entries with a non-empty value into a comma-separated list. For
        // example, entries (A,"x"), (B,"") and (C,"y") build ",A,C", which becomes "A,C" after the
        // leading comma is dropped. If no entry has a value, the result is "".
        StringBuilder code = new StringBuilder();
        //保存propertyCode
        for (ExtendPropertySingleVO e : eList) {
            if (StringUtils.isNotEmpty(e.getPropertyValue())) {
                code.append(",").append(e.getPropertyCode());
            }
        }
        String propertyCode = code.length() > 0 ? code.substring(1, code.length()) : "";
        // The form sent to the service still holds every parsed entry, including the empty-valued
        // ones that were left out of propertyCode.
        ResponseData<Integer> result = wxAppletApiService.updatePropertyValueForm(extendPropertyFormVO);

        logger.info("wxAppletApiService#updatePropertyValueForm() result:{}", JSONObject.toJSONString(result));
        if (result.getCode() == 0) {
            AppletBrandMenberBo appletBrandMenberBo = new AppletBrandMenberBo();
            appletBrandMenberBo.setMemberCode(memberCode);
            appletBrandMenberBo.setSysBrandId(sysBrandId);
            if (sysCompanyId != null) {
                appletBrandMenberBo.setSysCompanyId(sysCompanyId);
            }
            // designatedPerfectData receives only the codes of fields that were given values, not
            // every field in the form.
            appletBrandMenberBo.setPropertyCode(propertyCode);
            menberCenterPersonalService.designatedPerfectData(appletBrandMenberBo, quatatecSessionId);

            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    @RequestMapping("/sendVerificationCode")
    public ResponseData<Integer> sendVerificationCode(String areaCode, String phone, String sign, HttpServletRequest request) {
        // A missing session header returns code 100 without sending anything. Otherwise the brand
        // id comes from the sessionId+"sysBrandId" key and the call goes to the login service.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");

        // Passes both the client's sign and the fixed UUIDSIGN value from
        // PaymentPasswordController. The brand id may be null if the session key is absent.
        return loginService.sendVerificationCode(sign, PaymentPasswordController.UUIDSIGN, phone, sysBrandId, areaCode);
    }

    /**
     * 执行邀请奖励
     * @param profileSuccessVO
     */
    @RequestMapping("/doAwardInvite")
    public void doAwardInvite(ProfileSuccessVO profileSuccessVO){
        // Delegates directly with the request-bound VO and writes no response body. No session
        // check is made here.
        menberCenterPersonalService.doAwardInvite(profileSuccessVO);
    }

    /**
     * 验证手机号是否存在
     * @param request
     * @param phone
     * @return
     */
    @RequestMapping("/validatePhone")
    public ResponseData<Integer> validatePhone(String phone,HttpServletRequest request){
        // Checks run in this order: phone present, session present, phone differs from the
        // member's current phone, and phone unused within the member's brand. The first failing
        // check returns its message; passing all of them returns SUCCESS.
        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");

        if (StringUtils.isEmpty(phone)){
            responseData.setMessage("请输入正确的手机号");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel member = singleMemberModel.getData();
        logger.info("用户信息={}",JSON.toJSONString(member));
        // An unchanged number is reported as a failure so the client does not go on to request a
        // code for the same phone.
        if (phone.equals(member.getPhone())){
            responseData.setMessage("手机号一致无需修改");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return  responseData;
        }

        // Existence is checked within the member's own brand, taken from the stored member record
        // rather than from the request.
        ResponseData<Boolean> existsPhone = wxAppletApiService.existsPhone(member.getBrandId(), phone);
        Boolean flag = existsPhone.getData();

        if (flag){
            responseData.setMessage("该手机号已存在");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return  responseData;
        }


        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * 会员是否有未填写资料
     * @return
     */
    @RequestMapping(value = "/memberIsHaveUnfilledProperty",method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<Boolean> memberIsHaveUnfilledProperty(String  memberCode,Long sysBrandId) {
        // The member code and brand id come straight from the request, not from the session. A
        // FAILED result is only logged, and the remote response is returned unchanged either way.
        logger.info("memberIsHaveUnfilledProperty memberCode:{},sysBrandId:{}",memberCode,sysBrandId);

        ResponseData<Boolean> responseData = appletServiceFeign.memberIsHaveUnfilledProperty(memberCode, sysBrandId);
        if(responseData.getCode() == SysResponseEnum.FAILED.getCode()){
            logger.info("memberIsHaveUnfilledProperty查询出错");
        }
        return responseData;
    }


    /**
     * 发送邮箱验证
     * @return
     */
    @RequestMapping(value = "/sendVerificationEmail",method = RequestMethod.POST)
    public ResponseData sendVerificationEmail(String memberCode, Long sysCompanyId, Long sysBrandId,String email){
        // Every argument comes from the request, and the remote response is returned as-is. No
        // session lookup or validation happens here.
        logger.info("sendVerificationEmail memberCode:{},sysBrandId:{},sysCompanyId:{},email:{}",memberCode,sysBrandId,sysCompanyId,email);
        return  wxAppletApiService.sendVerificationEmail(memberCode,sysCompanyId,sysBrandId,email);
    }



}
