/*
 * Registers, or "opens a card" for, a logged-in mini-program member in a brand club and returns
 * the club member's profile. getMbrAndOpenCard resolves the master member from the Redis session,
 * derives a per-brand child session key, and returns early through getMbrInfoByWx when that key
 * already maps to a club member code. Otherwise it builds a UnifiedRegisterVo from the cached
 * activity, the trace data resolved by convertTraceId then fillTraceInfo, and the master member's
 * data, then calls the unified registration service. On success it caches the session mappings,
 * runs activity and invite hooks, records the trace via insertTraceRecord and reports the card
 * opening before returning through getMbrInfoByWx.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletserviceimpl.common.ChannelMemberCodeEnum;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ContentServiceRpc;
import com.quatatec.unifiedreg.model.vo.UnifiedRegisterMemberVo;
import com.quatatec.unifiedreg.model.vo.UnifiedRegisterVo;
import com.quatatec.unifiedreg.rpc.MemberChannelRegistrationFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TestVGLoginServiceImpl{
    private static final Logger log = LoggerFactory.getLogger(TestVGLoginServiceImpl.class);

    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private CoreTraceFeign coreTraceFeign;
    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;
    @Autowired
    private OptionUtils optionUtils;
    @Autowired
    private MemberChannelRegistrationFeign memberChannelRegistrationFeign;
    @Autowired
    private ContentServiceRpc contentServiceRpc;

    @Autowired
    private ActivityService activityService;

    /**
     * Returns a ResponseData carrying an AppletBrandMenberBo on success; the early checks return a
     * message-only ResponseData, and registration failures return code 100 with a message.
     */
    public ResponseData getMbrAndOpenCard(HttpServletRequest request, VGMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing session header, or a session with no cached member code, both get the same
        // "system upgraded, please log out and log in again" message.
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        // The login session maps to the master member code under the key session id +
        // "memberCode"; the club flow below keeps the same key scheme for its child session.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String clubBrandId = request.getHeader("clubBrandId");
        if (clubBrandId == null) {
            responseData.setMessage("clubBrandId不能为空");
            return responseData;
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        Long sysBrandId = Long.valueOf(clubBrandId);
        // The company id, union id and phone of the master member are copied into both the
        // response object and the registration request.
        Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
        String wxUnionId = singleMemberModel.getData().getWxUnionId();
        String channelCode = null;
        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();
            //构建渠道来源
            log.info("当前品牌俱乐部渠道为微信渠道");
            // The channel code is always the WX_MINI_MEMBER code; no branch chooses another
            // channel.
            channelCode = ChannelMemberCodeEnum.WX_MINI_MEMBER.getCode();
        // Derives a per-brand session id as the MD5 of the session id followed by the brand id
        // text, e.g. session "abc" and header "12" hash "abc12", so each club of one login gets
        // its own Redis keys.
        String childQuatatecSessionId = MD5Util.md5(quatatecSessionId + clubBrandId);
        String redisChildMemberCode = redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode");
        menberBoRes.setSysBrandId(sysBrandId);
        menberBoRes.setSysCompanyId(sysCompanyId);
        menberBoRes.setUnionId(wxUnionId);
        // A cached child member code means the member already has a card in this club, so
        // registration is skipped and only the profile is refreshed.
        if (StringUtils.isNoneBlank(redisChildMemberCode)) {
            menberBoRes.setMemberCode(redisChildMemberCode);
            return getMbrInfoByWx(childQuatatecSessionId, menberBoRes, redisChildMemberCode);
        }
        String mktTaskId = wxMbrRegisteRequestVo.getMktTaskId();

        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();
        //-------------开卡有礼从缓存获取活动id
        String uuid = request.getHeader("UUID");
        log.info("UUID开卡={}", uuid);
        String uuidJONString = null;
        if (StringUtils.isNotBlank(uuid)) {
            uuidJONString = redisTemplateService.stringGetStringByKey(uuid);
            log.info("uuidJONString={}", uuidJONString);
        }
        if (StringUtils.isNotBlank(uuidJONString)) {
            JSONObject JSONobjectUUID = JSONObject.parseObject(uuidJONString);
            String mktActivityId = JSONobjectUUID.getString("mktActivityId");
            ProbabilityVO vo = new ProbabilityVO();
            vo.setMktActivityId(Long.valueOf(mktActivityId));
            // 查询对应活动的类型
            ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityPOWithBLOBs(vo);
            Integer activityType = mktActivityPOWithBLOBs.getData().getActivityType();
            log.info("activityType={}, mktActivityId={}", activityType, mktActivityId);
            unifiedRegisterVo.setActivityId(Long.valueOf(mktActivityId));
            unifiedRegisterVo.setActivityType(activityType);
        }

        // The channel-unique code is the MD5 of the master member code followed by the brand id in
        // decimal, e.g. "M1" and 12 hash "M112", so it is stable per member and brand.
        String channelUniqueMemberCode = MD5Util.md5(memberCode + sysBrandId);
        // 获取traceId
        String traceId = convertTraceId(wxMbrRegisteRequestVo, sysBrandId, sysCompanyId, wxUnionId);
        // 根据traceId获取引导人及门店信息
        fillTraceInfo(wxMbrRegisteRequestVo, sysBrandId, unifiedRegisterVo, traceId);
        unifiedRegisterVo.setPhone(singleMemberModel.getData().getPhone());
        unifiedRegisterVo.setSysBrandId(sysBrandId);
        unifiedRegisterVo.setSysCompanyId(sysCompanyId);
        unifiedRegisterVo.setChannelUniqueMemberCode(channelUniqueMemberCode);
        unifiedRegisterVo.setChannelCode(channelCode);
        unifiedRegisterVo.setMasterMemberCode(memberCode);
        //统一开卡
        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = null;
        try {
            unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);
        } catch (Exception e) {
            log.info("开卡接口调用异常:{}", e);
            // A remote error whose message contains "content:" is expected to carry a JSON
            // ResponseData after that marker; its message is passed on with code 100, otherwise a
            // generic "authorization failed, try again" reply is returned.
            if (e.getMessage() == null || !e.getMessage().contains("content:")) {
                return new ResponseData(100, "微信授权失败，请重新再试");
            }
            // split keeps the text after the first "content:", e.g.
            // "...content:{\"message\":\"X\"}" yields a response whose message is X.
            ResponseData responseDataError = JSON.parseObject(e.getMessage().split("content:")[1], ResponseData.class);
            return new ResponseData(100,responseDataError.getMessage());
        }
        log.info("开卡接口返回结果:{}", JSONObject.toJSONString(unifiedRegisterMemberVoResponseData));
        // Only a non-null response with the SUCCESS code counts as an opened card; every other
        // outcome falls through to the generic failure reply.
        if (unifiedRegisterMemberVoResponseData != null && unifiedRegisterMemberVoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            UnifiedRegisterMemberVo unifiedRegisterMemberVoResponseDataData = unifiedRegisterMemberVoResponseData.getData();
            String childMemberCode = unifiedRegisterMemberVoResponseDataData.getMemberCode();

            menberBoRes.setMemberCode(childMemberCode);
            Integer operateType = null;
            // Stores the two-way mapping between child session and child member code, so later
            // calls for this brand take the early return above.
            redisTemplateService.stringSetValueAndExpireTime(childQuatatecSessionId + "memberCode", childMemberCode, 7776000000L);
            redisTemplateService.stringSetValueAndExpireTime(childMemberCode + "quatatecSessionId", childQuatatecSessionId, 7776000000L);
            // The operation type is passed as null.
            activityService.executeActivity(sysBrandId, childMemberCode, operateType);
            //根据电子名片邀请人信息处理
            if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getOderMemberCode())) {
                activityService.inviteOpenCoder(childMemberCode, wxMbrRegisteRequestVo.getOderMemberCode(), mktTaskId);
            }
            insertTraceRecord(wxMbrRegisteRequestVo, menberBoRes);
            // The request header data for the new member supplies the page and source id sent with
            // the open-or-bind-card notification.
            VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(unifiedRegisterMemberVoResponseDataData.getMemberCode());
            VGContentVo vgContentVo = new VGContentVo();
            vgContentVo.setMemberCode(unifiedRegisterMemberVoResponseDataData.getMemberCode());
            vgContentVo.setPage(requestHeader.getPage());
            vgContentVo.setSourceid(requestHeader.getSourceid());
            contentServiceRpc.openOrBindCard(vgContentVo);
            return getMbrInfoByWx(childQuatatecSessionId, menberBoRes, childMemberCode);
        }
        return new ResponseData(100, "微信授权失败，请重新再试");
    }


    /**
     * Copies store, guide, source and raw trace value from a stored trace onto the registration
     * request, but only when the trace belongs to the same brand as the club.
     */
    private void fillTraceInfo(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, Long sysBrandId, UnifiedRegisterVo unifiedRegisterVo, String traceId) {
        if (StringUtils.isNotBlank(traceId)) {
            try {
                ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(Long.valueOf(traceId));
                int code = tracePOResponseData.getCode();
                TracePO data = tracePOResponseData.getData();
                if (SysResponseEnum.SUCCESS.getCode() == code && data != null) {
                    // A trace from another brand is ignored with a warning, so its guide or store
                    // never attaches to this club's member.
                    if (data.getBrandId().compareTo(sysBrandId) == 0) {
                        String traceValue = data.getTraceValue();
                        // The trace value is JSON; storeId, guideId and source_way are each
                        // optional and set only when non-empty.
                        JSONObject obj = JSON.parseObject(traceValue);
                        String storeId = obj.getString("storeId");
                        String guideId = obj.getString("guideId");
                        String source_way = obj.getString("source_way");
                        if (StringUtils.isNotEmpty(storeId)) {
                            unifiedRegisterVo.setSysStoreId(Long.valueOf(storeId));
                        }
                        if (StringUtils.isNotEmpty(guideId)) {
                            unifiedRegisterVo.setSysGuideId(Long.valueOf(guideId));
                        }
                        if (StringUtils.isNotEmpty(source_way)) {
                            unifiedRegisterVo.setSourceWay(source_way);
                        }
                        unifiedRegisterVo.setTraceValue(traceValue);
                    } else {
                        log.warn("当前传入traceId对应品牌和俱乐部不一致");
                    }
                }
            } catch (NumberFormatException e) {
                log.error("入会时转换traceId失败:{}", e);
            }
        }
    }

    /**
     * Prefers the traceId from the request; a blank value or the literal text "null" falls back to
     * the trace record stored for this union id, company and brand.
     */
    private String convertTraceId(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, Long sysBrandId, Long sysCompanyId, String wxUnionId) {
        String traceId = null;
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getTraceId()) && !"null".equals(wxMbrRegisteRequestVo.getTraceId())) {
            traceId = wxMbrRegisteRequestVo.getTraceId();
        } else {
            TraceRecordVo traceRecordVo = new TraceRecordVo();
            traceRecordVo.setUnionId(wxUnionId);
            traceRecordVo.setSysCompanyId(sysCompanyId);
            traceRecordVo.setBrandId(sysBrandId);
            try {
                ResponseData<TraceRecordPO> traceRecordPOResponseData = coreTraceFeign.selectTraceRecord(traceRecordVo);
                log.info("selectTraceRecord方法返回:{}", JSON.toJSONString(traceRecordPOResponseData));
                if (traceRecordPOResponseData.getData() != null) {
                    traceId = traceRecordPOResponseData.getData().getTraceId().toString();
                }
            } catch (Exception e) {
                log.warn("coreTraceFeign.selectTraceRecord error:{}", e);
            }

        }
        return traceId;
    }

    /**
     * Shared by both the already-registered path and the fresh-registration path; it refreshes the
     * cache and builds the same response shape for each.
     */
    private ResponseData<AppletBrandMenberBo> getMbrInfoByWx(String childQuatatecSessionId, AppletBrandMenberBo menberBoRes, String clubMemberCode) {
        //获取会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(clubMemberCode);
        ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        // The phone is cached under "Phone:" + member code only when the member lookup returned
        // data; a missing member still yields an open-card response.
        if (model.getData() != null) {
            String phone = model.getData().getPhone();
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + clubMemberCode, phone, 7776000000L);
        }
        log.info("getUserInfo childMemberCode={}  childQuatatecSessionId={}", clubMemberCode, childQuatatecSessionId);
        // Rewrites the session-to-member and member-to-session keys with the same expiry value
        // used throughout this class, so a returning member's mapping is renewed on every call.
        redisTemplateService.stringSetValueAndExpireTime(childQuatatecSessionId + "memberCode", clubMemberCode, 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(clubMemberCode + "quatatecSessionId", childQuatatecSessionId, 7776000000L);
        log.info("memberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode"));
        menberBoRes.setMemberCode(clubMemberCode);
        menberBoRes.setOpenCard(Boolean.TRUE);
        // 品牌名称；
        menberBoRes.setBrandName(model.getData() != null ? model.getData().getOfflineBrandCode() : null);
        log.info("openCard={}", JSON.toJSONString(menberBoRes));
        return new ResponseData(menberBoRes);
    }

    /**
     * 插入traceRecord表业务接口
     *
     * @param wxMbrRegisteRequestVo
     * @param menberBoRes
     */
    private void insertTraceRecord(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, AppletBrandMenberBo menberBoRes) {
        TraceRecordVo traceRecordVo = new TraceRecordVo();
        traceRecordVo.setOpenId(menberBoRes.getOpenId());
        traceRecordVo.setSysCompanyId(menberBoRes.getSysCompanyId());
        traceRecordVo.setBrandId(menberBoRes.getSysBrandId());
        traceRecordVo.setUnionId(menberBoRes.getUnionId());
        //当 traceId 存在,且值不为 null 时,保存traceRecord
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getTraceId()) && !"null".equals(wxMbrRegisteRequestVo.getTraceId())) {
            try {
                // A non-numeric traceId is logged as a warning and the save is skipped, so
                // registration still succeeds.
                traceRecordVo.setTraceId(Long.valueOf(wxMbrRegisteRequestVo.getTraceId()));
                coreTraceFeign.saveTraceRecord(traceRecordVo);
            } catch (NumberFormatException e) {
                log.warn("保存traceRecord时转换traceId失败:{}", e);
            }
        }
        // The log line runs whether or not a record was saved.
        log.info("品牌俱乐部会员开卡,traceRecord,内容:{},appid={}", JSONObject.toJSONString(traceRecordVo), menberBoRes.getAppid());
    }
}
