/*
 * Serves the mini-program lottery endpoints by combining marketing-center RPC calls, a member
 * service and DataQueryService lookups into ResponseData results. Most read endpoints share the
 * private rules helper, which fetches an activity with its prize list by code. Callers treat a
 * null result as failure and otherwise reshape the activity, for instance by passing image paths
 * through QiNiuUtil.httpUrlCompatible with the configured domain. The draw itself, prize-address
 * saving and the entry check for scanned codes are forwarded to RPC services, and scanningLottery
 * turns the check's numeric result into codes and messages. Prize-record listings go through
 * record or recordNew, and no state is kept between calls apart from the injected collaborators.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberLotteryService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.common.ActivityRuleTypeEnum;
import com.quatatec.mktcenterservice.models.bo.MktActivityPrizeRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizePO;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeBO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeRecordDetailBO;
import com.quatatec.mktcenterservice.models.vo.JudgeMemberVO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityCommonServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityPrizeServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberLotteryServiceImpl implements MemberLotteryService {
    @Autowired
    private ActivityPrizeServiceRpc activityPrizeServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private ActivityServiceRpc activityServiceRpc;
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private ActivityCommonServiceRpc activityCommonServiceRpc;
    @Autowired
    private DataQueryService dataQueryService;
    /**
     * Supplies the domain that stored image paths are combined with before they are returned.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    public static final Logger logger = LoggerFactory.getLogger(MemberLotteryServiceImpl.class);


    /**
     * Same query as rotation: both delegate to record, which caps the list at 30 entries.
     */
    @Override
    public ResponseData<MktActivityPrizeRecordPO> winningRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        return record(mktActivityPrizeRecordPO);
    }

    /**
     * Unlike winningRecord, the listing from recordNew is returned without a cap.
     */
    @Override
    public ResponseData<MktActivityPrizeRecordBO> winningRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        return recordNew(mktActivityPrizeRecordPO);
    }

    /**
     * Returns only the activity's rule field as data, not the whole ActivityPrizeBO. A missing
     * activity yields FAILED with a fixed message, and activityPO is dereferenced without a null
     * check, so a non-null rules result must carry an activity.
     */
    @Override
    public ResponseData<ActivityPrizeBO> activityRules(String activePriceCode) {
        ResponseData responseData = new ResponseData();
        ActivityPrizeBO rules = rules(activePriceCode);
        if (rules == null) {
            responseData.setMessage("无规则");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        MktActivityPOWithBLOBs activityPO = rules.getActivityPO();
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(activityPO.getActivityRule());
        return responseData;
    }

    /**
     * Returns the whole activity record rather than just its rule field, with image fields
     * resolved against the configured domain.
     */
    @Override
    public ResponseData<MktActivityPOWithBLOBs> activityRulesNew(String activePriceCode) {
        ResponseData responseData = new ResponseData();
        ActivityPrizeBO rules = rules(activePriceCode);
        if (rules == null) {
            responseData.setMessage("无规则");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        MktActivityPOWithBLOBs activityPO = rules.getActivityPO();
        // The rule field is treated as an image path and rewritten only when the rule type is
        // IMG_SHOW; text rules pass through unchanged.
        if (null != activityPO && ActivityRuleTypeEnum.IMG_SHOW.getType().equals(activityPO.getActivityRuleType())) {
            activityPO.setActivityRule(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), activityPO.getActivityRule()));
        }
        // Blank share images are left as they are, so no domain is applied to an empty path.
        if (null != activityPO && StringUtils.isNotBlank(activityPO.getShareImg())) {
            activityPO.setShareImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), activityPO.getShareImg()));
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(activityPO);
        return responseData;
    }

    /**
     * Performs the draw entirely in the marketing-center RPC and returns its response unchanged.
     */
    @Override
    public ResponseData lotteryDoIng(String activePriceCode, String memberCode) {
        return activityPrizeServiceRpc.executeActivityPrize(activePriceCode, memberCode);
    }


    /**
     * Reuses the rules lookup but returns the activity's info field; the failure message refers to
     * the ways of earning points.
     */
    @Override
    public ResponseData<ActivityPrizeBO> theWayToAcquireIntegral(String activePriceCode) {
        ResponseData responseData = new ResponseData();
        ActivityPrizeBO rules = rules(activePriceCode);
        if (rules == null) {
            responseData.setMessage("无积分获取途径");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        MktActivityPOWithBLOBs activityPO = rules.getActivityPO();
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(activityPO.getActivityInfo());
        return responseData;
    }

    /**
     * Builds the draw page data: it loads the activity, relabels and sorts its prizes, resolves
     * the share image and replaces triesLimit with the member's remaining tries before returning
     * the whole ActivityPrizeBO.
     */
    @Override
    public ResponseData<ActivityPrizeBO> luckDraw(String activePriceCode, String memberCode) throws ParseException {
        ResponseData responseData = new ResponseData();
        ActivityPrizeBO rules = rules(activePriceCode);
        if (rules == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // The prize list is iterated and sorted in place, so it must be non-null and mutable
        // whenever rules is found.
        List<MktActivityPrizePO> prizePOList = rules.getActivityPrizePOList();
        for (MktActivityPrizePO mktActivityPrizePO : prizePOList
                ) {
            // Prizes of type 50 get a fixed display name, overwriting whatever name was stored.
            if (mktActivityPrizePO.getPrizeType() != null && mktActivityPrizePO.getPrizeType() == 50) {
                mktActivityPrizePO.setPrizeName("谢谢惠顾");
            }
        }
        // 按奖品类型升序排列，类型为空视为0
        Collections.sort(prizePOList, new Comparator<MktActivityPrizePO>() {
            // Types are compared as longs so the subtraction cannot overflow int, then reduced to
            // -1, 0 or 1. For example, types 10 and 50 give r = -40 and return -1, putting 10
            // first. Collections.sort is stable, so equal types keep their original order, and
            // every comparison is logged at info level.
            @Override
            public int compare(MktActivityPrizePO o1, MktActivityPrizePO o2) {
                long intValue1 = 0;
                if (o1.getPrizeType() == null) {
                    intValue1 = 0;
                } else {
                    intValue1 = o1.getPrizeType().intValue();
                }
                long intValue2 = 0;
                if (o2.getPrizeType() == null) {
                    intValue2 = 0;
                } else {
                    intValue2 = o2.getPrizeType().intValue();
                }
                long r = intValue1 - intValue2;
                int value = 0;
                if (r > 0) {
                    value = 1;
                }
                if (r < 0) {
                    value = -1;
                }
                if (r == 0) {
                    value = 0;
                }
                logger.info("value====" + value);
                return value;
            }
        });
        MktActivityPOWithBLOBs activityPOWithBLOBsData = rules.getActivityPO();
        logger.info("activityPOWithBLOBsData:{}",JSON.toJSONString(activityPOWithBLOBsData));
        // The share image is read from the activity without a null check on
        // activityPOWithBLOBsData, so the activity must be present here.
        if (StringUtils.isNotBlank(activityPOWithBLOBsData.getShareImg())) {
            activityPOWithBLOBsData.setShareImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), activityPOWithBLOBsData.getShareImg()));
        }

        // The configured limit and the activity's database id are sent so the RPC can work out how
        // many tries this member has left.
        Integer triesLimit = activityPOWithBLOBsData.getTriesLimit();
        ProbabilityVO probabilityVO = new ProbabilityVO();
        probabilityVO.setMemberCode(memberCode);
        probabilityVO.setTriesLimit(triesLimit);
        probabilityVO.setMktActivityId(activityPOWithBLOBsData.getMktActivityId());//设置数据库id
        // The RPC response itself is assumed non-null; only its data map is checked.
        ResponseData<Map<String, Integer>> integerResponseData = activityPrizeServiceRpc.residueMemberNumber(probabilityVO);
        Map<String, Integer> dataMap = integerResponseData.getData();
        // Without a map the configured limit stays in place; with one, a missing triesLimit key
        // sets the field to null.
        if (dataMap != null) {
            logger.info("integerResponseData={}", integerResponseData.getData());

            activityPOWithBLOBsData.setTriesLimit(dataMap.get("triesLimit"));//设置会员剩余次数
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(rules);
        return responseData;
    }

    /**
     * Same as winningRecord.
     */
    @Override
    public ResponseData<MktActivityPrizeRecordPO> rotation(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        return record(mktActivityPrizeRecordPO);
    }

    /**
     * The points query runs before the log line, so a failing member-service call is thrown before
     * this method logs anything.
     */
    @Override
    public ResponseData countIntegral(String memberCode) {
        Integer integer = countIntegrals(memberCode);
        logger.info("我的积分会员信息={}", JSON.toJSONString(memberCode));
        ResponseData responseData = new ResponseData();
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(integer);
        return responseData;
    }

    /**
     * Checks whether a member may enter the activity behind a scanned code, adding the member's
     * service store to the check when one is known.
     */
    @Override
    public ResponseData scanningLottery(String memberCode, String activityCode) {
        logger.info("扫码抽奖入参={} acode={}", JSON.toJSONString(memberCode), JSON.toJSONString(activityCode));
        ResponseData responseData = new ResponseData();
        ResponseData<Long> storeId = wxAppletApiService.getServiceStoreId(memberCode);
        JudgeMemberVO judgeMemberVO = new JudgeMemberVO();
        judgeMemberVO.setActivityCode(activityCode);
        judgeMemberVO.setMemberCode(memberCode);
        // Both the store response and its data may be null; in either case the check runs without
        // a store id.
        if (storeId != null) {
            Long serviceStoreId = storeId.getData();
            if (serviceStoreId != null) {
                // The store id is narrowed from Long to Integer because JudgeMemberVO takes an
                // Integer.
                Integer integer = new Long(serviceStoreId).intValue();
                judgeMemberVO.setStoreId(integer);
            }
        }
        ResponseData<Integer> judgeMember = activityServiceRpc.judgeMember(judgeMemberVO);
        logger.info("扫码抽奖出参={}", JSON.toJSONString(judgeMember == null ? null : judgeMember.getData()));
        // Result mapping: 100 gives code 100; 101 to 103 give code 0 with the result echoed as a
        // string in data; 0 gives SUCCESS with data "0". For example, 102 returns code 0 and data
        // "102". Any other number returns the response with no code, message or data set.
        if (judgeMember != null && judgeMember.getData() != null) {
            Integer data = judgeMember.getData();
            if (data == 100) {
                responseData.setMessage("参数不合格");
                responseData.setCode(100);
            }
            if (data == 101) {
                responseData.setMessage("活动已过期");
                responseData.setCode(0);
                responseData.setData("101");

            }
            if (data == 102) {
                responseData.setMessage("会员不在范围内");
                responseData.setCode(0);
                responseData.setData("102");
            }
            if (data == 103) {
                responseData.setMessage("活动还未开始");
                responseData.setCode(0);
                responseData.setData("103");
            }
            if (data == 0) {
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setData("0");
            }
            logger.info("扫码抽奖出参={}", JSON.toJSONString(judgeMember.getData()),
                    JSON.toJSONString(responseData.getMessage()));
            return responseData;
        }
        // Reached only when judgeMember or its data is null.
        responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }

    /**
     * Saves the prize address and discards the RPC result; addressLotteryRecordNew returns it
     * instead.
     */
    @Override
    public void addressLotteryRecord(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        activityCommonServiceRpc.addPrizeAddress(mktActivityPrizeRecordPO);
    }

    @Override
    public ResponseData addressLotteryRecordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        return activityCommonServiceRpc.addPrizeAddressNew(mktActivityPrizeRecordPO);
    }

    /**
     * Only data is set on the response, so code and message stay at their defaults.
     */
    @Override
    public ResponseData<ActivityPrizeRecordDetailBO> winningRecordDetail(MktActivityPrizeRecordPO mktActivityPrizeRecordPo) {
        ResponseData<ActivityPrizeRecordDetailBO> recordDetailBOResponseData = new ResponseData();
        // getData is called on the RPC response directly, so that response must be non-null; its
        // data may be null and is then returned as null.
        ActivityPrizeRecordDetailBO activityPrizeRecordDetailBO = activityPrizeServiceRpc.winningRecordDetail(mktActivityPrizeRecordPo).getData();
        if (null != activityPrizeRecordDetailBO && StringUtils.isNotBlank(activityPrizeRecordDetailBO.getImageUrl())) {
            activityPrizeRecordDetailBO.setImageUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), activityPrizeRecordDetailBO.getImageUrl()));
        }
        if (null != activityPrizeRecordDetailBO) {
            // prizeStatus always mirrors entityPriceStatus in the returned detail.
            activityPrizeRecordDetailBO.setPrizeStatus(activityPrizeRecordDetailBO.getEntityPriceStatus());
        }
        recordDetailBOResponseData.setData(activityPrizeRecordDetailBO);
        return recordDetailBOResponseData;
    }


    //抽奖记录
    private ResponseData<MktActivityPrizeRecordPO> record(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        logger.info("抽奖记录入参={}", JSON.toJSONString(mktActivityPrizeRecordPO));
        ResponseData responseData = new ResponseData();
        List<MktActivityPrizeRecordPO> mktActivityPrizeRecordPOList = dataQueryService.getPrizeRecordListRpc(mktActivityPrizeRecordPO);
        logger.info("抽奖记录出参={}", JSON.toJSONString(mktActivityPrizeRecordPOList));
        List<MktActivityPrizeRecordPO> recordPOListSubList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mktActivityPrizeRecordPOList)) {
            if (mktActivityPrizeRecordPOList.size() > 30) {
                recordPOListSubList = mktActivityPrizeRecordPOList.subList(0, 30);
            } else {
                recordPOListSubList = mktActivityPrizeRecordPOList;
            }
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(recordPOListSubList);
        return responseData;
    }

    /**
     * Same as record but over business objects and without the 30-entry cap.
     */
    private ResponseData<MktActivityPrizeRecordBO> recordNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        logger.info("抽奖记录入参={}", JSON.toJSONString(mktActivityPrizeRecordPO));
        ResponseData responseData = new ResponseData();
        List<MktActivityPrizeRecordBO> mktActivityPrizeRecordBOList = dataQueryService.getPrizeRecordListRpcNew(mktActivityPrizeRecordPO);
        logger.info("抽奖记录出参={}", JSON.toJSONString(mktActivityPrizeRecordBOList));
        List<MktActivityPrizeRecordBO> recordBOListSubList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mktActivityPrizeRecordBOList)) {
            recordBOListSubList = mktActivityPrizeRecordBOList;
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(recordBOListSubList);
        return responseData;
    }


    //抽奖详情
    private ActivityPrizeBO rules(String activePriceCode) {
        // Returns the lookup result as is; each caller treats null here as a missing activity.
        logger.info("抽奖详情={}", JSON.toJSONString(activePriceCode));
        ActivityPrizeBO bo = dataQueryService.selectPrizeList(activePriceCode);
        logger.info("抽奖详情={}", JSON.toJSONString(bo));
        return bo;
    }

    //通过会员编号查询会员积分
    private Integer countIntegrals(String memberCode) {
        // The response is assumed non-null, and its data is returned unchanged, so a null value
        // reaches countIntegral as null data.
        ResponseData<Integer> countIntegralByMemberCode = memberInfoApiService.getCountIntegralByMemberCode(memberCode);
        logger.info("积分={}", JSON.toJSONString(countIntegralByMemberCode.getData()));
        return countIntegralByMemberCode.getData();
    }

}
