/*
 * Connects the applet's red-packet expansion activity to the marketing-center RPC, the member
 * services, Redis and a channel-action messenger, and reshapes each RPC reply into a ResponseData
 * for the caller. The first-generation methods call the private eligibility check
 * doIfActivityRedPacket, with type 3 for the member whose own packet is concerned and type 2 for a
 * member acting on a sponsor's packet. They then choose the next RPC call from the integer it
 * returns, going on only when that integer is 0. The V2 methods build VG request objects keyed by
 * red packet batch id and member code and hand them to the RPC. On some paths they first attempt
 * automatic club membership through the login service, and the batch detail view guards that with
 * a per-batch, per-member Redis key. A successful V2 open and every V2 help call send a
 * participation event when a source id and a member code are present.
 */
package com.quatatec.appletserviceimpl.impl;

import cn.hutool.core.date.DateUtil;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.RedEnvelopesExpandService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.vo.ActivityRedPacketVo;
import com.quatatec.appletservice.models.vo.vg.VGActivityRedPacketVO;
import com.quatatec.appletservice.utils.ResponseValidUtil;
import com.quatatec.appletservice.utils.TimeUtils;
import com.quatatec.appletserviceimpl.channel.action.ChannelActionMessage;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.mktcenterservice.models.bo.ActivityRedPacketBO;
import com.quatatec.mktcenterservice.models.bo.MktActivityRedPacketRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityRedPacketBatchPO;
import com.quatatec.mktcenterservice.models.vg.ActivityRedPacketInvitedRewardVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityJudgeMemberConditionRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityJudgeMemberConditionResponseVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityMemberRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketDetailVO;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketInvitedRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityRedPacketPriceRecordResponseVO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketV2VO;
import com.quatatec.mktcenterservice.models.vo.ActivityRedPacketVO;
import com.quatatec.mktcenterservice.models.vo.AndActivityRedPacketZhuliRecordVO;
import com.quatatec.mktcenterservice.models.vo.RedPacketSocketVO;
import com.quatatec.mktcenterservice.rpc.ActivityRedPacketServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RedEnvelopesExpandServiceImpl implements RedEnvelopesExpandService {

    /**
     * Every decision about activities, batches, records and eligibility comes from this RPC; this
     * class only picks which call to make and how to reshape its reply.
     */
    @Autowired
    private ActivityRedPacketServiceRpc activityRedPacketServiceRpc;
    /**
     * Supplies the domain that QiNiuUtil.httpUrlCompatible combines with stored avatar paths, both
     * for the member card avatar and for each coupon record avatar.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private VGLoginService vgLoginService;

    /**
     * Used only by selectActivityRedPacketDetailV2, as a marker key per batch and member that
     * stops the automatic club join from running again while the key exists.
     */
    @Autowired
    private RedisTemplateService<String,String> redisTemplateService;

    /**
     * Receives the participation event sent after a successful V2 open and after each V2 help
     * call.
     */
    @Autowired
    private ChannelActionMessage channelActionMessage;

    private static final Logger logger = LoggerFactory.getLogger(RedEnvelopesExpandServiceImpl.class);

    /**
     * Builds the first-generation detail view. It loads card info for the sponsor, or for the
     * caller when no sponsor is given, then fetches the activity and runs two eligibility checks
     * whose integers go into openRedEnvel and assistanceRedEnvel.
     */
    @Override
    public ResponseData selectActivityRedPacketDetail(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={},memberCode={}",JSON.toJSONString(activityRedPacketVO));
        ResponseData responseData = new ResponseData();
        String memberCode = null;
        // A non-blank sponsor code wins. For example, sponsor "A" with caller "B" loads A's card,
        // so the avatar and nickname shown are A's.
        if(StringUtils.isNotBlank(activityRedPacketVO.getSponsorCode())) {
            memberCode = activityRedPacketVO.getSponsorCode();
        }else {
            memberCode = activityRedPacketVO.getMemberCode();
        }
        // 1.获取用户信息,判断用户是否以会员
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        logger.info("data={}",JSON.toJSONString(data));
        // Missing card info stops the method with code -100 before the activity RPC is called.
        if(data == null){
            responseData.setMessage("未找到会员相关信息");
            responseData.setCode(-100);
            return responseData;
        }
        //设置头像URL
        data.setWxHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),data.getWxHeadPortraits()));

        //3.rpc返回活动数据
        ResponseData<ActivityRedPacketBO> activityRedPacketBOResponseData = activityRedPacketServiceRpc.selectActivityRedPacketDetail(activityRedPacketVO);

        //活动获取返回失败，则返回失败消息
        if(activityRedPacketBOResponseData.getCode()!=SysResponseEnum.SUCCESS.getCode()){
            responseData.setMessage(activityRedPacketBOResponseData.getMessage());
            responseData.setCode(activityRedPacketBOResponseData.getCode());
            return responseData;
        }
        ActivityRedPacketBO activityRedPacketBOResponseDataData = activityRedPacketBOResponseData.getData();
        //4.判斷用戶是否可以拆紅包?
        ActivityRedPacketVo activityRedPacketVo = new ActivityRedPacketVo();

        //活动正常返回，生成返回数据
        if(activityRedPacketBOResponseDataData!=null) {
            BeanUtils.copyProperties(activityRedPacketBOResponseDataData, activityRedPacketVo);
        }

        if(activityRedPacketBOResponseDataData!=null) {
            activityRedPacketVo.setMktMaterialPOList(activityRedPacketBOResponseDataData.getMktMaterialPOList());
        }
        activityRedPacketVo.setWxHeadUrl(data.getWxHeadPortraits());
        activityRedPacketVo.setWxNickname(data.getWxNick());
        activityRedPacketVO.getSponsorCode();
        // The result carries the caller's member code, even when the avatar and nickname belong to
        // the sponsor.
        activityRedPacketVo.setMemberCode(activityRedPacketVO.getMemberCode());
        // First check, type 3, for the member chosen above (the sponsor or the caller), with the
        // sponsor code set to empty. Its integer becomes openRedEnvel.
        ActivityRedPacketVO packetVO = new ActivityRedPacketVO();
        packetVO.setType(3);
        packetVO.setMktActivityId(activityRedPacketVO.getMktActivityId());
        packetVO.setMemberCode(memberCode);
        packetVO.setSponsorCode("");
        ResponseData<Integer> redPacket = doIfActivityRedPacket(packetVO);
        // Only the data of the check reply is read; its code is not looked at, so a null value is
        // stored as it is.
        Integer redPacketData = redPacket.getData();
        logger.info("chaiHongBao={}",redPacketData);
        activityRedPacketVo.setOpenRedEnvel(redPacketData);

        // Second check, type 2, for the caller against the original sponsor code. Its integer
        // becomes assistanceRedEnvel.
        ActivityRedPacketVO redPacketVO = new ActivityRedPacketVO();
        redPacketVO.setType(2);
        redPacketVO.setMktActivityId(activityRedPacketVO.getMktActivityId());
        redPacketVO.setMemberCode(activityRedPacketVO.getMemberCode());
        redPacketVO.setSponsorCode(activityRedPacketVO.getSponsorCode());

        ResponseData<Integer> integerResponseData = doIfActivityRedPacket(redPacketVO);
        Integer integer = integerResponseData.getData();
        logger.info("szhuli={}",integer);
        activityRedPacketVo.setAssistanceRedEnvel(integer);
        // Success is reported only when activity data exists; the two checks above have already
        // run either way.
        if (activityRedPacketBOResponseDataData!= null) {
            // 返回不为空 说明活动可以使用
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(activityRedPacketVo);
        } else {
            // Non-success codes returned earlier, so this path is reached with null data: the RPC
            // message is kept and the code is set to FAILED.
            if(activityRedPacketBOResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()){
                responseData.setMessage(activityRedPacketBOResponseData.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
            }else {
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
            }
        }
        return responseData;
    }

    /**
     * Asks the RPC to create the record. A non-success reply is returned unchanged; on success a
     * new VO holding only the member code is returned, and the RPC's data is not included.
     */
    @Override
    public ResponseData andActivityRedPacketCreateRecord(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}",JSON.toJSONString(activityRedPacketVO));
        ResponseData responseData = new ResponseData();
        ActivityRedPacketVo activityRedPacketVo = new ActivityRedPacketVo();
        ResponseData createRecordResult = activityRedPacketServiceRpc.andActivityRedPacketCreateRecord(activityRedPacketVO);
        if(createRecordResult.getCode()!=SysResponseEnum.SUCCESS.getCode()){
            return createRecordResult;
        }

        activityRedPacketVo.setMemberCode(activityRedPacketVO.getMemberCode());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(activityRedPacketVo);
        return responseData;
    }

    /**
     * Writes a help record only after two checks both return 0. First, type 3 for the sponsor (or
     * for the caller when there is no sponsor); then type 2 for the caller against that sponsor.
     */
    @Override
    public ResponseData<Integer> andActivityRedPacketZhuliRecord(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}", JSON.toJSONString(activityRedPacketVO));
        ResponseData responseData = new ResponseData();
        ActivityRedPacketVo activityRedPacketVo = new ActivityRedPacketVo();

        //先判断是否可以拆红包
        ActivityRedPacketVO activityRedPacket = new ActivityRedPacketVO();
        String memberCode = null;
        if(StringUtils.isNotBlank(activityRedPacketVO.getSponsorCode())) {
            memberCode = activityRedPacketVO.getSponsorCode();
        }else {
            memberCode = activityRedPacketVO.getMemberCode();
        }
        activityRedPacket.setMktActivityId(activityRedPacketVO.getMktActivityId());
        activityRedPacket.setType(3);
        activityRedPacket.setMemberCode(memberCode);
        ResponseData<Integer> doIfresponseData = doIfActivityRedPacket(activityRedPacket);
        Integer data0 = doIfresponseData.getData();

        // A first-check reply with code 107 or null data is returned as is, so the caller sees
        // that reply's own code and message.
        if (doIfresponseData.getCode()==107 || data0 == null){
            return doIfresponseData;
        }
        logger.info("openRedEnvel={}",JSON.toJSONString(data0));


        // Example: first-check data 0 goes on to the second check. Data 5, or any other non-zero
        // value, goes to the else branch, which returns that value as openRedEnvel along with the
        // check's code and message.
        if(data0.intValue() == 0){
            activityRedPacketVo.setOpenRedEnvel(data0);
            //再判断是否能给别人砍
            activityRedPacket.setType(2);
            activityRedPacket.setSponsorCode(activityRedPacketVO.getSponsorCode());
            activityRedPacket.setMemberCode(activityRedPacketVO.getMemberCode());
            ResponseData<Integer> responseData1 = doIfActivityRedPacket(activityRedPacket);
            // Null or non-zero data from the second check writes no help record. Its value becomes
            // assistanceRedEnvel, its code is copied, and the message is set to the success text.
            if(responseData1.getData()!=null && responseData1.getData()==0){
                logger.info("if");
                logger.info("zhuli={}",JSON.toJSONString(activityRedPacketVO));
                // The help-record RPC receives the original incoming VO, not the check request
                // built above.
                ResponseData<AndActivityRedPacketZhuliRecordVO> integerResponseData = this.activityRedPacketServiceRpc.andActivityRedPacketZhuliRecordVg(activityRedPacketVO);
                activityRedPacketVo.setAndActivityRedPacketZhuliRecordVO(integerResponseData.getData());
                //assistanceRedEnvel
                Integer data1 = doIfresponseData.getData();
                logger.info("assistanceRedEnvel={}",JSON.toJSONString(data1));
                activityRedPacketVo.setAssistanceRedEnvel(data1);
                // Code and message come from the help-record RPC, so an error there is reported
                // even though both checks passed.
                responseData.setMessage(integerResponseData.getMessage());
                responseData.setCode(integerResponseData.getCode());
                responseData.setData(activityRedPacketVo);
                logger.info("activityRedPacketVo={}"+JSON.toJSONString(activityRedPacketVo));
            }else{
                logger.info("else");
                Integer data3 = responseData1.getData();
                logger.info("assistanceRedEnvel={}",JSON.toJSONString(data3));
                activityRedPacketVo.setAssistanceRedEnvel(data3);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(responseData1.getCode());
                responseData.setData(activityRedPacketVo);
                logger.info("activityRedPacketVo={}"+JSON.toJSONString(activityRedPacketVo));
            }
        }else{
            activityRedPacketVo.setOpenRedEnvel(data0);
            responseData.setMessage(doIfresponseData.getMessage());
            responseData.setCode(doIfresponseData.getCode());
            responseData.setData(activityRedPacketVo);
        }

        return responseData;
    }

    /**
     * Sends a coupon record after a type-3 check. A reply with code 107 or null data is returned
     * directly, 0 leads to the coupon RPC, and any other value is reported under the success code.
     */
    @Override
    public ResponseData andActivityRedPacketSendCouponRecord(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}",JSON.toJSONString(activityRedPacketVO));
        ResponseData responseData = new ResponseData();
        ActivityRedPacketVo activityRedPacketVo = new ActivityRedPacketVo();
        // Changes the caller's object in place; the same object, now with type 3, is later sent to
        // the coupon RPC.
        activityRedPacketVO.setType(3);
        ResponseData<Integer> data = this.doIfActivityRedPacket(activityRedPacketVO);
        logger.info("data={}",JSON.toJSONString(data.getData()));
        if(data.getCode()==107 || data.getData() == null){
            return data;
        }
        if(data.getData() == 0){
            ResponseData<Integer> integerResponseData = this.activityRedPacketServiceRpc.andActivityRedPacketSendCouponRecord(activityRedPacketVO);
            Integer data1 = integerResponseData.getData();
        // Coupon RPC data of 104 goes into openRedEnvel. Any other value, including null, goes
        // into orgGrede while openRedEnvel keeps the check's 0; for example, data 2 gives orgGrede
        // 2 and openRedEnvel 0.
        if(data1!=null && data1 == 104){
            activityRedPacketVo.setOpenRedEnvel(data1);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(activityRedPacketVo);
            return responseData;
            }else{
                activityRedPacketVo.setOrgGrede(integerResponseData.getData());
                activityRedPacketVo.setOpenRedEnvel(data.getData());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setData(activityRedPacketVo);
            }
        }else{
            // A non-zero check result is reported in openRedEnvel under the success code, whereas
            // andActivityRedPacketZhuliRecord copies the check's own code.
            activityRedPacketVo.setOpenRedEnvel(data.getData());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(activityRedPacketVo);
        }
        return responseData;
    }

    /**
     * Forwards straight to the RPC's app help-record query after logging.
     */
    @Override
    public ResponseData getRedPacketZhuLiRecord(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}", JSON.toJSONString(activityRedPacketVO));
        return this.activityRedPacketServiceRpc.getRedPacketZhuLiRecordByAPP(activityRedPacketVO);
    }

    /**
     * 获取代金券最新领取记录
     * @param activityRedPacketVO
     * @return
     */
    @Override
    public ResponseData<List<MktActivityRedPacketRecordBO>> getRedPacketCoponAppRecord(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}", JSON.toJSONString(activityRedPacketVO));
        ResponseData responseData = new ResponseData();
        ResponseData<List<MktActivityRedPacketRecordBO>> redPacketCoponAppRecord = this.activityRedPacketServiceRpc.getRedPacketCoponAppRecord(activityRedPacketVO);
        logger.info("redPacketCoponAppRecordData={}",JSON.toJSONString(redPacketCoponAppRecord.getData()));
        // A null list gives a success reply with no data rather than an error.
        if(redPacketCoponAppRecord.getData()==null){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }
        List<MktActivityRedPacketRecordBO> mktActivityRedPacketRecordBOS;
        // Keeps at most the first 30 records; for example, 45 records give indices 0 to 29.
        // subList is a view over the RPC's list whose elements are the same objects.
        if(redPacketCoponAppRecord.getData().size()>30){
            mktActivityRedPacketRecordBOS = redPacketCoponAppRecord.getData().subList(0, 30);
        }else{
            mktActivityRedPacketRecordBOS = redPacketCoponAppRecord.getData();
        }
        // Rewrites each kept record's avatar in place with the configured domain, just as the
        // detail method does for the member avatar.
        for (MktActivityRedPacketRecordBO mktActivityRedPacketRecordBO : mktActivityRedPacketRecordBOS) {
            mktActivityRedPacketRecordBO.setWxHeadUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),mktActivityRedPacketRecordBO.getWxHeadUrl()));
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(mktActivityRedPacketRecordBOS);
        return responseData;
    }


    /**
     * Logs and forwards to the RPC eligibility check, where the type field selects the check (3 or
     * 2 in this class). Callers go on to the next RPC only when the returned data is 0.
     */
    private ResponseData<Integer> doIfActivityRedPacket(ActivityRedPacketVO activityRedPacketVO){
        logger.info("activityRedPacketVO={}",JSON.toJSONString(activityRedPacketVO));
        return activityRedPacketServiceRpc.doIfActivityRedPacket(activityRedPacketVO);
    }


    /**
     * Loads the V2 activity and checks, in order, its status, its time window, an optional
     * auto-join, and the member condition. It then attaches the member's in-progress batch, and
     * each failing step returns its own code from 5007 to 5010.
     */
    @Override
    public ResponseData<VGActivityRedPacketVO > selectActivityRedPacketIndexV2 (ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        ResponseData<VGActivityRedPacketVO> responseData = new ResponseData<>();
        // Saves the caller's brand id and clears it on the request before the activity lookup; the
        // saved value is compared with the activity's brand further down.
        Long sysBrandId = activityRedPacketVO.getSysBrandId();
        activityRedPacketVO.setSysBrandId(null);
        ResponseData<ActivityRedPacketV2VO> redPacketV2VOResponseData = activityRedPacketServiceRpc.selectActivityRedPacketV2(activityRedPacketVO);
        if(ResponseValidUtil.dataIsNull(redPacketV2VOResponseData)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("红包膨胀活动未查询到,请联系技术人员");
            return responseData;
        }
        ActivityRedPacketV2VO activityRedPacketV2VO = redPacketV2VOResponseData.getData();
        VGActivityRedPacketVO vgActivityRedPacketVO = new VGActivityRedPacketVO();
        MktActivityPOWithBLOBs redPacketV2VOActivityPO = activityRedPacketV2VO.getActivityPO();
        vgActivityRedPacketVO.setActivityPO(redPacketV2VOActivityPO);
        vgActivityRedPacketVO.setActivityGamePicturePO(activityRedPacketV2VO.getActivityGamePicturePO());
        //校验活动状态
        if (redPacketV2VOActivityPO.getActivityStatus().equals(4)) {
            responseData.setCode(5007);
            responseData.setMessage("活动已禁用");
            return responseData;
        } else if (redPacketV2VOActivityPO.getActivityStatus().equals(3)){
            responseData.setCode(5008);
            responseData.setMessage("活动已结束");
            return responseData;
        }
        // TimeUtils.isBetween compares the current time with the activity's start and end. When it
        // is false, code 5009 is returned together with the VO, so the caller still receives the
        // activity and its picture.
        boolean isDoing = TimeUtils.isBetween(redPacketV2VOActivityPO.getStartTime(),
                redPacketV2VOActivityPO.getEndTime(),
                DateUtil.date());
        vgActivityRedPacketVO.setIsDoing(isDoing);
        if(!isDoing){
            responseData.setCode(5009);
            responseData.setMessage("活动未开始");
            responseData.setData(vgActivityRedPacketVO);
            return responseData;
        }
        // 校验是否为本品牌会员
        if (sysBrandId != null && sysBrandId.compareTo(redPacketV2VOActivityPO.getSysBrandId()) != 0) {
            logger.info("redPacket进入首页自动入会");
            redPacketSimpleJoinClub(activityRedPacketVO.getMemberCode(), redPacketV2VOActivityPO.getSysBrandId(), request);
        }
        VGActivityJudgeMemberConditionRequestVo vgActivityJudgeMemberConditionRequestVo = new VGActivityJudgeMemberConditionRequestVo();
        vgActivityJudgeMemberConditionRequestVo.setMktActivityId(activityRedPacketVO.getMktActivityId());
        vgActivityJudgeMemberConditionRequestVo.setGroupMemberCode(activityRedPacketVO.getMemberCode());
        ResponseData<VGActivityJudgeMemberConditionResponseVo> vgActivityJudgeMemberConditionResponseVoResponseData = activityRedPacketServiceRpc.judgeMemberCondition(vgActivityJudgeMemberConditionRequestVo);
        // A null reply or null data returns 5010 with the partly filled VO, the same outcome as a
        // false judgement just below.
        if(ResponseValidUtil.dataIsNull(vgActivityJudgeMemberConditionResponseVoResponseData)) {
            logger.info("judgeMemberCondition is null");
            responseData.setCode(5010);
            responseData.setMessage("很抱歉，您不在本次活动范围内，更多精彩活动，期待您的参与");
            responseData.setData(vgActivityRedPacketVO);
            return responseData;
        }
        VGActivityJudgeMemberConditionResponseVo vgActivityJudgeMemberConditionResponseVo = vgActivityJudgeMemberConditionResponseVoResponseData.getData();
        if(!vgActivityJudgeMemberConditionResponseVo.getJudgeMemberCondition()) {
            logger.info("vgActivityJudgeMemberConditionResponseVo:{}", JSON.toJSONString(vgActivityJudgeMemberConditionResponseVo));
            responseData.setCode(5010);
            responseData.setMessage("很抱歉，您不在本次活动范围内，更多精彩活动，期待您的参与");
            responseData.setData(vgActivityRedPacketVO);
            return responseData;
        }
        vgActivityRedPacketVO.setJudgeMemberCondition(vgActivityJudgeMemberConditionResponseVo.getJudgeMemberCondition());
        //查询当前用户的红包信息
        VGActivityMemberRequestVo vgActivityMemberRequestVo = new VGActivityMemberRequestVo();
        // The batch is looked up with the member code returned by the judgement call, not with the
        // caller's own code.
        vgActivityMemberRequestVo.setMemberCode(vgActivityJudgeMemberConditionResponseVo.getMemberCode());
        vgActivityMemberRequestVo.setMktActivityId(activityRedPacketVO.getMktActivityId());
        ResponseData<MktActivityRedPacketBatchPO> activityRedPacketBatchPOResponseData = activityRedPacketServiceRpc.selectActivityRedPacketMemberDoingBatchDetail(vgActivityMemberRequestVo);
        // The in-progress batch is attached only when the RPC returns one; without it the VO is
        // still returned.
        if(ResponseValidUtil.dataNotNull(activityRedPacketBatchPOResponseData)){
            logger.info("selectActivityRedPacketMemberDoingBatchDetail is not null");
            vgActivityRedPacketVO.setActivityRedPacketBatchPO(activityRedPacketBatchPOResponseData.getData());
        }
        responseData.setData(vgActivityRedPacketVO);
        return responseData;
    }

    /**
     * Loads the batch; when none is found the result is FAILED with a "batch does not exist"
     * message. Otherwise it may auto-join the caller to the batch's brand, then returns the RPC's
     * member detail reply unchanged.
     */
    @Override
    public ResponseData<VGActivityRedPacketDetailVO> selectActivityRedPacketDetailV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        VGActivityRedPacketInvitedRequestVo vo = new VGActivityRedPacketInvitedRequestVo();
        // Calling longValue on a null batch id throws NullPointerException before any RPC call is
        // made.
        vo.setRedPacketBatchId(activityRedPacketVO.getRedPacketBatchId().longValue());
        vo.setMemberCode(activityRedPacketVO.getMemberCode());
        ResponseData<MktActivityRedPacketBatchPO> mktActivityRedPacketBatchPOResponseData = activityRedPacketServiceRpc.selectActivityRedPacketBatch(vo);
        logger.info("开始查询批次详情，用于判断自动入会:{}", JSON.toJSONString(mktActivityRedPacketBatchPOResponseData));
        if (mktActivityRedPacketBatchPOResponseData != null && mktActivityRedPacketBatchPOResponseData.getData() != null) {
            MktActivityRedPacketBatchPO mktActivityRedPacketBatchPO = mktActivityRedPacketBatchPOResponseData.getData();
            Long activityBrandId = mktActivityRedPacketBatchPO.getSysBrandId();
            // For example, batch 12 and member "M1" give the key
            // "redPacketBatchId:12:memberCode:M1"; the value is a fixed marker string.
            String redisKey = "redPacketBatchId:" + activityRedPacketVO.getRedPacketBatchId() + ":memberCode:" + activityRedPacketVO.getMemberCode();
            String redisValue = "defaultRedisValue";
            if (activityRedPacketVO.getSysBrandId() != null && activityRedPacketVO.getSysBrandId().compareTo(activityBrandId) != 0) {
                //校验当前用户是否已经入会
                //上redis锁，如果这个ID为空，可以入会
                boolean setIfAbsent = redisTemplateService.setIfAbsent(redisKey,redisValue);
                logger.info("当前红包活动品牌id为俱乐部品牌,setIfAbsent={}", setIfAbsent);
                if (setIfAbsent) {
                    MemberInfoModel clubMemberInfo = redPacketSimpleJoinClub(activityRedPacketVO.getMemberCode(), activityBrandId, request);
                    // A null join result, which includes a missing member or a caught exception,
                    // deletes the key so a later visit can retry. A successful join keeps the key
                    // with expiry 2592000*1000L; 2,592,000 is the number of seconds in 30 days.
                    if (clubMemberInfo == null) {
                        redisTemplateService.deleteFromRedis(redisKey);
                    } else {
                        redisTemplateService.stringSetValueAndExpireTime(redisKey,redisValue,2592000*1000L);
                    }
                }
            }
            ResponseData<VGActivityRedPacketDetailVO> responseData = activityRedPacketServiceRpc.selectActivityRedPacketMemberDetail(vo);
            return responseData;
        } else {
            ResponseData<VGActivityRedPacketDetailVO> vgActivityRedPacketDetailVOResponseData = new ResponseData<>();
            vgActivityRedPacketDetailVOResponseData.setCode(SysResponseEnum.FAILED.getCode());
            vgActivityRedPacketDetailVOResponseData.setMessage("活动批次不存在");
            return vgActivityRedPacketDetailVOResponseData;
        }

    }

    /**
     * Opens the packet through the RPC, then hands the reply to the event helper and returns the
     * reply unchanged; the event does not change what the caller receives.
     */
    @Override
    public ResponseData<MktActivityRedPacketBatchPO> andActivityRedPacketCreateRecordV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        logger.info("activityRedPacketVO={}",JSON.toJSONString(activityRedPacketVO));
        ResponseData<MktActivityRedPacketBatchPO> activityRedPacketBatchPOResponseData = activityRedPacketServiceRpc.andActivityRedPacketCreateRecordV2(activityRedPacketVO);

        redPacketExpandChannelAction(activityRedPacketVO, activityRedPacketBatchPOResponseData);

        return activityRedPacketBatchPOResponseData;
    }

    /**
     *  开红包成功后触发参与事件
     * @param activityRedPacketVO
     * @param result
     */
    private void redPacketExpandChannelAction(ActivityRedPacketVO activityRedPacketVO, ResponseData<MktActivityRedPacketBatchPO> result) {
        logger.info("redPacketExpandChannelAction, activityRedPacketVO:{}, result:{}", JSON.toJSONString(activityRedPacketVO), JSON.toJSONString(result));
        // An event is sent only for a success code together with a non-null source id and a
        // non-blank member code; the third argument is passed as null.
        if(result.getCode() != SysResponseEnum.SUCCESS.getCode()){
            logger.info("redPacketExpandChannelAction, 开红包失败");
            return ;
        }

        if(activityRedPacketVO.getSourceId() == null || StringUtils.isBlank(activityRedPacketVO.getMemberCode())){
            logger.info("redPacketExpandChannelAction, 参数不完整，不触发参与事件");
            return ;
        }

        channelActionMessage.redPacketExpandPartakenChannelAction(activityRedPacketVO.getSourceId(), activityRedPacketVO.getMemberCode(), null);

    }

    /**
     * Copies batch id, member code, avatar, nickname and source id into the VG request. The event
     * helper runs after the RPC whatever code it returned, unlike the V2 open path, which requires
     * success.
     */
    @Override
    public ResponseData<ActivityRedPacketInvitedRewardVo> andActivityRedPacketZhuliRecordV2(ActivityRedPacketVO activityRedPacketVO, HttpServletRequest request) {
        logger.info("RedEnvelopesExpandServiceImpl#andActivityRedPacketZhuliRecordV2,activityRedPacketVO:{}",JSON.toJSONString(activityRedPacketVO));
        VGActivityRedPacketInvitedRequestVo vgActivityRedPacketInvitedRequestVo = new VGActivityRedPacketInvitedRequestVo();
        vgActivityRedPacketInvitedRequestVo.setRedPacketBatchId(activityRedPacketVO.getRedPacketBatchId().longValue());
        vgActivityRedPacketInvitedRequestVo.setMemberCode(activityRedPacketVO.getMemberCode());
        vgActivityRedPacketInvitedRequestVo.setWxHeadUrl(activityRedPacketVO.getWxHeadUrl());
        vgActivityRedPacketInvitedRequestVo.setWxNickname(activityRedPacketVO.getWxNickname());
        vgActivityRedPacketInvitedRequestVo.setSourceId(activityRedPacketVO.getSourceId());
        ResponseData<ActivityRedPacketInvitedRewardVo> responseData = activityRedPacketServiceRpc.andActivityRedPacketZhuliRecordV2(vgActivityRedPacketInvitedRequestVo);
        logger.info("RedEnvelopesExpandServiceImpl#andActivityRedPacketZhuliRecordV2,result:{}",JSON.toJSONString(responseData));

        redPacketExpandChannelActionByandActivityRedPacketZhuliRecordV2(activityRedPacketVO.getSourceId(), activityRedPacketVO.getMemberCode());

        return responseData;
    }


    /**
     * Same guard as redPacketExpandChannelAction, except that it has no RPC result to check.
     */
    private void redPacketExpandChannelActionByandActivityRedPacketZhuliRecordV2(Long sourceId, String memberCode) {
        logger.info("redPacketExpandChannelAction, sourceId:{}, memberCode:{}", sourceId, memberCode);
        if(null == sourceId || StringUtils.isBlank(memberCode)){
            logger.info("redPacketExpandChannelActionByandActivityRedPacketZhuliRecordV2, 参数不完整，不触发参与事件");
            return ;
        }

        channelActionMessage.redPacketExpandPartakenChannelAction(sourceId, memberCode, null);

    }

    /**
     * Passes the coupon pre-check straight through with batch id, member code, avatar and
     * nickname; no source id is set here.
     */
    @Override
    public ResponseData<Boolean> checkActivityRedPacketSendCouponMax(ActivityRedPacketVO activityRedPacketVO) {
        VGActivityRedPacketInvitedRequestVo vgActivityRedPacketInvitedRequestVo = new VGActivityRedPacketInvitedRequestVo();
        vgActivityRedPacketInvitedRequestVo.setRedPacketBatchId(activityRedPacketVO.getRedPacketBatchId().longValue());
        vgActivityRedPacketInvitedRequestVo.setMemberCode(activityRedPacketVO.getMemberCode());
        vgActivityRedPacketInvitedRequestVo.setWxHeadUrl(activityRedPacketVO.getWxHeadUrl());
        vgActivityRedPacketInvitedRequestVo.setWxNickname(activityRedPacketVO.getWxNickname());
        ResponseData<Boolean> responseData = activityRedPacketServiceRpc.beforeCheckActivityRedPacketSendCouponRecordCount(vgActivityRedPacketInvitedRequestVo);
        return responseData;
    }

    /**
     * Queries V2 help records for one batch and member and returns the RPC reply as is.
     */
    @Override
    public ResponseData getRedPacketZhuLiRecordV2(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("activityRedPacketVO={}", JSON.toJSONString(activityRedPacketVO));
        VGActivityRedPacketInvitedRequestVo vgActivityRedPacketInvitedRequestVo = new VGActivityRedPacketInvitedRequestVo();
        vgActivityRedPacketInvitedRequestVo.setMemberCode(activityRedPacketVO.getMemberCode());
        vgActivityRedPacketInvitedRequestVo.setRedPacketBatchId(activityRedPacketVO.getRedPacketBatchId().longValue());
        ResponseData<RedPacketSocketVO> redPacketZhuLiRecordByAPPV2 = this.activityRedPacketServiceRpc.getRedPacketZhuLiRecordByAPPV2(vgActivityRedPacketInvitedRequestVo);
        return redPacketZhuLiRecordByAPPV2;
    }



    /**
     * Uses the same field mapping as the V2 help call, including source id, but sends no
     * participation event.
     */
    @Override
    public ResponseData andActivityRedPacketSendCouponRecordV2(ActivityRedPacketVO activityRedPacketVO) {
        logger.info("andActivityRedPacketSendCouponRecordV2={}",JSON.toJSONString(activityRedPacketVO));
        VGActivityRedPacketInvitedRequestVo vgActivityRedPacketInvitedRequestVo = new VGActivityRedPacketInvitedRequestVo();
        vgActivityRedPacketInvitedRequestVo.setMemberCode(activityRedPacketVO.getMemberCode());
        vgActivityRedPacketInvitedRequestVo.setRedPacketBatchId(activityRedPacketVO.getRedPacketBatchId().longValue());
        vgActivityRedPacketInvitedRequestVo.setWxHeadUrl(activityRedPacketVO.getWxHeadUrl());
        vgActivityRedPacketInvitedRequestVo.setWxNickname(activityRedPacketVO.getWxNickname());
        vgActivityRedPacketInvitedRequestVo.setSourceId(activityRedPacketVO.getSourceId());
        ResponseData<VGActivityRedPacketDetailVO> responseData = this.activityRedPacketServiceRpc.andActivityRedPacketSendCouponRecordV2(vgActivityRedPacketInvitedRequestVo);
        return responseData;
    }

    /**
     * Hands the incoming VO directly to the RPC without building a VG request.
     */
    @Override
    public ResponseData getActivityRedPacketPriceRecord(ActivityRedPacketVO vo) {
        logger.info("getActivityRedPacketPriceRecord:{}", JSON.toJSONString(vo));
        ResponseData<VGActivityRedPacketPriceRecordResponseVO> responseData = activityRedPacketServiceRpc.getActivityRedPacketPriceRecord(vo);
        return responseData;
    }

    /**
     * 当前用户自动入会
     */
    private MemberInfoModel redPacketSimpleJoinClub(String masterMemberCode, Long clubId, HttpServletRequest request){
        // Returns null when the group member is not found, and also when any exception is thrown,
        // which is logged. The index view ignores the result, while the batch detail view uses
        // null to release its Redis key.
        try{
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(masterMemberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            logger.info("activityRedPacket查询会员信息={}",JacksonUtil.bean2Json(singleMemberModel));
            MemberInfoModel masterMemberInfo = singleMemberModel.getData();
            if(masterMemberInfo==null){
                return null;
            }
            logger.info("activityRedPacket集团会员存在，开始自动入会");
            // Hands the login service the HTTP request, the group member model and the target club
            // id, which is the activity or batch brand id.
            MemberInfoModel clubMemberInfo = vgLoginService.simpleJoinClub(request, masterMemberInfo, clubId);
            logger.info("eactivityRedPacket办理自动入会结果:{}",JacksonUtil.bean2Json(clubMemberInfo));
            return clubMemberInfo;
        }catch (Exception e){
            logger.error("redPacketSimpleJoinClub.error:{}", ExceptionUtils.getMessage(e));
        }
        return null;
    }



}
