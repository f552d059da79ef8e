/*
 * Changes a member's payment password after a phone verification code check, and looks up the
 * member's phone and cached codes. maintainPassword runs in a fixed order: input checks, code
 * check, daily-count check, same-password check, member lookups, then the connector call. Redis
 * state is changed only after the connector reports success. The keys are the bare phone, phone +
 * "settingPaymentPassword" and phone + "intCount_new" + brand id. searchPhone and searchPassword
 * are single reads from the member service or Redis.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.PaymentPasswordService;
import com.quatatec.appletservice.models.vo.PaymentPasswordVo;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.PaymentPasswordRequestVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.vo.WxChannelAndMemberVo;
import com.quatatec.members.facade.vo.WxChannelInfoVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaymentPasswordServiceImpl implements PaymentPasswordService {
    @Autowired
    private RedisTemplateService<String,String> redisTemplateService;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    public static final Logger logger = LoggerFactory.getLogger(PaymentPasswordServiceImpl.class);

    /**
     * Each rejection returns FAILED with a message and returns before any Redis write or connector
     * call.
     */
    @Override
    public ResponseData maintainPassword(PaymentPasswordVo paymentPasswordVo, String sysBrandId) {
        ResponseData responseData= new ResponseData();
        // Only null is rejected here; empty strings pass on to the later checks.
        if(paymentPasswordVo.getVerificationCode()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入验证码");
            return responseData;
        }
        if(paymentPasswordVo.getSettingPaymentPassword()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入密码");
            return responseData;
        }
        if (paymentPasswordVo.getPhone()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入手机号");
            return responseData;
        }
        // The expected code is stored under the phone's own string; a missing key gives null,
        // which never equals the non-null code entered.
        String stringKeyObject =redisTemplateService.stringGetStringByKey(paymentPasswordVo.getPhone().toString());
        if(!paymentPasswordVo.getVerificationCode().equals(stringKeyObject)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("验证码错误");
            return responseData;
        }
        // The change count is kept per phone and brand; a missing or blank value starts from 0.
        String intCount =redisTemplateService.stringGetStringByKey(String.valueOf(paymentPasswordVo.getPhone() +"intCount_new" + sysBrandId));
        if (StringUtils.isBlank(intCount)){
            intCount="0";
        }
        // The count is raised before the check, so a stored "4" becomes 5 and is refused; with a
        // missing key the first change stores "1".
        int count=Integer.valueOf(intCount)+1;
        intCount=String.valueOf(count) ;
        logger.info("intCount={}",intCount);
        // Only the exact value 5 is refused, so within the key's lifetime at most four changes
        // succeed.
        if("5".equals(intCount)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("今日修改密码已经达到限制");
            return responseData;
        }
        // The last password set through this method is cached in Redis, and a new one equal to it
        // is refused.
        String settingPaymentPassword = redisTemplateService.stringGetStringByKey(String.valueOf(paymentPasswordVo.getPhone() + "settingPaymentPassword"));
        logger.info("settingPaymentPassword exists={}",StringUtils.isNotBlank(settingPaymentPassword));
        if (StringUtils.isNotBlank(settingPaymentPassword) && paymentPasswordVo.getSettingPaymentPassword().equals(settingPaymentPassword)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("新密码不能与旧密码相同");
            return responseData;
        }

        String memberCode=paymentPasswordVo.getMemberCode();

        WxChannelInfoVo wxChannelInfoVo =new WxChannelInfoVo();
        wxChannelInfoVo.setMemberCode(memberCode);
        wxChannelInfoVo.setAppId(paymentPasswordVo.getAppId());
        // Card number and ERP id come from the channel record matched by member code and app id; a
        // null response or missing member ends with FAILED.
        ResponseData<WxChannelAndMemberVo> wxChannelInfoAndMemberInfo = wxChannelInfoApiService.getWxChannelInfoAndMemberInfo(wxChannelInfoVo);
        WxChannelAndMemberVo infoData = wxChannelInfoAndMemberInfo == null ? null : wxChannelInfoAndMemberInfo.getData();

        MemberInfoModel memberInfoModel = infoData == null ? null : infoData.getMemberInfoModel();
        if (memberInfoModel == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        String cardNo=memberInfoModel.getCardNo();
        String erpId=memberInfoModel.getErpId();

        PaymentPasswordRequestVO paymentPasswordRequestVO =new PaymentPasswordRequestVO();
        MemberInfoModel model =new MemberInfoModel();
        model.setBrandId(paymentPasswordVo.getBrandId());
        model.setMemberCode(paymentPasswordVo.getMemberCode());
        // This second lookup uses brand id and member code and only supplies the pet card; a
        // failed lookup is just logged, and the request goes on without it.
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.queryBasicMemberInfo(model);
        if (SysResponseEnum.FAILED.getCode() == memberInfoModelResponseData.getCode()) {
            logger.info("查询会员信息失败");
        }
        if(memberInfoModelResponseData.getData() !=null){
            paymentPasswordRequestVO.setPetCard(memberInfoModelResponseData.getData().getPetCard());//宠物卡号
        }
        paymentPasswordRequestVO.setErpId(erpId);
        paymentPasswordRequestVO.setOfflineCardNo(cardNo);
        paymentPasswordRequestVO.setPaymentPassword(paymentPasswordVo.getSettingPaymentPassword());
        paymentPasswordRequestVO.setBrandId(paymentPasswordVo.getBrandId());
        logger.info("paymentPasswordRequestVO erpId={} offlineCardNo={}", erpId, cardNo);
        // The connector receives the new password together with the ERP id, offline card number,
        // pet card and brand id.
        Result result = connectorServiceFeign.modifyPaymentPassword(paymentPasswordRequestVO);
        logger.info("maintainPassword+result={}",JSON.toJSONString(result));
        // A change the connector refuses keeps the code, the cached password and the day's count as they were.
        if (result == null || !Objects.equals(result.getCode(), SysResponseEnum.SUCCESS.getCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(result == null ? SysResponseEnum.FAILED.getMessage() : result.getMessage());
            return responseData;
        }
        // Three writes follow only on success: the new password is cached for the same-password
        // check, the verification code is deleted so it can't be reused, and the raised count is
        // stored with the expiry value 86400000L.
        redisTemplateService.stringSetString(String.valueOf(paymentPasswordVo.getPhone() + "settingPaymentPassword"),paymentPasswordVo.getSettingPaymentPassword());
        // 验证码已使用，作废
        redisTemplateService.deleteFromRedis(paymentPasswordVo.getPhone().toString());
        // 记录当日修改密码次数
        redisTemplateService.stringSetValueAndExpireTime(String.valueOf(paymentPasswordVo.getPhone() +"intCount_new" + sysBrandId),intCount,86400000L);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * 从会员中心获取会员信息
     * @param memberCode
     * @return responseData
     */
    @Override
    public ResponseData searchPhone(String memberCode) {
        ResponseData responseData=new ResponseData();
        // The phone comes from the member integral query; a null response or data gives FAILED.
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberCardProgramApiService.queryMemberIntegral(memberCode);
        if (memberInfoModelResponseData == null || memberInfoModelResponseData.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        String phone = memberInfoModelResponseData.getData().getPhone();
        // A blank phone is treated the same as a missing member.
        if (StringUtils.isBlank(phone)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        else{
            responseData.setData(phone);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }
    }

    /**
     * Returns the code cached under phone + "verificationCode" as the response data, or FAILED
     * when it is blank or absent.
     */
    public ResponseData searchPassword(String phone) {
        ResponseData responseData=new ResponseData();
        String phoneVerificationCode =redisTemplateService.stringGetStringByKey(phone+"verificationCode");
        if (StringUtils.isNotBlank(phoneVerificationCode)){
            responseData.setData(phoneVerificationCode);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        }else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }
}
