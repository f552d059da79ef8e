/*
 * Opens brand-club membership cards for WeChat mini-program members and keeps Redis mappings
 * between sessions and club member codes up to date. getMbrAndOpenCard, autoJoinClub and
 * simpleJoinClub each look for an existing club membership first. When none exists, they fill a
 * UnifiedRegisterVo, using convertTraceId and fillTraceInfo to attach the store, guide and source
 * taken from a trace, then call the unified registration Feign client and notify the content
 * service. openCard23NewYearAct registers an invited member into the brands the inviter belongs
 * to, or into the brand of a staff member who shares the inviter's phone; it also queues delayed
 * guide updates over RocketMQ, writes one activity record per processed brand, and sets a Redis
 * flag that makes later calls return early. Redis keys are built by joining a session id or member
 * code with fixed suffixes, so every reader and writer must use the same suffix text.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import cn.quatatec.rocketmq.spring.core.MessageDelayLevel;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.ActivityService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.po.SysYearEndActRecordPO;
import com.quatatec.appletservice.models.vo.vg.NewYearMemberGuideUpdateRequestVo;
import com.quatatec.appletservice.models.vo.vg.OpenCard23NewYearActVo;
import com.quatatec.appletservice.models.vo.vg.VGChildBrandRedisVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGMbrRegisterRequestVoFor23ActVo;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletservice.utils.TimeUtils;
import com.quatatec.appletserviceimpl.common.ChannelMemberCodeEnum;
import com.quatatec.appletserviceimpl.mappers.SysYearEndActRecordPOMapper;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysStaffBrandInfoVo;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberSysApiService;
import com.quatatec.members.facade.service.api.vg.VGMemberInfoRpcService;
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Spring service bean behind VGLoginService. All collaborators are field-injected and the class
 * keeps no per-request state, so one shared instance serves concurrent requests.
 */
@Service
public class VGLoginServiceImpl implements VGLoginService {

    private static final Logger log = LoggerFactory.getLogger(VGLoginServiceImpl.class);

    /**
     * Shared Redis access. It holds the session-to-member mappings, the cached phone numbers, the
     * per-member card cache that is invalidated after joining, and the new-year activity flag.
     */
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private MemberChannelRegistrationFeign memberChannelRegistrationFeign;

    @Autowired
    private CoreTraceFeign coreTraceFeign;

    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private VGInitServiceImpl vgInitService;

    /**
     * Supplies the page and source id that are forwarded to the content service after a member
     * joins, looked up by member code.
     */
    @Autowired
    private OptionUtils optionUtils;

    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;

    /**
     * Used only by convertTracePo to ask whether a trace should be replaced by another trace for
     * this member and brand.
     */
    @Autowired
    private VGMemberInfoRpcService vgMemberInfoRpcService;

    /**
     * Receives a joinClub notification after each successful registration in getMbrAndOpenCard,
     * autoJoinClub and simpleJoinClub.
     */
    @Autowired
    private ContentServiceRpc contentServiceRpc;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    /**
     * Inserts one activity record for each brand that openCard23NewYearAct gets past registration
     * for.
     */
    @Autowired
    private SysYearEndActRecordPOMapper sysYearEndActRecordMapper;

    /**
     * Activity page URL, injected from configuration and placed in the OpenCard23NewYearActVo
     * responses of the new-year flow.
     */
    @Value("${activityUrl.newYear23Act}")
    private String newYear23ActUrl;

    @Autowired
    private MemberSysApiService memberSysApiService;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    /**
     * Sends the delayed guide-change messages of the new-year flow.
     */
    @Autowired
    private RocketMQTemplate rocketMQTemplate;


