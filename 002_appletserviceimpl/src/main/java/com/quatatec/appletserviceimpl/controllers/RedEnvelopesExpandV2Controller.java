/*
 * Serves the mini-program's red envelope endpoints, each a POST that binds an ActivityRedPacketVO
 * from request parameters. Every handler first resolves the caller from the quatatecSessionId
 * header, joining it with a fixed suffix or prefix to read the member code, and usually the brand
 * id, from Redis. The handler returns early with an error message when the header or the member
 * code is absent. The resolved values are then written into the VO. The create, Zhuli and
 * coupon-recording handlers also fetch the member's WeChat nickname and avatar from the member
 * card service. The filled VO goes to RedEnvelopesExpandService, and its response is returned
 * unchanged.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.RedEnvelopesExpandService;
import com.quatatec.appletservice.models.vo.vg.VGActivityRedPacketVO;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.mktcenterservice.models.bo.MktActivityRedPacketRecordBO;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketDetailVO;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketPriceRecordResponseVO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketVO;
import com.quatatec.mktcenterservice.rpc.ActivityRedPacketServiceRpc;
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
@RequestMapping(value = "/redEnvelopesExpandV2",method = RequestMethod.POST)
public class RedEnvelopesExpandV2Controller {

    @Autowired
    private RedEnvelopesExpandService redEnvelopesExpandService;

    /**
     * Session store read by every handler, with keys formed as the session id plus "memberCode" or
     * "sysBrandId", or "sysBrandId" plus the session id, depending on the handler.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Supplies the domain that stored avatar values are combined with when building the head URL.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private ActivityRedPacketServiceRpc activityRedPacketServiceRpc;


    public static final Logger logger = LoggerFactory.getLogger(RedEnvelopesExpandV2Controller.class);

    /**
     * Returns the activity index for the session's member and brand. The request object is
     * forwarded so the service can read it too.
     */
    @RequestMapping(value = "/selectActivityRedPacketIndexV2", method = RequestMethod.POST)
    public ResponseData<VGActivityRedPacketVO> selectActivityRedPacketIndexV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        ResponseData<VGActivityRedPacketVO> responseData = new ResponseData<>();
        // With no header only the message is set, so the code keeps whatever default ResponseData
        // has; the same holds in every handler below.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        // isBlank rejects null, empty and whitespace-only codes, a stricter test than the plain
        // null check used by the handlers further down.
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The key is the session id followed by "sysBrandId". Long.valueOf needs a numeric string
        // here, so a session without a stored brand id makes this line throw NumberFormatException
        // rather than return a message.
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
        activityRedPacketVO.setSysBrandId(Long.valueOf(sysBrandId));
        activityRedPacketVO.setMemberCode(memberCode);
        return redEnvelopesExpandService.selectActivityRedPacketIndexV2(activityRedPacketVO, request);

    }

    /**
     * Same session resolution as the index handler, then delegates to the detail lookup with the
     * request.
     */
    @RequestMapping(value = "/selectActivityRedPacketDetailV2", method = RequestMethod.POST)
    public ResponseData<VGActivityRedPacketDetailVO> selectActivityRedPacketDetailV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        ResponseData<VGActivityRedPacketDetailVO> responseData = new ResponseData<>();

        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
        activityRedPacketVO.setSysBrandId(Long.valueOf(sysBrandId));
        activityRedPacketVO.setMemberCode(memberCode);

        return redEnvelopesExpandService.selectActivityRedPacketDetailV2(activityRedPacketVO,request);
    }

    /**
     * Records the creation of a red packet by the current member, attaching that member's nickname
     * and avatar URL.
     */
    @RequestMapping(value = "/andActivityRedPacketCreateRecordV2", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketCreateRecordV2(ActivityRedPacketVO po, HttpServletRequest request) {

        //获取当前会话code
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // Only null is rejected here, so an empty stored code passes through; a rejected request
        // also gets code -100 alongside the message.
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        //   获取会话中当前品牌id
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");

        //获取创建者会员详情
        ResponseData<MemberCardLevelModel> modelResponseData  = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // getData is used directly, so the member card service must return data for every resolved
        // member code.
        MemberCardLevelModel data = modelResponseData.getData();
        String wxHeadPortraits = data.getWxHeadPortraits();
        String wxNick = data.getWxNick();

        po.setMemberCode(memberCode);
        po.setWxNickname(wxNick);
        // The configured domain and the stored avatar value go to QiNiuUtil.httpUrlCompatible, and
        // its result becomes the head URL sent to the service.
        po.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), wxHeadPortraits));

        // Converted after the member lookup, so a non-numeric or absent brand id fails only after
        // the member card call has run.
        po.setSysBrandId(Long.valueOf(sysBrandId));

        return redEnvelopesExpandService.andActivityRedPacketCreateRecordV2(po, request);
    }
    /**
     * Records a Zhuli action by the current member, filling the same identity, nickname and avatar
     * fields as the create handler.
     */
    @RequestMapping(value = "/andActivityRedPacketZhuliRecordV2", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketZhuliRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData  = new ResponseData();
            //获取当前会话code
            String quatatecSessionId = request.getHeader("quatatecSessionId");
            if (quatatecSessionId == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            if(memberCode==null){
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }

            // This handler reads the brand id with the prefix first ("sysBrandId" followed by the
            // session id), the reverse of the key order used by the index, detail and create
            // handlers.
            String sysBrandId = redisTemplateService.stringGetStringByKey("sysBrandId" + quatatecSessionId);

            po.setMemberCode(memberCode);

            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
            MemberCardLevelModel data = modelResponseData.getData();
            String wxHeadPortraits = data.getWxHeadPortraits();
            String wxNick = data.getWxNick();
            po.setMemberCode(memberCode);
            po.setWxNickname(wxNick);
            po.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), wxHeadPortraits));
            // Unlike the coupon handlers, this conversion is unguarded, so the value stored under
            // the prefixed key must be numeric.
            po.setSysBrandId(Long.valueOf(sysBrandId));
            return redEnvelopesExpandService.andActivityRedPacketZhuliRecordV2(po, request);

    }

    /**
     * Checks the coupon send limit for the current member. Only the VO is passed on, not the
     * request.
     */
    @RequestMapping(value = "/checkActivityRedPacketSendCouponMax", method = RequestMethod.POST)
    public ResponseData checkActivityRedPacketSendCouponMax(ActivityRedPacketVO po, HttpServletRequest request) {

        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The brand id is optional here: when the stored value is blank, the VO keeps whatever
        // sysBrandId was bound from the request parameters, possibly null.
        String brandIdStr = redisTemplateService.stringGetStringByKey("sysBrandId" + quatatecSessionId);
        po.setMemberCode(memberCode);
        if (StringUtils.isNotBlank(brandIdStr)) {
            po.setSysBrandId(Long.valueOf(brandIdStr));
        }

        return redEnvelopesExpandService.checkActivityRedPacketSendCouponMax(po);
    }

    /**
     * Records a coupon being sent for the current member, with nickname and avatar attached. The
     * brand id is set only when the session holds one.
     */
    @RequestMapping(value = "/andActivityRedPacketSendCouponRecordV2", method = RequestMethod.POST)
    public ResponseData andActivityRedPacketSendCouponRecordV2(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        //获取当前会话code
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
        //   获取会话中当前品牌id
        String brandIdStr = redisTemplateService.stringGetStringByKey("sysBrandId" + quatatecSessionId);

        po.setMemberCode(memberCode);

        // 根据会员编号查询会员信息
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // As in the other recording handlers, the member card response must carry data, or the
        // getter calls below fail.
        MemberCardLevelModel data = modelResponseData.getData();
        String wxHeadPortraits = data.getWxHeadPortraits();
        String wxNick = data.getWxNick();
        po.setMemberCode(memberCode);
        po.setWxNickname(wxNick);
        po.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), wxHeadPortraits));
        // Same guard as the limit check: a blank stored brand id leaves the request-bound value in
        // place.
        if (StringUtils.isNotBlank(brandIdStr)) {
            po.setSysBrandId(Long.valueOf(brandIdStr));
        }


        return redEnvelopesExpandService.andActivityRedPacketSendCouponRecordV2(po);
    }
    /**
     * Returns Zhuli records for the current member. Only the member code comes from the session,
     * and no brand id is read.
     */
    @RequestMapping(value = "/RedPacketZhuliV2", method = RequestMethod.POST)
    public ResponseData getRedPacketZhuLiRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();

        //   获取当前会话code
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        po.setMemberCode(memberCode);

        return redEnvelopesExpandService.getRedPacketZhuLiRecordV2(po);

    }

    @RequestMapping(value = "/getActivityRedPacketPriceRecord", method = RequestMethod.POST)
    public ResponseData<VGActivityRedPacketPriceRecordResponseVO> getActivityRedPacketPriceRecord(ActivityRedPacketVO po, HttpServletRequest request) {

        // The raw ResponseData is used so the early returns fit the generic return type; the
        // service's typed response is returned on success.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        po.setMemberCode(memberCode);
        return redEnvelopesExpandService.getActivityRedPacketPriceRecord(po);

    }

    /**
     * Returns coupon records for the current member, scoped by member code only.
     */
    @RequestMapping(value = "/getRedPacketCoponAppRecord", method = RequestMethod.POST)
    public ResponseData<List<MktActivityRedPacketRecordBO>> getRedPacketCoponAppRecord(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        po.setMemberCode(memberCode);
        return redEnvelopesExpandService.getRedPacketCoponAppRecord(po);

    }

    /**
     * Reads the brand id with the session id first and sets it only when not blank. The member
     * code is checked but not written into the VO. The call goes to the same service method as
     * getRedPacketCoponAppRecord.
     */
    @RequestMapping(value = "/rotation", method = RequestMethod.POST)
    public ResponseData<List<MktActivityRedPacketRecordBO>> rotation(ActivityRedPacketVO po, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();

        //   获取当前会话code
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
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
        if (StringUtils.isNotBlank(sysBrandId)) {
            po.setSysBrandId(Long.valueOf(sysBrandId));
        }

        return redEnvelopesExpandService.getRedPacketCoponAppRecord(po);
    }
}
