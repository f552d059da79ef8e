/*
 * Exposes the mini-program endpoints of a prize-draw activity: the prize list, a member's draw
 * records, activity details, the draw itself, sharing, and share-open statistics. Most endpoints
 * read the quatatecSessionId header and look up the member code stored in Redis under
 * sessionId+"memberCode". They answer code -100 when that code is blank, and otherwise pass the
 * request object, usually stamped with the member code, to SmashingGoldenEggsService. details
 * instead serves callers without a session by caching the activity in Redis under a fresh UUID and
 * returning partial data with code -100. openShare reads no session at all.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.SmashingGoldenEggsService;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.mktcenterservice.common.ConvertCouponAndIntegralTypeEnum;
import com.quatatec.mktcenterservice.models.bo.ActivityGoldenStatisticsBo;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/smashingGoldenEggs", method = RequestMethod.POST)
public class SmashingGoldenEggsController {

    /**
     * log and logger are both bound to this class and are used interchangeably across the
     * endpoints.
     */
    private static final Logger log = LoggerFactory.getLogger(SmashingGoldenEggsController.class);

    @Autowired
    private SmashingGoldenEggsService smashingGoldenEggsService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;

    public static final Logger logger = LoggerFactory.getLogger(SmashingGoldenEggsController.class);
    /*
        转盘栽种
     */
    @RequestMapping(value = "/wheelPlanting",method = RequestMethod.POST)
    ResponseData<List<MktActivityPrizeRecordPO>>wheelPlanting(MktActivityPrizeRecordPO mktActivityPrizeRecordPO, HttpServletRequest request){
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        ResponseData<List<MktActivityPrizeRecordPO>> prizeRecords = smashingGoldenEggsService.wheelPlanting(mktActivityPrizeRecordPO);
        // Caps the list at the first 20 records; for example, 35 records become indexes 0 to 19.
        // subList returns a view backed by the service's list, not a copy.
        if (prizeRecords.getData().size() > 0 && prizeRecords.getData().size() >= 20) {
            List<MktActivityPrizeRecordPO> recordeList = prizeRecords.getData().subList(0, 20);
            prizeRecords.setData(recordeList);
        }
        if (prizeRecords.getData().size() > 0 && prizeRecords.getData().size() <= 20) {
            List<MktActivityPrizeRecordPO> recordeList = prizeRecords.getData();
            prizeRecords.setData(recordeList);
        }
        // An empty list is replaced by null data, so the client receives no list rather than an
        // empty one.
        if (prizeRecords.getData().size()==0){
            prizeRecords.setData(null);
        }
        return prizeRecords;
    }

    @RequestMapping(value = "/records",method = RequestMethod.POST)
    ResponseData<List<MktActivityPrizeRecordPO>> records(MktActivityPrizeRecordPO mktActivityPrizeRecordPO, HttpServletRequest request){
        log.info("records 获取抽奖记录入参：{}", JacksonUtil.bean2Json(mktActivityPrizeRecordPO));

        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The service receives the session's member code, overriding any memberCode the client
        // sent.
        mktActivityPrizeRecordPO.setMemberCode(memberCode);
        ResponseData records = smashingGoldenEggsService.records(mktActivityPrizeRecordPO);
        log.info("records 获取抽奖记录出参：{}",JacksonUtil.bean2Json(records));
        return records;
    }

    @RequestMapping(value = "/details",method = RequestMethod.POST)
    ResponseData<MktActivityPOWithBLOBs> details(ProbabilityVO probabilityVO,HttpServletRequest request){

        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        logger.info("details getMktActivityBO2C memberCode = {}",memberCode);
        // This StringUtils is the commons-lang3 copy bundled in the auth0 jwt package. isEmpty
        // treats only null and "" as missing, so a whitespace-only member code counts as present
        // here, unlike the isBlank checks in the other endpoints.
        if(StringUtils.isEmpty(quatatecSessionId)||StringUtils.isEmpty(memberCode)){
            String uuid = UUIDUtils.getUUID();
            logger.info("uuid={}",uuid);
            JSONObject jsonObject = new JSONObject();
            // The request's activity type is mapped through ConvertCouponAndIntegralTypeEnum to
            // its integral type, and that mapped value, not the raw type, is what gets cached for
            // the UUID.
            String integralType = ConvertCouponAndIntegralTypeEnum.getConvertCouponAndIntegralTypeEnumByCode(probabilityVO.getActivityType()).getIntegralType();
            logger.info("details+activityCode={}",integralType);
            jsonObject.put("activityType",integralType);
            jsonObject.put("mktActivityId",probabilityVO.getMktActivityId());
            // The entry is stored under the bare UUID with an expiry argument of 86400 × 1000 =
            // 86,400,000; its unit depends on RedisTemplateServiceImpl.
            redisTemplateService.stringSetValueAndExpireTime(uuid,jsonObject.toString(),86400L*1000);

            JSONObject jsonObject1 = new JSONObject();
            //获取活动详情
            if (probabilityVO.getActivityType()!=3){
                // Reading the entry back only feeds the log line; the value is not used otherwise.
                String getStringByKey = redisTemplateService.stringGetStringByKey(uuid);
                logger.info("getStringByKey+UUID={}",getStringByKey);
                jsonObject1.put("uuid",uuid);
            }
            // Activity details are fetched for guests too; only the activity type and, outside
            // type 3, the trace id are copied into the reply.
            ResponseData<MktActivityDetailAndPicture> mktActivityBO2C = activityEGServiceRpc.getMktActivityBO2C(probabilityVO);
            MktActivityDetailAndPicture mktActivityDetailAndPicture = mktActivityBO2C.getData();
            Integer activityType = mktActivityDetailAndPicture.getActivityType();
            jsonObject1.put("activityType",activityType);
            if (probabilityVO.getActivityType()!=3){
                String mktTraceId = mktActivityDetailAndPicture.getMktTraceId();
                jsonObject1.put("mktTraceId",mktTraceId);
            }

            // The guest reply uses the same -100 code and message as the missing-session case in
            // the other endpoints, but carries jsonObject1 as its data.
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            responseData.setData(jsonObject1);
            return responseData;
        }
        probabilityVO.setMemberCode(memberCode);
        ResponseData details = smashingGoldenEggsService.details(probabilityVO);
        return details;
    }
    /*
        砸金蛋
     */
    @RequestMapping(value = "/smashEggs",method = RequestMethod.POST)
    public ResponseData smashEggs(ProbabilityVO probabilityVO, HttpServletRequest request) throws ParseException, IOException {

        log.info("抽奖活动入参：{}",JacksonUtil.bean2Json(probabilityVO));

        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Writes the member code again under the same session key before the draw; any effect on
        // the key's lifetime depends on stringSetString.
        redisTemplateService.stringSetString(quatatecSessionId+"memberCode",memberCode);
        probabilityVO.setMemberCode(memberCode);
        ResponseData result = smashingGoldenEggsService.smashEggs(probabilityVO);
        log.info("抽奖活动出参：{}",JacksonUtil.bean2Json(result));
        return result;
    }
    /*
       砸蛋分享
     */
    @RequestMapping(value = "/share",method = RequestMethod.POST)
    ResponseData<Map<String,Integer>> share(ProbabilityVO probabilityVO, HttpServletRequest request) throws ParseException {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}",quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The share is recorded against the session's member code, not one sent by the client.
        probabilityVO.setMemberCode(memberCode);
        return smashingGoldenEggsService.share(probabilityVO);

    }
    /*
       砸蛋打开分享
     */
    @RequestMapping(value = "/openShare",method = RequestMethod.POST)
    ResponseData<Integer> openShare(ActivityGoldenStatisticsBo goldenStatisticsBo, HttpServletRequest request){
        // No session header is read here; the service's return value is ignored and an empty
        // ResponseData is returned.
        ResponseData responseData = new ResponseData();
        smashingGoldenEggsService.openShare(goldenStatisticsBo);
        return responseData;
    }

}