    /**
     * Resolves the group member from the session header and derives a per-brand child session id.
     * If Redis already maps that child session to a club member, it returns that member through
     * getMbrInfoByWx without registering. Otherwise it registers, caches the new member both ways,
     * fires activity, invite and task callbacks, saves the trace record, notifies the content
     * service and returns the member info. Registration failures return code 100 with a message.
     */
    @Override
    public ResponseData getMbrAndOpenCard(HttpServletRequest request, VGMbrRegisterRequestVo wxMbrRegisteRequestVo) {

        ResponseData responseData = new ResponseData();
        // A missing session header returns a response that carries only a message; the code stays
        // at the ResponseData default, unlike the -100 used below for an expired session.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The group member code is stored under the session id followed by the literal suffix
        // "memberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        // 删除缓存
        redisTemplateService.deleteFromRedis(memberCode + "_allCardByGroupMemberCode");

        // Code -100 marks a session that no longer resolves to a member, so the client can tell it
        // apart from a missing header.
        if (memberCode == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }

        // The brand header is later parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException out of this method.
        String clubBrandId = request.getHeader("clubBrandId");
        if (clubBrandId == null) {
            responseData.setMessage("clubBrandId不能为空");
            return responseData;
        }
        // Phone cached per group member under "Phone:" plus the member code; it is sent to
        // registration as is, even when null.
        String phone = redisTemplateService.stringGetStringByKey("Phone:" + memberCode);
        // The child session id is the MD5 of the session id joined with the brand id. Each
        // (session, brand) pair therefore gets a stable key: session "abc" with brand "12" hashes
        // the string "abc12".
        String childQuatatecSessionId = MD5Util.md5(quatatecSessionId + clubBrandId);
        // Redis hash keyed by the session id plus "masterCard". Each field is a child session id
        // whose value is a JSON VGChildBrandRedisVo.
        String masterChildInfo = quatatecSessionId + "masterCard";
        String vgChildBrandRedisVoJSON = (String) redisTemplateService.hashGet(masterChildInfo, childQuatatecSessionId);

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // Group member record. Its company and unionId are read without a null check, so an
        // unknown member code fails with an exception here.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);

        Long sysBrandId = Long.valueOf(clubBrandId);
        Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
        String wxUnionId = singleMemberModel.getData().getWxUnionId();
        String channelCode = null;
        //判断当前品牌来源
        String source = redisTemplateService.stringGetStringByKey(quatatecSessionId + "source");

        AppletBrandMenberBo menberBoRes = new AppletBrandMenberBo();


        // The channel is fixed to the WeChat mini-program member code whatever the cached source
        // says.
        log.info("当前品牌俱乐部渠道为微信渠道");
        channelCode = ChannelMemberCodeEnum.WX_MINI_MEMBER.getCode();
        // A value here means an earlier call in this session already opened or found the card for
        // this brand.
        String redisChildMemberCode = redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode");
        menberBoRes.setSysBrandId(sysBrandId);
        menberBoRes.setSysCompanyId(sysCompanyId);
        menberBoRes.setUnionId(wxUnionId);
        //俱乐部会员已存在则直接返回会员信息
        if (StringUtils.isNoneBlank(redisChildMemberCode)) {
            // Existing club member: caches are refreshed and the info is returned without calling
            // registration or any callbacks.
            menberBoRes.setMemberCode(redisChildMemberCode);
            return getMbrInfoByWx(childQuatatecSessionId, menberBoRes, redisChildMemberCode);
        }

        String mktTaskId = wxMbrRegisteRequestVo.getMktTaskId();

        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();

        // The optional UUID header names a Redis entry holding JSON with a mktActivityId. When
        // that entry exists, the activity id and its type are attached to the registration.
        String uuid = request.getHeader("UUID");
        log.info("UUID开卡={}", uuid);
        String uuidJONString = null;
        if (StringUtils.isNotBlank(uuid)) {
            uuidJONString = redisTemplateService.stringGetStringByKey(uuid);
            log.info("uuidJONString={}", uuidJONString);
        }
        if (StringUtils.isNotBlank(uuidJONString)) {
            // mktActivityId is parsed with Long.valueOf, so JSON without that field throws
            // NumberFormatException.
            JSONObject JSONobjectUUID = JSONObject.parseObject(uuidJONString);
            String mktActivityId = JSONobjectUUID.getString("mktActivityId");

            ProbabilityVO vo = new ProbabilityVO();
            vo.setMktActivityId(Long.valueOf(mktActivityId));
            ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityPOWithBLOBs(vo);
            Integer activityType = mktActivityPOWithBLOBs.getData().getActivityType();
            log.info("activityType={}, mktActivityId={}", activityType, mktActivityId);
            unifiedRegisterVo.setActivityId(Long.valueOf(mktActivityId));
            unifiedRegisterVo.setActivityType(activityType);

        }


        // Same formula in every registration path: the MD5 of the group member code joined with
        // the brand id. Repeated registrations for one member and brand therefore carry the same
        // unique code.
        String channelUniqueMemberCode = MD5Util.md5(memberCode + sysBrandId);

        // The trace id comes from the body when usable, otherwise from the latest trace record for
        // this unionId, company and brand. fillTraceInfo then copies store, guide and source from
        // that trace into the request.
        String traceId = convertTraceId(wxMbrRegisteRequestVo, sysBrandId, sysCompanyId, wxUnionId);
        fillTraceInfo(wxMbrRegisteRequestVo, sysBrandId, unifiedRegisterVo, traceId,singleMemberModel.getData());

        // fillTraceInfo sets only store, guide, source way and trace value, so these identity
        // fields do not overwrite anything it filled.
        unifiedRegisterVo.setPhone(phone);
        unifiedRegisterVo.setSysBrandId(sysBrandId);
        unifiedRegisterVo.setSysCompanyId(sysCompanyId);
        unifiedRegisterVo.setChannelUniqueMemberCode(channelUniqueMemberCode);
        unifiedRegisterVo.setChannelCode(channelCode);
        unifiedRegisterVo.setMasterMemberCode(memberCode);


        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = null;
        // A Feign error whose message contains "content:" is expected to carry a ResponseData JSON
        // after that marker. For example, "... content:{"code":500,"message":"X"}" returns code
        // 100 with message "X". Any other exception returns the generic authorization-failure
        // message.
        try {
            unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);
        } catch (Exception e) {
            log.info("开卡接口调用异常:{}", e);
            if (e.getMessage() == null || !e.getMessage().contains("content:")) {
                return new ResponseData(100, "微信授权失败，请重新再试");
            }
            ResponseData responseDataError = JSON.parseObject(e.getMessage().split("content:")[1], ResponseData.class);
            return new ResponseData(100, responseDataError.getMessage());
        }
        log.info("开卡接口返回结果:{}", JSONObject.toJSONString(unifiedRegisterMemberVoResponseData));
        // A null response or any non-success code is reported as the same generic failure with
        // code 100.
        if (unifiedRegisterMemberVoResponseData == null || unifiedRegisterMemberVoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            return new ResponseData(100, "微信授权失败，请重新再试");
        }
        UnifiedRegisterMemberVo unifiedRegisterMemberVoResponseDataData = unifiedRegisterMemberVoResponseData.getData();
        String childMemberCode = unifiedRegisterMemberVoResponseDataData.getMemberCode();
        menberBoRes.setMemberCode(childMemberCode);
        //TODO  activityType活动类型
        Integer operateType = null;

