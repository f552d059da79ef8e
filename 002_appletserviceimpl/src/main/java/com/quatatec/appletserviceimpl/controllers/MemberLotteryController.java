/*
 * Lottery endpoints: each handler turns the session into a member code, then passes the request to
 * MemberLotteryService. Handlers use the member code in one of three ways. Some write it into the
 * bound MktActivityPrizeRecordPO and some pass it as an argument. activityRules, activityRulesNew,
 * rotation and theWayToAcquireIntegral only check that it exists, so those lookups still need a
 * live session. lotteryDoIng alone takes a Redisson lock keyed by member and activity before
 * drawing. luckDraw alone calls ActivityEGServiceRpc, to build trace data when no member is found.
 * The handlers keep no state of their own between calls; what they share sits in Redis or behind
 * the injected services.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.MemberLotteryService;
import com.quatatec.appletserviceimpl.constant.vg.VGAppletRedisKeyPrefixConstant;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.bo.MktActivityPrizeRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeBO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeRecordDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;
import com.google.common.base.Throwables;

import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lottery endpoints for members. Every handler first resolves the caller from the
 * "quatatecSessionId" header. The header value is used as a prefix for Redis keys, so session "abc"
 * reads "abcmemberCode". A missing header returns the re-login message with no code set. A missing
 * memberCode returns code -100.
 */
@RestController
@RequestMapping(value = "/memberLottery", method = RequestMethod.POST)
public class MemberLotteryController {

    public static final Logger logger = LoggerFactory.getLogger(MemberLotteryController.class);

    /**
     * Does the lottery work. Every handler that passes its checks ends in one of its calls.
     */
    @Autowired
    private MemberLotteryService memberLotteryService;

    /**
     * Read here only for the "<sessionId>memberCode" entry.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;


    /**
     * Used only by luckDraw, and only when the session has no member code.
     */
    @Autowired
    private ActivityEGServiceRpc activityEgServiceRpc;

    /**
     * Used only by lotteryDoIng, for its per-member, per-activity lock.
     */
    @Autowired
    private RedissonTemplate redissonTemplate;

