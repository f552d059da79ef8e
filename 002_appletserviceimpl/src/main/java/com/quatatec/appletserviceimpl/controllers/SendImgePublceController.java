/*
 * Handles a POST that sends an image message through a WeChat public account to a logged-in
 * member, using an image URL taken from the staff card of the member's service guide when one is
 * found. The quatatecSessionId header is the key into Redis for the member code and the
 * mini-program appId. The appId leads to a brand, and the brand leads to the public account whose
 * appid is used both for the member's channel lookup and as the sending account. The request
 * returns success without sending when the member has no service guide, or when an
 * enterprise-WeChat friend record already links the member's unionId to that guide. Otherwise the
 * request VO is filled in and handed to SendImgePublceService.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.SendImgePublceService;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.members.facade.models.qywx.EsMbrFriendsModel;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.service.qywxapi.WxFriendsApiService;
import com.quatatec.members.facade.vo.WxChannelAndMemberVo;
import com.quatatec.members.facade.vo.WxChannelInfoVo;
import com.quatatec.members.facade.vo.qywx.WxQyFriendsVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.po.WxqyStaffCardPO;
import com.quatatec.wechatenterprise.service.rpc.WxqyStaffCardRpc;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.quatatec.wechatfacade.models.vo.WxSendMessageVO;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/sendImgePublce", method = RequestMethod.POST)
public class SendImgePublceController {

    @Autowired
    private SendImgePublceService sendImgePublceService;

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Session data is stored here under keys built from the quatatecSessionId header: the member
     * code under sessionId+"memberCode" and the mini-program appId under "getAppId"+sessionId.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private WxqyStaffCardRpc wxqyStaffCardRpc;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    /**
     * Used only to check whether the member and their service guide are already enterprise-WeChat
     * friends.
     */
    @Autowired
    private WxFriendsApiService wxFriendsApiService;

    public static final Logger logger = LoggerFactory.getLogger(SendImgePublceController.class);

    /**
     * The incoming VO is bound from request parameters and changed in place: touser, publicAppid
     * and msgType, plus qiniuUrl when a card is found, are overwritten before it is sent. The send
     * call's own result is not inspected; the reply is always built here.
     */
    @RequestMapping(value = "/send", method = RequestMethod.POST)
    public ResponseData SendImgePublce(WxSendMessageVO wechatInteractRequestVO, HttpServletRequest request){

        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing header returns only a message, with the code left at the ResponseData default,
        // unlike the -100 code used when the session has no member code.
        if(quatatecSessionId == null){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(memberCode == null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The appId itself is not null-checked; a missing Redis entry passes null to the lookup,
        // and only an empty response from that lookup is rejected below.
        String appId = redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        ResponseData<WxPublicPO> wxPublicPOByAppId = wxPublicServiceFeign.getWxPublicPOByAppId(appId);
        if (wxPublicPOByAppId == null || wxPublicPOByAppId.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("appId无效");
            return responseData;
        }
        // The appId's record only supplies the brand id. The brand's own public account is fetched
        // next, so the channel lookup and the message use that account's appid rather than the
        // session appId.
        Long sysBrandId = wxPublicPOByAppId.getData().getSysBrandId();
        ResponseData<WxPublicPO> wxPublicBySysBrandId = wxPublicServiceFeign.getWxPublicBySysBrandId(sysBrandId);
        WxPublicPO bySysBrandIdData;
        bySysBrandIdData = wxPublicBySysBrandId.getData();
        String pubappId = bySysBrandIdData.getAppid();
        WxChannelInfoVo wxChannelInfoVo = new WxChannelInfoVo();
        wxChannelInfoVo.setMemberCode(memberCode);
        wxChannelInfoVo.setAppId(pubappId);
        ResponseData<WxChannelAndMemberVo> wxChannelInfoAndMemberInfo = wxChannelInfoApiService.getWxChannelInfoAndMemberInfo(wxChannelInfoVo);
        WxChannelAndMemberVo wxChannelAndMemberVo = wxChannelInfoAndMemberInfo.getData();
        // openId stays null when the channel info is absent. That case is not rejected below as
        // long as the member has a service guide, so the message can be built with a null touser.
        String openId = wxChannelAndMemberVo != null && wxChannelAndMemberVo.getWxChannelInfoVo() != null ? wxChannelAndMemberVo.getWxChannelInfoVo().getWxOpenId() : null;
        //无会员信息或无所属导购，直接返回成功
        if(wxChannelAndMemberVo == null || wxChannelAndMemberVo.getMemberInfoModel() == null || wxChannelAndMemberVo.getMemberInfoModel().getServiceGuideId() == null) {
            logger.info("该会员无所属导购，直接返回成功:{}", JacksonUtil.bean2Json(wxChannelAndMemberVo));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }else{
            String unionId = wxChannelAndMemberVo.getMemberInfoModel().getWxUnionId();
            // With a blank unionId the friendship check is skipped and the image is sent.
            if(StringUtils.isNotBlank(unionId)){
                WxQyFriendsVo wxQyFriendsVo = new WxQyFriendsVo();
                wxQyFriendsVo.setSysCompanyId(wxChannelAndMemberVo.getMemberInfoModel().getSysCompanyId());
                wxQyFriendsVo.setBrandId(sysBrandId);
                wxQyFriendsVo.setUnionId(unionId);
                wxQyFriendsVo.setGuideId(wxChannelAndMemberVo.getMemberInfoModel().getServiceGuideId());
                ResponseData<EsMbrFriendsModel> modelResponseData = wxFriendsApiService.getWxQyFriendsModel(wxQyFriendsVo);
                // Only a success code together with a non-null friend record counts as the pair
                // already being friends; a failed or empty lookup falls through to sending.
                if(modelResponseData!=null && modelResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && modelResponseData.getData()!=null){
                    logger.info("注册会员的顾客和导购已经是好友，不会推送好友码");
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    return responseData;
                }
            }
        }

        wechatInteractRequestVO.setTouser(openId);
        wechatInteractRequestVO.setPublicAppid(pubappId);
        wechatInteractRequestVO.setMsgType("image");
        if(wxChannelAndMemberVo!=null && wxChannelAndMemberVo.getMemberInfoModel()!=null){
            // The member's serviceGuideId identifies the staff record, whose staff code, together
            // with the brand id, is needed to find the staff card.
            ResponseData<SysStaffPo> sysStaffPoResult = staffServiceRpc.getStaffById(wxChannelAndMemberVo.getMemberInfoModel().getServiceGuideId());
            SysStaffPo sysStaffPo = sysStaffPoResult.getData();
            logger.info("getStaffById param: SysStaffPo:{},SysBrandId:{}", JSONObject.toJSONString(sysStaffPo),sysBrandId);
            if(sysStaffPo!=null){
                ResponseData<WxqyStaffCardPO> wxqyStaffCardPOResult = wxqyStaffCardRpc.getStaffCard(sysStaffPo.getStaffCode(), sysBrandId);
                WxqyStaffCardPO wxqyStaffCardPO = wxqyStaffCardPOResult.getData();
                // Without a staff or card record, qiniuUrl keeps whatever value the request
                // carried, and the message is still sent.
                if(wxqyStaffCardPO!=null){
                    wechatInteractRequestVO.setQiniuUrl(wxqyStaffCardPO.getUrl());
                }
            }
        }
        logger.info("wechatInteractRequestVO={}", wechatInteractRequestVO);
        sendImgePublceService.SendImgePublce(wechatInteractRequestVO);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }
}