        // Caches the mapping in both directions, child session to club member code and club member
        // code to child session, so the next call takes the early-return branch above.
        redisTemplateService.stringSetValueAndExpireTime(childQuatatecSessionId + "memberCode", childMemberCode, 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(childMemberCode + "quatatecSessionId", childQuatatecSessionId, 7776000000L);

        VGChildBrandRedisVo vgChildBrandRedisVoAdd = VGChildBrandRedisVo.builder().sysBrandId(sysBrandId).sysCompanyId(sysCompanyId).memberCode(childMemberCode).build();
        // Adds this brand's entry to the master hash, so the session's list of child brands
        // includes the new card.
        redisTemplateService.hashPushHashMap(masterChildInfo, childQuatatecSessionId, JSON.toJSONString(vgChildBrandRedisVoAdd));

        // 活动 call back
        activityService.executeActivity(sysBrandId, childMemberCode, operateType);
        // Invite credit is granted only when the body names an inviting member code; the task id
        // is passed along as is.
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getOderMemberCode())) {
            activityService.inviteOpenCoder(childMemberCode, wxMbrRegisteRequestVo.getOderMemberCode(), mktTaskId);
        }
        // 任务 call back
        if (StringUtils.isNotBlank(mktTaskId) && !"null".equals(mktTaskId)) {
            // The literal text "null" is treated as no task. Any other non-numeric task id throws
            // NumberFormatException after the card is already registered.
            activityService.executeTaskCallBack(request, sysCompanyId, sysBrandId, childMemberCode, Long.valueOf(mktTaskId));
        }

        // Persists the trace record only when the body itself carried a numeric trace id; an id
        // found by lookup is not saved.
        insertTraceRecord(wxMbrRegisteRequestVo, menberBoRes);

        // Header info is looked up by the group member code, not the new club member code.
        VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(memberCode);
        // 入会完成之后，通知内容服务

        VGContentVo vgContentVo = new VGContentVo();
        // The content service is told the new club member's code, taken from the registration
        // response.
        vgContentVo.setMemberCode(unifiedRegisterMemberVoResponseData.getData().getMemberCode());
        vgContentVo.setPage(requestHeader.getPage());
        vgContentVo.setSourceid(requestHeader.getSourceid());

        contentServiceRpc.joinClub(vgContentVo);

        // 用户信息
        return getMbrInfoByWx(childQuatatecSessionId, menberBoRes, childMemberCode);
    }

    /**
     * @description: 在会员未入会的情况下，根据traceId进行自动开卡入会
     */
    @Override
    @Async
    public ResponseData autoJoinClub(VGRequestHeaderVo requestHeader, VGMbrRegisterRequestVo wxMbrRegisteRequestVo) {
        // When called through the Spring proxy, this runs on an async executor. Every exit returns
        // the same empty ResponseData, so the outcome of each check is visible only in the logs.
        log.info("autoJoinClub#wxMbrRegisteRequestVo:{}", JSON.toJSONString(wxMbrRegisteRequestVo));
        String autoJoinClubUUID = wxMbrRegisteRequestVo.getAutoJoinClubUUID();

        ResponseData responseData = new ResponseData();

        //获取bizvaneSessionId
        String quatatecSessionId = wxMbrRegisteRequestVo.getQuatatecSessionId();
        log.info("header中无法获取bizvaneSessionId,从body中再获取一次:{}", quatatecSessionId);
        if (quatatecSessionId == null) {
            log.info("quatatecSessionId参数不存在,结束自动入会,uuid:{}", autoJoinClubUUID);
            return responseData;
        }

        // The trace id must be numeric: it is parsed with Long.valueOf below, and that parse is
        // outside any try block.
        String traceId = wxMbrRegisteRequestVo.getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            log.info("traceId参数不存在,结束自动入会");
            return responseData;
        }

        //集团会员code
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

        // 删除缓存
        redisTemplateService.deleteFromRedis(memberCode + "_allCardByGroupMemberCode");

        if (memberCode == null) {
            log.info("集团会员不存在,结束自动入会,uuid:{}", autoJoinClubUUID);
            return responseData;
        }

        // The trace decides the target company and brand for the auto-join.
        ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(Long.valueOf(traceId));
        log.info("selectByTraceId方法返回:{}", JSON.toJSONString(tracePOResponseData));

        TracePO tracePOResponseDataData = tracePOResponseData.getData();

        if (tracePOResponseDataData == null) {
            log.info("selectByTraceId查询不存在,结束自动入会,uuid:{}", autoJoinClubUUID);
            return responseData;
        }

        MemberInfoModel masterMemberInfoModelSearch = new MemberInfoModel();

        masterMemberInfoModelSearch.setMemberCode(memberCode);

        //集团会员查询
        ResponseData<MemberInfoModel> masteSingleMemberModel = memberInfoApiService.getSingleMemberModel(masterMemberInfoModelSearch);

        //获取集团会员返回数据
        MemberInfoModel masterMemberModelData = masteSingleMemberModel.getData();

        if (masterMemberModelData == null) {
            log.info("小程序memberCode:{}会员不存在!,结束自动入会,uuid:{}", memberCode, autoJoinClubUUID);
            return responseData;
        }

        // The company must match the group member's company. The brand must differ, because a
        // trace pointing at the member's own brand needs no club card.
        Long clubSysCompanyId = tracePOResponseDataData.getSysCompanyId();
        //判断企业ID是否一致
        if (masterMemberModelData.getSysCompanyId().compareTo(clubSysCompanyId) != 0) {
            log.info("小程序memberCode:{}会员和traceId:{}企业不一致!,结束自动入会,uuid:{}", memberCode, traceId, autoJoinClubUUID);
            return responseData;
        }

        Long clubBrandId = tracePOResponseDataData.getBrandId();
        //判断品牌ID是否一致
        if (masterMemberModelData.getBrandId().compareTo(clubBrandId) == 0) {
            log.info("小程序memberCode:{}会员和traceId:{}品牌一致!,结束自动入会,uuid:{}", memberCode, traceId, autoJoinClubUUID);
            return responseData;
        }

        // The group member code is the key for finding an existing club membership, so without it
        // the flow stops.
        if (StringUtils.isEmpty(masterMemberModelData.getGroupMemberCode())) {
            log.info("小程序memberCode:{}会员groupMemberCode为空!,结束自动入会,uuid:{}", memberCode, traceId, autoJoinClubUUID);
            return responseData;
        }

        // Looks up the club record by group member code and target brand; finding one means the
        // member has already joined.
        MemberInfoModel clubMemberInfoModelSearch = new MemberInfoModel();

        clubMemberInfoModelSearch.setGroupMemberCode(masterMemberModelData.getGroupMemberCode());

        clubMemberInfoModelSearch.setBrandId(clubBrandId);

        //俱乐部会员查询
        ResponseData<MemberInfoModel> clubSingleMemberModel = memberInfoApiService.getSingleMemberModel(clubMemberInfoModelSearch);

        //获取俱乐部会员返回数据
        MemberInfoModel clubMemberModelData = clubSingleMemberModel.getData();

        if (clubMemberModelData != null) {
            log.info("会员已入会,结束自动入会,uuid:{}", autoJoinClubUUID);
            return responseData;
        }
        log.info("会员未入会,进行自动入会,uuid:{}", autoJoinClubUUID);

        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();

        // Uses the same MD5 formula as the other registration paths, here with the trace's brand
        // id.
        String channelUniqueMemberCode = MD5Util.md5(memberCode + clubBrandId);

        String channelCode = ChannelMemberCodeEnum.WX_MINI_MEMBER.getCode();

        // fillTraceInfo fetches this trace again and applies its store, guide and source only if
        // the brand still matches after convertTracePo.
        fillTraceInfo(wxMbrRegisteRequestVo, clubBrandId, unifiedRegisterVo, traceId, masterMemberModelData);

        // The phone comes from the group member record rather than from the Redis phone cache used
        // by getMbrAndOpenCard.
        unifiedRegisterVo.setPhone(masterMemberModelData.getPhone());
        unifiedRegisterVo.setSysBrandId(clubBrandId);
        unifiedRegisterVo.setSysCompanyId(clubSysCompanyId);
        unifiedRegisterVo.setChannelUniqueMemberCode(channelUniqueMemberCode);
        unifiedRegisterVo.setChannelCode(channelCode);
        unifiedRegisterVo.setMasterMemberCode(memberCode);

        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = null;
        try {
            // Unlike getMbrAndOpenCard, a successful auto-join writes no Redis mappings and
            // triggers no activity, task or trace-record callbacks; only the content service is
            // notified.
            unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);
        } catch (Exception e) {
            log.info("开卡接口调用异常:{}", e);
            return responseData;
        }
        log.info("开卡接口返回结果autoJoinClub:{}", JSONObject.toJSONString(unifiedRegisterMemberVoResponseData));
        if (unifiedRegisterMemberVoResponseData == null || unifiedRegisterMemberVoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.info("开卡接口调用返回空,结束自动入会,uuid:{}", autoJoinClubUUID);
            return responseData;
        }

        // Page and source id come from the header object passed in, not from optionUtils.
        VGContentVo vgContentVo = new VGContentVo();
        vgContentVo.setMemberCode(unifiedRegisterMemberVoResponseData.getData().getMemberCode());
        vgContentVo.setPage(requestHeader.getPage());
        vgContentVo.setSourceid(requestHeader.getSourceid());
        log.info("VGLoginServiceImpl#autoJoinClub#vgContentVo:{}", JSON.toJSONString(vgContentVo));
        contentServiceRpc.joinClub(vgContentVo);
        return responseData;
    }

    /**
     * @description: 简单入会，已入会则直接返回俱乐部会员，否则开卡后返回新会员
     */
    @Override
    public MemberInfoModel simpleJoinClub(HttpServletRequest request, MemberInfoModel memberInfoModelMaster, Long clubBrandId) {

        // The master record must already carry member code, company, phone and unionId; the
        // request parameter is not read.
        String masterMemberCode = memberInfoModelMaster.getMemberCode();

        Long sysCompanyId = memberInfoModelMaster.getSysCompanyId();

        String phone = memberInfoModelMaster.getPhone();

        // The club record is looked up with the master's own member code used as the group member
        // code, together with the target brand.
        MemberInfoModel memberInfoModelSearchClub = new MemberInfoModel();
        memberInfoModelSearchClub.setGroupMemberCode(masterMemberCode);
        memberInfoModelSearchClub.setBrandId(clubBrandId);
        MemberInfoModel memberInfoModelClub = memberInfoApiService.getSingleMemberModel(memberInfoModelSearchClub).getData();

        //如果存在，则直接返回该会员信息
        if (memberInfoModelClub != null) {
            return memberInfoModelClub;
        }

        // There is no client body here, so a new request object is passed and the trace id is
        // normally resolved through the trace record lookup by unionId, company and brand.
        String traceId = convertTraceId(new VGMbrRegisterRequestVo(), clubBrandId, sysCompanyId, memberInfoModelMaster.getWxUnionId());

        log.info("当前品牌俱乐部渠道为微信渠道");
        String channelCode = ChannelMemberCodeEnum.WX_MINI_MEMBER.getCode();
        String channelUniqueMemberCode = MD5Util.md5(masterMemberCode + clubBrandId);

        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();
        // fillTraceInfo never reads its request parameter, so passing null is accepted.
        fillTraceInfo(null, clubBrandId, unifiedRegisterVo, traceId,memberInfoModelMaster);
        unifiedRegisterVo.setPhone(phone);
        unifiedRegisterVo.setSysBrandId(clubBrandId);
        unifiedRegisterVo.setSysCompanyId(sysCompanyId);
        unifiedRegisterVo.setChannelUniqueMemberCode(channelUniqueMemberCode);
        unifiedRegisterVo.setChannelCode(channelCode);
        unifiedRegisterVo.setMasterMemberCode(masterMemberCode);

        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = null;
        try {
            // Any registration exception makes the method return null, so callers must treat null
            // as "not joined".
            unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);
        } catch (Exception e) {
            log.info("开卡接口调用异常:{}", e);
            return null;
        }

        // Data is read before the code check. Either a non-success code or missing data returns
        // null.
        UnifiedRegisterMemberVo unifiedRegisterMemberVo = unifiedRegisterMemberVoResponseData.getData();
        if (SysResponseEnum.SUCCESS.getCode() != unifiedRegisterMemberVoResponseData.getCode() ||
                unifiedRegisterMemberVo == null) {
            return null;
        }

        //新开卡会员code
        String memberCode = unifiedRegisterMemberVo.getMemberCode();

        // Re-reads the newly registered member to return the full model; the result is null if the
        // lookup finds nothing.
        MemberInfoModel memberInfoModelSearch = new MemberInfoModel();
        memberInfoModelSearch.setMemberCode(memberCode);
        MemberInfoModel memberInfoModel = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch).getData();

        VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(memberCode);

        VGContentVo vgContentVo = new VGContentVo();
        vgContentVo.setMemberCode(memberCode);
        vgContentVo.setPage(requestHeader.getPage());
        vgContentVo.setSourceid(requestHeader.getSourceid());

        //入会后通知内容服务
        contentServiceRpc.joinClub(vgContentVo);

        //删除集团会员卡缓存
        redisTemplateService.deleteFromRedis(masterMemberCode + "_allCardByGroupMemberCode");

        return memberInfoModel;
    }

    /**
     * @description: 2023新年活动自动开卡
     */
    @Override
    public ResponseData<OpenCard23NewYearActVo> openCard23NewYearAct(HttpServletRequest request, VGMbrRegisterRequestVoFor23ActVo wxMbrRegisteRequestVo) {

        // Registers the logged-in invitee into the inviter's brands when the invitee signed up
        // within the last five minutes as a new user. The Redis flag checked below makes the flow
        // run at most once per completed attempt. Early exits return the activity URL and the
        // inviter's unionId whenever they were resolved.
        log.info("openCard23NewYearAct#wxMbrRegisteRequestVo:{}", JSON.toJSONString(wxMbrRegisteRequestVo));

        ResponseData responseData = new ResponseData();

        String quatatecSessionId = request.getHeader("quatatecSessionId");

        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        // The inviter's card number, a member code and the new-user flag are all required. The
        // memberCode in the body is validated but the invitee is taken from the session.
        if (wxMbrRegisteRequestVo == null || StringUtils.isEmpty(wxMbrRegisteRequestVo.getCardNo()) ||
                StringUtils.isEmpty(wxMbrRegisteRequestVo.getMemberCode()) ||
                null == wxMbrRegisteRequestVo.getIsNewUser()) {
            responseData.setMessage("CardNo入参信息不完整");
            return responseData;
        }

        // The invitee is the session's group member, resolved the same way as in
        // getMbrAndOpenCard.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }

        // The time is captured before the remote calls and compared with the invitee's creation
        // date for the five-minute window.
        long currentTime = System.currentTimeMillis();

        // 查询当前用户信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);

        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (singleMemberModel == null || singleMemberModel.getData() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }

        // 用户注册时间
        Date registerDate = singleMemberModel.getData().getCreateDate();

        long registerTime = registerDate.getTime();

        log.info("用户注册时间registerTime:{}",registerTime);

        log.info("查询登录用户信息#openCard23NewYearAct#memberInfoModel:{}", JSON.toJSONString(singleMemberModel));

        //查询邀请人所有开卡信息
        ResponseData<List<MemberInfoModel>> memberInfoModelData = memberInfoApiService.queryMemberBrandAndStaffInfo(wxMbrRegisteRequestVo.getCardNo());

        log.info("查询邀请人信息#openCard23NewYearAct#memberInfoModelData:{}", JSON.toJSONString(memberInfoModelData));

        if (memberInfoModelData == null || CollectionUtils.isEmpty(memberInfoModelData.getData())) {
            responseData.setMessage("邀请人信息查询失败");
            return responseData;
        }

        // 邀请人unionId
        String unionId = "";

        // 过滤出unionId不为空的会员
        List<MemberInfoModel> memberInfoModels = memberInfoModelData.getData().stream()
                .filter(memberObj -> StringUtils.isNotEmpty(memberObj.getWxUnionId()))
                .collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(memberInfoModels)) {
            unionId = memberInfoModels.get(0).getWxUnionId();
            log.info("邀请人unionId:{}", unionId);
        }


        // 邀请人除154品牌外没有其他开卡品牌时，直接返回邀请人unionId
        List<MemberInfoModel> invitedMemberInfoModelData = memberInfoModelData.getData().stream()
                .filter(memberInfo -> memberInfo.getBrandId() != 154L)
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(invitedMemberInfoModelData)) {
            OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
            openCard23NewYearActVo.setUnionId(unionId);
            openCard23NewYearActVo.setUrl(newYear23ActUrl);
            responseData.setData(openCard23NewYearActVo);
            responseData.setMessage("可自动开卡时间超时，无法开卡");
            return responseData;
        }

        //被邀请人注册超过5分钟不再自动开卡  isNewUser false：非首次开卡 true:首次开卡
        if (currentTime - registerTime > 5 * 60 * 1000) {
            OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
            openCard23NewYearActVo.setUnionId(unionId);
            openCard23NewYearActVo.setUrl(newYear23ActUrl);
            responseData.setData(openCard23NewYearActVo);
            responseData.setMessage("可自动开卡时间超时，无法开卡");
            return responseData;
        }

        // Only an explicit FALSE counts as an existing user. A null flag was already rejected by
        // the validation above.
        if (Boolean.FALSE.equals(wxMbrRegisteRequestVo.getIsNewUser())) {
            OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
            openCard23NewYearActVo.setUnionId(unionId);
            openCard23NewYearActVo.setUrl(newYear23ActUrl);
            responseData.setData(openCard23NewYearActVo);
            responseData.setMessage("该用户已经注册过了");
            return responseData;
        }

        //查询被邀请人所有开卡品牌
        ResponseData<List<MemberInfoModel>> invitedMemberInfoModelDataResp = memberInfoApiService.queryMemberBrandAndStaffInfo(singleMemberModel.getData().getCardNo());

        List<Long> newMemberBrandList = invitedMemberInfoModelDataResp.getData().stream()
                .map(memberObj -> memberObj.getBrandId())
                .collect(Collectors.toList());

        log.info("查询被邀请人是否有开卡俱乐部#openCard23NewYearAct#newMemberBrandList:{}", JSON.toJSONString(newMemberBrandList));

        // This repeated inviter check also requires the first record to carry a phone, because
        // that phone is the key for the staff lookup.
        if (memberInfoModelData == null || CollectionUtils.isEmpty(memberInfoModelData.getData())
                || StringUtils.isEmpty(memberInfoModelData.getData().get(0).getPhone())) {
            responseData.setMessage("邀请人信息查询失败");
            return responseData;
        }

        //通过标识位判断老会员是否自动开卡过   过了直接抛弃
        if (redisTemplateService.hasKey(memberCode + "newYearActivityFor23")) {
            log.info("该用户已经参与过自动开卡:{}", memberCode);
            OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
            openCard23NewYearActVo.setUnionId(unionId);
            openCard23NewYearActVo.setUrl(newYear23ActUrl);
            responseData.setData(openCard23NewYearActVo);
            responseData.setMessage("该用户已经参与过自动开卡");
            return responseData;
        }


        List<MemberInfoModel> brandMember = new ArrayList<>();

        // 邀请人手机号
        String memberPhone = memberInfoModelData.getData().get(0).getPhone();

        // 判断是否为导购
        ResponseData<SysStaffBrandInfoVo> staffInfoByPhone = staffServiceRpc.getStaffInfoByPhone(memberPhone);

        log.info("查询用户是否为导购返回结果 phone:{},导购:{}", memberPhone, JSON.toJSONString(staffInfoByPhone));
        //没有导购记录就按默认店员来开卡
        Boolean isStaff = staffInfoByPhone != null && staffInfoByPhone.getData() != null
                && StringUtils.isNotEmpty(staffInfoByPhone.getData().getServiceGuideCode());
        log.info("判断用户 phone:{}是否为导购:{}", memberPhone, isStaff);
        //默认入会品牌
        String firstBrandCode = "";
        // Non-staff: the brand 154 record supplies the first-open brand code, and every other
        // brand record is queued with its own store and guide fields.
        if (Boolean.FALSE.equals(isStaff)) {
            //非导购
            List<MemberInfoModel> infoModelDataData = memberInfoModelData.getData();
            for (MemberInfoModel memberObj : infoModelDataData) {
                //154品牌记录首次开卡品牌，其余品牌加入待开卡列表
                if (154L == memberObj.getBrandId()) {
                    firstBrandCode = memberObj.getFirstOpenBrandCode();
                }
                if (154L != memberObj.getBrandId()) {
                    brandMember.add(memberObj);
                }
            }
        } else {
            //是导购 开卡导购信息取导购信息
            SysStaffBrandInfoVo sysStaffBrandInfo = staffInfoByPhone.getData();
            log.info("查询用户 phone:{},导购信息:{}", memberPhone, JSON.toJSONString(sysStaffBrandInfo));
            MemberInfoModel memberInfoModelGuide = new MemberInfoModel();
            memberInfoModelGuide.setBrandId(sysStaffBrandInfo.getSysBrandId());
            memberInfoModelGuide.setServiceGuideId(sysStaffBrandInfo.getServiceGuideId());
            memberInfoModelGuide.setServiceStoreId(sysStaffBrandInfo.getServiceStoreId());
            memberInfoModelGuide.setServiceStoreCode(sysStaffBrandInfo.getServiceStoreCode());
            memberInfoModelGuide.setServiceGuideCode(sysStaffBrandInfo.getServiceGuideCode());
            memberInfoModelGuide.setOpenCardGuideId(sysStaffBrandInfo.getServiceGuideId());
            memberInfoModelGuide.setOpenCardGuideCode(sysStaffBrandInfo.getServiceGuideCode());
            memberInfoModelGuide.setOpenCardStoreId(sysStaffBrandInfo.getServiceStoreId());
            memberInfoModelGuide.setOpenCardStoreCode(sysStaffBrandInfo.getServiceStoreCode());
            memberInfoModelGuide.setBrandId(sysStaffBrandInfo.getSysBrandId());
            brandMember.add(memberInfoModelGuide);
            firstBrandCode = sysStaffBrandInfo.getSysBrandCode();
        }

        // With nothing to register, the response carries the URL and unionId but no message, and
        // no flag is set.
        if (CollectionUtils.isEmpty(brandMember)) {
            log.info("品牌信息为空:{}", JSON.toJSONString(staffInfoByPhone.getData()));
            OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
            openCard23NewYearActVo.setUnionId(unionId);
            openCard23NewYearActVo.setUrl(newYear23ActUrl);
            responseData.setData(openCard23NewYearActVo);
            return responseData;
        }

        // 获取默认开卡导购信息
        ResponseData<MembersSysModel> memberSysResponseVoResponseData = memberSysApiService.getMemberSysModel(154L, 247L);
        MembersSysModel membersSysModel = memberSysResponseVoResponseData != null && memberSysResponseVoResponseData.getData() != null ? memberSysResponseVoResponseData.getData() : null;
        String channelCode = ChannelMemberCodeEnum.WX_MINI_MEMBER.getCode();
        //查询默认开卡导购
        ResponseData<SysStaffPo> staffById = staffServiceRpc.getStaffById(membersSysModel.getOpenCardGuideId());
        ResponseData<SysStorePo> staffStore = storeServiceRpc.getStaffStore(staffById.getData().getStaffCode(), 247L);

        //品牌信息按照品牌ID正序排序
        brandMember = brandMember.stream().sorted(Comparator.comparing(MemberInfoModel::getBrandId)).collect(Collectors.toList());
        log.info("查询品牌信息#openCard23NewYearAct#brandMember:{}", JSON.toJSONString(brandMember));
        // Each brand runs in its own try block, so one failing brand is logged and the loop moves
        // on to the next.
        for (MemberInfoModel obj : brandMember) {
            try {
                //非导购时160、161、162品牌不注册
                if (Boolean.FALSE.equals(isStaff) && (obj.getBrandId() == 160L || obj.getBrandId() == 162L || obj.getBrandId() == 161L)) {
                    log.info("不走注册 : {} ", JSON.toJSONString(obj));
                } else {
                    MemberInfoModel memberReg = new MemberInfoModel();
                    memberReg.setBrandId(obj.getBrandId());
                    memberReg.setCardNo(singleMemberModel.getData().getCardNo());
                    log.info("查询用户信息#openCard23NewYearAct#memberInfo:{}", JSON.toJSONString(memberReg));
                    // Checks whether the invitee already holds a card in this brand, using the
                    // invitee's card number and the brand id.
                    ResponseData<MemberInfoModel> memberCheckModel = memberInfoApiService.getSingleMemberModel(memberReg);
                    log.info("查询用户信息#openCard23NewYearAct#memberModel:{}", JSON.toJSONString(memberCheckModel));

                    //该品牌未注册时进行注册
                    if (memberCheckModel == null || memberCheckModel.getData() == null || StringUtils.isEmpty(memberCheckModel.getData().getMemberCode())) {
                        //注册
                        String channelUniqueMemberCode = MD5Util.md5(memberCode + obj.getBrandId());

                        // The company is fixed to 247 for every brand in this loop.
                        UnifiedRegisterVo unifiedRegisterVo = new UnifiedRegisterVo();
                        unifiedRegisterVo.setPhone(singleMemberModel.getData().getPhone());
                        unifiedRegisterVo.setSysBrandId(obj.getBrandId());
                        unifiedRegisterVo.setSysCompanyId(247L);
                        unifiedRegisterVo.setMasterMemberCode(memberCode);
                        unifiedRegisterVo.setChannelCode(channelCode);
                        unifiedRegisterVo.setChannelUniqueMemberCode(channelUniqueMemberCode);
                        // The staff member's guide and store are attached when the target brand is
                        // the staff's brand, or when the target is 156 and the staff's brand is
                        // 160, 161 or 162. Otherwise trace-free defaults apply.
                        if (Boolean.TRUE.equals(isStaff) &&
                                (staffInfoByPhone.getData().getSysBrandId() == obj.getBrandId() ||
                                        obj.getBrandId() == 156L && (staffInfoByPhone.getData().getSysBrandId() == 160L || staffInfoByPhone.getData().getSysBrandId() == 161L || staffInfoByPhone.getData().getSysBrandId() == 162L))) {
                            unifiedRegisterVo.setSysGuideId(staffInfoByPhone.getData().getServiceGuideId());
                            unifiedRegisterVo.setSysStoreId(staffInfoByPhone.getData().getServiceStoreId());
                        }
                        ResponseData<UnifiedRegisterMemberVo> unifiedRegisterMemberVoResponseData = memberChannelRegistrationFeign.unifiedRegister(unifiedRegisterVo);

                        log.info("开卡 unifiedRegisterMemberVoResponseData :{}", JSON.toJSONString(unifiedRegisterMemberVoResponseData));
                        // A failed registration skips this brand's guide message and activity
                        // record.
                        if (unifiedRegisterMemberVoResponseData == null || unifiedRegisterMemberVoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                            continue;
                        }
                    }
                }
                log.info("开卡结果#当前登录用户memberCode:{},openCard23NewYearAct#", memberCode);
                //修改会员开卡门店导购
                try {
                    NewYearMemberGuideUpdateRequestVo newYearMemberGuideUpdateRequestVo = new NewYearMemberGuideUpdateRequestVo();
                    newYearMemberGuideUpdateRequestVo.setCardNo(singleMemberModel.getData().getCardNo());
                    newYearMemberGuideUpdateRequestVo.setBrandId(obj.getBrandId());
                    newYearMemberGuideUpdateRequestVo.setServiceStoreId(obj.getServiceStoreId());
                    newYearMemberGuideUpdateRequestVo.setServiceStoreCode(obj.getServiceStoreCode());
                    newYearMemberGuideUpdateRequestVo.setServiceGuideId(obj.getServiceGuideId());
                    newYearMemberGuideUpdateRequestVo.setServiceGuideCode(obj.getServiceGuideCode());
                    log.info("变更导购 VO:{}", JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
                    //延迟10s发送导购变更消息
                    SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("long_new_year_keng").delayLevel(MessageDelayLevel._10s).build(), JSON.toJSONString(newYearMemberGuideUpdateRequestVo));
                    log.info("变更导购返回:{}", JSON.toJSONString(sendResult));

                    // The inviter's name and card come from the first inviter record. The
                    // open-card store and guide come from the staff entry when the inviter is
                    // staff, and from the default configuration otherwise.
                    SysYearEndActRecordPO sysYearEndActRecordPo = new SysYearEndActRecordPO();
                    sysYearEndActRecordPo.setBrandId(obj.getBrandId());
                    sysYearEndActRecordPo.setInviterName(memberInfoModelData.getData().get(0).getName());
                    sysYearEndActRecordPo.setInviterCardNo(memberInfoModelData.getData().get(0).getCardNo());
                    sysYearEndActRecordPo.setInviteeName(singleMemberModel.getData().getName());
                    sysYearEndActRecordPo.setInviteeCardNo(singleMemberModel.getData().getCardNo());
                    if (Boolean.TRUE.equals(isStaff)) {
                        sysYearEndActRecordPo.setInviteeOpenCardStoreId(obj.getOpenCardStoreId());
                        sysYearEndActRecordPo.setInviteeOpenCardGuideId(obj.getOpenCardGuideId());
                    } else {
                        sysYearEndActRecordPo.setInviteeOpenCardStoreId(membersSysModel.getOpenCardStoreId());
                        sysYearEndActRecordPo.setInviteeOpenCardGuideId(membersSysModel.getOpenCardGuideId());
                    }
                    sysYearEndActRecordPo.setInviteeServiceGuideId(obj.getServiceGuideId());
                    sysYearEndActRecordPo.setInviteeServiceStoreId(obj.getServiceStoreId());
                    sysYearEndActRecordPo.setCreateTime(TimeUtils.getNowTime());

                    sysYearEndActRecordMapper.insertSelective(sysYearEndActRecordPo);
                } catch (Exception e) {
                    // This catch covers the message and the insert, so a failure there still lets
                    // the success log below run for this brand.
                    log.info("修改会员开卡门店和开卡导购异常:{}", e);
                }
                log.info("2023新年活动开卡成功  邀请人卡号:{},被邀请人卡号:{} ", wxMbrRegisteRequestVo.getCardNo(), singleMemberModel.getData().getCardNo());
            } catch (Exception e) {
                log.error("2023新年活动开卡失败  邀请人卡号:{},被邀请人卡号:{} ", wxMbrRegisteRequestVo.getCardNo(), singleMemberModel.getData().getCardNo(), e);
            }
        }
        //修改会员开卡门店导购
        try {
            // After the loop, the invitee's own open-card store and guide are updated once: to the
            // staff member's values, or to the default configuration. Codes are added only when
            // both the staff and store lookups returned data.
            MemberInfoModel model = new MemberInfoModel();
            model.setMemberCode(memberCode);
            if (Boolean.TRUE.equals(isStaff)) {
                //导购
                model.setOpenCardStoreId(staffInfoByPhone.getData().getServiceStoreId());
                model.setOpenCardGuideId(staffInfoByPhone.getData().getServiceGuideId());
                model.setOpenCardStoreCode(staffInfoByPhone.getData().getServiceStoreCode());
                model.setOpenCardGuideCode(staffInfoByPhone.getData().getServiceGuideCode());
            } else {
                if (membersSysModel != null && null != staffById && staffById.getData() != null && null != staffStore && staffStore.getData() != null) {
                    model.setOpenCardStoreCode(staffStore.getData().getSysStoreOfflineCode());
                    model.setOpenCardGuideCode(staffById.getData().getStaffCode());
                }
                model.setOpenCardStoreId(membersSysModel.getOpenCardStoreId());
                model.setOpenCardGuideId(membersSysModel.getOpenCardGuideId());
            }
            // The first-open brand code and first order time are set together, and only when a
            // code was found.
            if (StringUtils.isNotEmpty(firstBrandCode)) {
                //首次开卡品牌
                model.setFirstOrderTime(TimeUtils.getNowTime());
                model.setFirstOpenBrandCode(firstBrandCode);
            }
            log.info("修改会员首次开卡俱乐部入参:{}", JSON.toJSONString(model));
            memberInfoApiService.updateMemberInfoByMemberCode(model);
        } catch (Exception e) {
            log.error("修改会员memberCode:{},首次开卡俱乐部:{} 失败", memberCode, firstBrandCode, e);
        }
        log.info("updateMemberInfo()#end");
        //开卡完成后添加一个标识位
        redisTemplateService.stringSetValueAndExpireTime(memberCode + "newYearActivityFor23", memberCode, 7776000000L);
        log.info("会员注册完成");
        // The success response also echoes the inviter's card number, which the early exits leave
        // out.
        OpenCard23NewYearActVo openCard23NewYearActVo = new OpenCard23NewYearActVo();
        openCard23NewYearActVo.setCardNo(wxMbrRegisteRequestVo.getCardNo());
        openCard23NewYearActVo.setUnionId(unionId);
        openCard23NewYearActVo.setUrl(newYear23ActUrl);
        responseData.setData(openCard23NewYearActVo);
        return responseData;
    }

    /**
     * Copies store id, guide id, source way and the raw trace value from the trace into the
     * registration request, but only when the trace's brand equals the target brand. For example,
     * the value {"storeId":"5","guideId":"9","source_way":"qr"} sets store 5, guide 9 and source
     * "qr". A blank trace id does nothing. A NumberFormatException anywhere inside is caught,
     * which can leave the fields partly filled; other exceptions propagate.
     */
    private void fillTraceInfo(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, Long sysBrandId, UnifiedRegisterVo unifiedRegisterVo, String traceId, MemberInfoModel masterMemberModelData) {
        if (StringUtils.isNotBlank(traceId)) {
            try {
                ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(Long.valueOf(traceId));
                int code = tracePOResponseData.getCode();
                TracePO data = tracePOResponseData.getData();
                if (SysResponseEnum.SUCCESS.getCode() == code && data != null) {
                    try {
                        // convertTracePo may swap in a different trace for this member and brand;
                        // if it throws, the original trace is kept.
                        data = convertTracePo(data, sysBrandId, masterMemberModelData);
                    } catch (Exception e) {
                        log.warn("通过tracePo获取新的TracePo失败:{}", e);
                    }
                    // On a brand mismatch nothing is copied, and registration proceeds without
                    // trace attribution.
                    if (data.getBrandId().compareTo(sysBrandId) == 0) {
                        String traceValue = data.getTraceValue();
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
     * Returns the body's trace id unless it is blank or the literal "null". Otherwise it returns
     * the trace id of the stored trace record for this unionId, company and brand. Lookup errors
     * are logged and give null, as does a lookup that finds nothing.
     */
    private String convertTraceId(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, Long sysBrandId, Long sysCompanyId, String wxUnionId) {
        String traceId = null;
        //入会traceId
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
                    // The numeric trace id is turned back into a string because fillTraceInfo
                    // parses it again.
                    traceId = traceRecordPOResponseData.getData().getTraceId().toString();
                }
            } catch (Exception e) {
                log.warn("coreTraceFeign.selectTraceRecord error:{}", e);
            }
        }
        return traceId;
    }

    /**
     * Builds a trace record from the group member's company and unionId, the target brand and the
     * original trace, then asks vgMemberInfoRpcService for a replacement. The replacement trace is
     * returned only if that service answers and the new id loads successfully; in every other case
     * the original trace comes back.
     */
    private TracePO convertTracePo(TracePO data, Long sysBrandId, MemberInfoModel masterMemberModelData) {
        TraceRecordPO traceRecordPO = new TraceRecordPO();
        traceRecordPO.setBrandId(sysBrandId);
        traceRecordPO.setSysCompanyId(masterMemberModelData.getSysCompanyId());
        traceRecordPO.setUnionid(masterMemberModelData.getWxUnionId());
        traceRecordPO.setTraceId(data.getTraceId());
        traceRecordPO.setTraceValue(data.getTraceValue());
        TraceRecordPO traceIsOfficialAccountsDefault = vgMemberInfoRpcService.traceIsOfficialAccountsDefault(traceRecordPO);
        if (traceIsOfficialAccountsDefault == null) {
            log.info("traceIsOfficialAccountsDefault is null");
            return data;
        }
        Long traceIdNew = traceIsOfficialAccountsDefault.getTraceId();
        ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(traceIdNew);
        if (SysResponseEnum.SUCCESS.getCode() != tracePOResponseData.getCode() || tracePOResponseData.getData() == null) {
            log.info("traceIsOfficialAccountsDefault selectByTraceId is null");
            return data;
        }
        log.info("traceIsOfficialAccountsDefault data:{}", JSON.toJSONString(tracePOResponseData.getData()));
        return tracePOResponseData.getData();
    }

    /**
     * Refreshes the Redis caches for a club member and builds the reply. It caches the phone under
     * "Phone:" plus the club code (only when the member record exists), writes both session
     * mappings, and sets openCard to true with the brand name taken from offlineBrandCode. On the
     * new-member path these two mappings were already written by the caller and are simply written
     * again with the same values.
     */
    private ResponseData<AppletBrandMenberBo> getMbrInfoByWx(String childQuatatecSessionId, AppletBrandMenberBo menberBoRes, String clubMemberCode) {
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(clubMemberCode);
        ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (null != model.getData()) {
            String phone = model.getData().getPhone();
            redisTemplateService.stringSetValueAndExpireTime("Phone:" + clubMemberCode, phone, 7776000000L);
        }
        log.info("getUserInfo childMemberCode={}  childQuatatecSessionId={}", clubMemberCode, childQuatatecSessionId);
        redisTemplateService.stringSetValueAndExpireTime(childQuatatecSessionId + "memberCode", clubMemberCode, 7776000000L);
        redisTemplateService.stringSetValueAndExpireTime(clubMemberCode + "quatatecSessionId", childQuatatecSessionId, 7776000000L);
        log.info("memberCode授权已开卡={}", redisTemplateService.stringGetStringByKey(childQuatatecSessionId + "memberCode"));

        menberBoRes.setMemberCode(clubMemberCode);
        menberBoRes.setOpenCard(true);
        if (null != model.getData()) {
            menberBoRes.setBrandName(model.getData().getOfflineBrandCode());
        }
        log.info("openCard={}", JSON.toJSONString(menberBoRes));
        return new ResponseData(menberBoRes);
    }

    /**
     * Saves a trace record for the new card only when the body carries a numeric trace id that is
     * not the text "null". A non-numeric id is logged and skipped, and the summary log line is
     * written in every case.
     */
    private void insertTraceRecord(VGMbrRegisterRequestVo wxMbrRegisteRequestVo, AppletBrandMenberBo menberBoRes) {
        TraceRecordVo traceRecordVo = new TraceRecordVo();
        traceRecordVo.setOpenId(menberBoRes.getOpenId());
        traceRecordVo.setSysCompanyId(menberBoRes.getSysCompanyId());
        traceRecordVo.setBrandId(menberBoRes.getSysBrandId());
        traceRecordVo.setUnionId(menberBoRes.getUnionId());
        if (StringUtils.isNotBlank(wxMbrRegisteRequestVo.getTraceId()) && !"null".equals(wxMbrRegisteRequestVo.getTraceId())) {
            try {
                traceRecordVo.setTraceId(Long.valueOf(wxMbrRegisteRequestVo.getTraceId()));
                coreTraceFeign.saveTraceRecord(traceRecordVo);
            } catch (NumberFormatException e) {
                log.warn("保存traceRecord时转换traceId失败:{}", e);
            }
        }

        log.info("品牌俱乐部会员开卡,traceRecord,内容:{},appid={}", JSONObject.toJSONString(traceRecordVo), menberBoRes.getAppid());
    }
}