    /**
     * 中奖记录
     */
    @RequestMapping(value = "/winningRecord", method = RequestMethod.POST)
    public ResponseData<MktActivityPrizeRecordPO> winningRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Checked first because the header value becomes part of the Redis key below. On this path
        // only the message is set.
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        // A null result means Redis holds no member for this session. The handler then returns
        // -100 without calling the service.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Overwrites any memberCode bound from request parameters, so the record query is limited
        // to the session's own member.
        mktActivityPrizeRecordPo.setMemberCode(memberCode);
        return memberLotteryService.winningRecord(mktActivityPrizeRecordPo);
    }

    /**
     * 中奖记录
     */
    @RequestMapping(value = "/winningRecordNew", method = RequestMethod.POST)
    public ResponseData<MktActivityPrizeRecordBO> winningRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");

        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Same scoping as winningRecord; only the service method differs, and its result is typed
        // as MktActivityPrizeRecordBO.
        mktActivityPrizeRecordPo.setMemberCode(memberCode);
        return memberLotteryService.winningRecordNew(mktActivityPrizeRecordPo);
    }

    /**
     * 活动规则
     */
    @RequestMapping(value = "/activityRules", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeBO> activityRules(String activePriceCode, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // The member code is only tested for presence. The rules are looked up by activity code
        // alone, so the service receives nothing about the caller.
        return memberLotteryService.activityRules(activePriceCode);
    }

    /**
     * 活动规则
     */
    @RequestMapping(value = "/activityRulesNew", method = RequestMethod.POST)
    public ResponseData<MktActivityPOWithBLOBs> activityRulesNew(String activePriceCode, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Same presence-only gate as activityRules before the newer rules lookup.
        return memberLotteryService.activityRulesNew(activePriceCode);
    }

    /**
     * 滚动条
     */
    @RequestMapping(value = "/rotation", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<MktActivityPrizeRecordPO> rotation(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        // rotation also declares GET, which Spring merges with the class-level POST, so either
        // method reaches this handler.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");

        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // The bound record is forwarded without a memberCode being set, unlike winningRecord, so
        // any filtering comes from the request's own parameters.
        return memberLotteryService.rotation(mktActivityPrizeRecordPo);
    }

    /**
     * 获取积分的途径
     */
    @RequestMapping(value = "/theWayToAcquireIntegral", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeBO> theWayToAcquireIntegral(String activePriceCode, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // As in activityRules, the member code gates the call but is not passed on.
        return memberLotteryService.theWayToAcquireIntegral(activePriceCode);
    }

    /**
     * 抽奖
     *
     * @param activePriceCode 活动编码
     * @param sourceId 来源ID
     */
    @RequestMapping(value = "/lotteryDoIng", method = RequestMethod.POST)
    public ResponseData lotteryDoIng(String activePriceCode,Long sourceId, HttpServletRequest request) {
        logger.info("lotteryDoIng#activePriceCode:{}, sourceId:{}", activePriceCode, sourceId);
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("lotteryDoIng#quatatecSessionId:{}", quatatecSessionId);
        if (quatatecSessionId == null) {
            logger.info("lotteryDoIng#quatatecSessionId is null");
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        // The lock key below is built from this value and the activity code. Two draws by the same
        // member on the same activity therefore contend for one key.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("lotteryDoIng#memberCode:{}", memberCode);
        // 防止同一会员对同一活动重复抽奖
        String unrepeatableLockKey = VGAppletRedisKeyPrefixConstant.getUnrepeatableLockKey(memberCode, activePriceCode);
        try {
            // tryRLock is given the two limits 2L and 5L. A false result means the key is already
            // held. This method itself never unlocks the key.
            boolean tryRLock = redissonTemplate.tryRLock(unrepeatableLockKey,2L,5L);
            if (!tryRLock){
                responseData.setMessage("\u62bd\u5956\u4e2d\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b\u7ed3\u679c");
                // -101 lets the client tell a draw already in progress apart from the -100
                // missing-member case.
                responseData.setCode(-101);
                return responseData;
            }
        } catch (InterruptedException e) {
            // On interruption only the stack trace is logged, and the handler carries on to the
            // member check and the draw without holding the lock.
            logger.info("redisson try lock fail :{}", Throwables.getStackTraceAsString(e));
        }
        // Runs after the lock attempt. A null member code still ends here with -100 and no draw.
        if (memberCode == null) {
            logger.info("lotteryDoIng#memberCode is null");
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Only the activity code and the member code reach the draw call.
        return memberLotteryService.lotteryDoIng(activePriceCode, memberCode);
    }

    /**
     * 返回剩余次数以及剩余积分
     */
    @RequestMapping(value = "/countIntegral", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeBO> countIntegral(HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // The service call takes only the member code; no activity code is involved.
        return memberLotteryService.countIntegral(memberCode);
    }

    /**
     * 扫一扫抽奖
     */
    @RequestMapping(value = "/scanningLottery", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeBO> scanningLottery(String activePriceCode, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // The argument order here is member code first, activity code second, the reverse of
        // luckDraw and lotteryDoIng.
        return memberLotteryService.scanningLottery(memberCode, activePriceCode);
    }

    /**
     * 拉新抽奖
     */
    @RequestMapping(value = "/luckDraw", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeBO> luckDraw(String activePriceCode, HttpServletRequest request) throws ParseException {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            // With no member found, the handler still looks up the activity by its code. It
            // returns the activity type, a new uuid and the mktTraceId as data alongside code
            // -100, not an empty body.
            ProbabilityVO probabilityVO = new ProbabilityVO();
            probabilityVO.setActivityCode(activePriceCode);
            // The lookup goes through a ProbabilityVO carrying only the activity code.
            ResponseData<MktActivityDetailAndPicture> rb = activityEgServiceRpc.getMktActivityPOWithBLOBs(probabilityVO);
            MktActivityDetailAndPicture mktActivityDetailAndPicture=rb.getData();
            // A fresh random id for each call. It is only returned, not stored by this handler.
            String uuid = UUIDUtils.getUUID();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("activityType", mktActivityDetailAndPicture.getActivityType());
            jsonObject1.put("uuid", uuid);
            jsonObject1.put("mktTraceId", mktActivityDetailAndPicture.getMktTraceId());
            responseData.setData(jsonObject1);
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Activity code first, member code second, matching lotteryDoIng.
        return memberLotteryService.luckDraw(activePriceCode, memberCode);
    }

    /**
     * 添加地址抽奖记录
     */
    @RequestMapping(value = "/addressLotteryRecord", method = RequestMethod.POST)
    public ResponseData addressLotteryRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        mktActivityPrizeRecordPo.setMemberCode(memberCode);
        // The service's return value is ignored. Once the call returns without throwing, the
        // response always carries the success code and message.
        memberLotteryService.addressLotteryRecord(mktActivityPrizeRecordPo);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    /**
     * 添加地址抽奖记录
     */
    @RequestMapping(value = "/addressLotteryRecordNew", method = RequestMethod.POST)
    public ResponseData addressLotteryRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        mktActivityPrizeRecordPo.setMemberCode(memberCode);
        // Unlike addressLotteryRecord, the service's own ResponseData is returned as is, so any
        // result it reports reaches the client.
        return memberLotteryService.addressLotteryRecordNew(mktActivityPrizeRecordPo);
    }

    /**
     * 中奖记录详情介绍
     */
    @RequestMapping(value = "/winningRecordDetail", method = RequestMethod.POST)
    public ResponseData<ActivityPrizeRecordDetailBO> winningRecordDetail(MktActivityPrizeRecordPO mktActivityPrizeRecordPo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("\u7cfb\u7edf\u5df2\u5347\u7ea7\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u767b\u5f55");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("\u7cfb\u7edf\u5347\u7ea7\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            responseData.setCode(-100);
            return responseData;
        }
        // Scoped to the session's member, overriding any memberCode bound from the request, like
        // the other record endpoints.
        mktActivityPrizeRecordPo.setMemberCode(memberCode);
        return memberLotteryService.winningRecordDetail(mktActivityPrizeRecordPo);
    }

}
