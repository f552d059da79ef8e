/*
 * Spring REST controller for the red-packet expand activity, with POST endpoints that each start
 * by resolving the caller from Redis. The quatatecSessionId header is read first; the member code
 * is then looked up under the key sessionId + "memberCode". When found, the handler fills the
 * ActivityRedPacketVO with member and WeChat data from the member services and delegates to
 * RedEnvelopesExpandService. A missing header returns only a message, and a missing member code
 * returns code -100. The detail endpoint alone lets an unresolved caller through: it stores an
 * activity context in Redis under a fresh UUID and returns that UUID.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.RedEnvelopesExpandService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.members.facade.enums.BusinessTypeEnum;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.vo.WxChannelRelationVo;
import com.quatatec.mktcenterservice.models.bo.ActivityRedPacketBO;
import com.quatatec.mktcenterservice.models.bo.MktActivityRedPacketRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketVO;
import com.quatatec.mktcenterservice.rpc.ActivityRedPacketServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/redEnvelopesExpand", method = RequestMethod.POST)
public class RedEnvelopesExpandConrtoller {

    @Autowired
    private RedEnvelopesExpandService redEnvelopesExpandService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;//redis工具

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Supplies the storage domain that is combined with a member's head portrait path to build the
     * WeChat head image URL.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Called only in the unresolved-member branch of selectActivityRedPacketDetail, to fetch the
     * activity type and trace id directly.
     */
    @Autowired
    private ActivityRedPacketServiceRpc activityRedPacketServiceRpc;

    public static final Logger logger = LoggerFactory.getLogger(RedEnvelopesExpandConrtoller.class);

    @RequestMapping(value = "/selectActivityRedPacketDetail", method = RequestMethod.POST)
    public ResponseData selectActivityRedPacketDetail(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        // With no session header the handler returns before touching Redis, and the response
        // carries the message but no explicitly set code, unlike the -100 case below.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Keys are built by string concatenation, so a session id "abc" reads member code from
        // "abcmemberCode" and open id from "getOpenIdabc".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        // The open id is set before the member check so that both the guest branch and the
        // delegated service call receive it.
        activityRedPacketVO.setOpenId(openId);
        if (memberCode == null) {
            // A new UUID becomes the Redis key for this visit's activity context, and the same
            // value is returned to the client in the response data.
            String uuid = UUIDUtils.getUUID();
            logger.info("uuid={}", uuid);
            JSONObject jsonObject = new JSONObject();
            BusinessTypeEnum smashEggActivity = BusinessTypeEnum.RED_PACKET_EXPAND_ACTIVIEY;
            String activityCode = smashEggActivity.getCode();
            logger.info("selectActivityRedPacketDetail+activityCode={}", activityCode);
            // The stored context records the red-packet expand business type code and the
            // requested activity id under fixed JSON field names.
            jsonObject.put("activityType", activityCode);
            jsonObject.put("mktActivityId", activityRedPacketVO.getMktActivityId());
            // The expire argument is 60 * 60 * 24 * 1000 = 86,400,000; how it is interpreted
            // depends on the Redis helper.
            redisTemplateService.stringSetValueAndExpireTime(uuid, jsonObject.toString(), 60 * 60 * 24 * 1000);
            // Reading the value back serves only the log line below; the response is built from
            // the RPC result, not from this string.
            String getStringByKey = redisTemplateService.stringGetStringByKey(uuid);
            // The activity details come straight from the RPC rather than from
            // RedEnvelopesExpandService, because there is no member code to attach in this branch.
            ResponseData<ActivityRedPacketBO> detailData = activityRedPacketServiceRpc.selectActivityRedPacketDetail(activityRedPacketVO);
            ActivityRedPacketBO activityRedPacketBO = detailData.getData();
            MktActivityPOWithBLOBs activityPO = activityRedPacketBO.getActivityPO();
            logger.info("getStringByKey+UUID={}", getStringByKey);
            responseData.setMessage("系统升级中，请稍后再试");
            // -100 matches the code the other endpoints return for a missing member, so the client
            // can treat both alike while still reading the data below.
            responseData.setCode(-100);
            // Returns the activity type and trace id taken from the activity PO, together with the
            // UUID under which the context was stored.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("activityType", activityPO.getActivityType());
            jsonObject1.put("uuid", uuid);
            jsonObject1.put("mktTraceId", activityPO.getMktTraceId());
            responseData.setData(jsonObject1);
            return responseData;
        }
        // Only a resolved member reaches this point, and the member code is set on the request
        // object before delegation.
        activityRedPacketVO.setMemberCode(memberCode);
        responseData = redEnvelopesExpandService.selectActivityRedPacketDetail(activityRedPacketVO);
        return responseData;
    }

    @RequestMapping(value = "/andActivityRedPacketCreateRecord", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketCreateRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The member card lookup supplies the WeChat nickname; when it returns no data the request
        // stops with the generic FAILED code and message.
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        if (modelResponseData.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        String wxNick = modelResponseData.getData().getWxNick();
        po.setMemberCode(memberCode);
        po.setWxNickname(wxNick);
        // The service receives the request object carrying the caller's member code and nickname
        // in addition to the client-sent fields.
        responseData = redEnvelopesExpandService.andActivityRedPacketCreateRecord(po);
        return responseData;
    }

    @RequestMapping(value = "/andActivityRedPacketZhuliRecord", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketZhuliRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The member model supplies phone, name, company id and brand id; company and brand are
        // then used as keys for the WeChat channel lookup.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getMemberModel(memberInfoModel);
        String phone = memberModel.getData().getPhone();
        Long sysCompanyId = memberModel.getData().getSysCompanyId();
        Long brandId = memberModel.getData().getBrandId();
        String name = memberModel.getData().getName();
        po.setMemberCode(memberCode);
        po.setMemberPhone(phone);
        po.setSysCompanyId(sysCompanyId);
        po.setSysBrandId(brandId);
        WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
        wxChannelRelationVo.setBrandId(brandId);
        wxChannelRelationVo.setMemberCode(memberCode);
        wxChannelRelationVo.setSysCompanyId(sysCompanyId);
        // The channel relation is looked up by brand, member and company, and provides the
        // nickname and head portrait recorded with the assist.
        ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
        String wxNick = wxChannelInfoRelation.getData().getWxNick();
        String headPortraits = wxChannelInfoRelation.getData().getHeadPortraits();
        po.setWxNickname(wxNick);
        // httpUrlCompatible joins the configured storage domain with the portrait value to form
        // the head image URL stored on the record.
        po.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), headPortraits));
        po.setMemberName(name);
        // Delegation happens only after every enrichment call has run, so the service always
        // receives member, phone, name and WeChat fields together.
        responseData = redEnvelopesExpandService.andActivityRedPacketZhuliRecord(po);
        return responseData;
    }


    /**
     * Follows the same enrichment as the assist endpoint, but only member code, phone, name,
     * nickname and head URL are copied onto the request; company and brand are used only for the
     * channel lookup.
     */
    @RequestMapping(value = "/andActivityRedPacketSendCouponRecord", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketSendCouponRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> memberModel = memberInfoApiService.getMemberModel(memberInfoModel);
        String phone = memberModel.getData().getPhone();
        String name = memberModel.getData().getName();
        Long sysCompanyId = memberModel.getData().getSysCompanyId();
        Long brandId = memberModel.getData().getBrandId();
        po.setMemberCode(memberCode);
        po.setMemberPhone(phone);
        po.setMemberName(name);
        WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
        wxChannelRelationVo.setBrandId(brandId);
        wxChannelRelationVo.setMemberCode(memberCode);
        wxChannelRelationVo.setSysCompanyId(sysCompanyId);
        ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
        String wxNick = wxChannelInfoRelation.getData().getWxNick();
        String headPortraits = wxChannelInfoRelation.getData().getHeadPortraits();
        po.setWxNickname(wxNick);
        po.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), headPortraits));
        // The coupon-send record is created by the service from the enriched request object.
        responseData = redEnvelopesExpandService.andActivityRedPacketSendCouponRecord(po);
        return responseData;
    }

    /**
     * 查询助力记录，未传发起人时以当前会员为发起人
     */
    @RequestMapping(value = "/RedPacketZhuli", method = RequestMethod.POST)
    public ResponseData getRedPacketZhuLiRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // A non-blank sponsor code from the client is kept; a null or blank one such as "" or "  "
        // is replaced with the caller's member code, so the query defaults to the caller's own
        // assists.
        if (StringUtils.isNotBlank(po.getSponsorCode())) {
            po.setSponsorCode(po.getSponsorCode());
        } else {
            po.setSponsorCode(memberCode);
        }
        // The type is always overwritten with 2 here, whatever the client sent.
        po.setType(2);
        responseData = redEnvelopesExpandService.getRedPacketZhuLiRecord(po);
        return responseData;
    }

    @RequestMapping(value = "/getRedPacketCoponAppRecord", method = RequestMethod.POST)
    public ResponseData<List<MktActivityRedPacketRecordBO>> getRedPacketCoponAppRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Setting the member code from the session scopes the coupon record query to the caller,
        // overriding any member code sent by the client.
        po.setMemberCode(memberCode);
        responseData = redEnvelopesExpandService.getRedPacketCoponAppRecord(po);
        return responseData;
    }

    /**
     * The session check here only gates access to the endpoint.
     */
    @RequestMapping(value = "/rotation", method = RequestMethod.POST)
    public ResponseData<List<MktActivityRedPacketRecordBO>> rotation(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Calls the same service method as getRedPacketCoponAppRecord, but with the client's
        // request object unchanged, so no member code from the session is applied to the query.
        responseData = redEnvelopesExpandService.getRedPacketCoponAppRecord(po);
        return responseData;
    }
}
