/*
 * Forwards member equity-activity calls (claiming an equity, listing activities and fetching one
 * activity by id) to the injected cusGoldLionMemberActivityFeign and returns its ResponseData
 * unchanged. Each method logs its input as JSON before delegating, and only the list call also
 * logs the result. No state is kept beyond the injected client, and no checks are made here, so
 * null or empty requests reach the downstream service as they are.
 */
package com.quatatec.appletserviceimpl.impl.goldlion;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.goldlion.GoldlionMemberActivityService;
import com.quatatec.customized.facade.interfaces.CusGoldLionMemberActivityFeign;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权益活动
 */
@Service
public class GoldlionMemberActivityServiceImpl implements GoldlionMemberActivityService {
    /**
     * All three methods share this logger, and fastjson serializes the payloads only to build
     * these log lines.
     */
    private static final Logger logger = LoggerFactory.getLogger(GoldlionMemberActivityServiceImpl.class);

    /**
     * Spring injects this field, and every method delegates to this one dependency.
     */
    @Autowired
    private CusGoldLionMemberActivityFeign cusGoldLionMemberActivityFeign;

    /**
     * 领取会员活动权益
     *
     * @param takeEquityReqVo
     * @return
     */
    @Override
    public ResponseData takeEquity(TakeEquityReqVo takeEquityReqVo) {
        // The request is logged before the call, so it is recorded even if the downstream call
        // throws.
        logger.info("领取会员活动权益GoldlionMemberActivityServiceImpl.takeEquity入参takeEquityReqVo：{}", JSON.toJSONString(takeEquityReqVo));
        ResponseData responseData = cusGoldLionMemberActivityFeign.takeEquity(takeEquityReqVo);
        return responseData;
    }

    /**
     * 权益活动列表
     *
     * @param memberActivityListReqVo
     * @return
     */
    @Override
    public ResponseData<List<MemberActivityListResVo>> memberActivityList(MemberActivityListReqVo memberActivityListReqVo) {
        logger.info("权益活动列表GoldlionMemberActivityServiceImpl.memberActivityList入参memberActivityListReqVo：{}", JSON.toJSONString(memberActivityListReqVo));
        ResponseData<List<MemberActivityListResVo>> listResponseData = cusGoldLionMemberActivityFeign.memberActivityList(memberActivityListReqVo);
        // The result is logged only after a normal return, so an exception from the call skips
        // this line and reaches the caller.
        logger.info("权益活动列表GoldlionMemberActivityServiceImpl.memberActivityList出参listResponseData：{}", JSON.toJSONString(listResponseData));
        return listResponseData;
    }

    /**
     * 会员权益活动详细信息
     *
     * @param cusGoldlionMemberActivityId
     * @return
     */
    @Override
    public ResponseData<BizGoldLionMemberActivityVo> getById(Long cusGoldlionMemberActivityId) {
        // The id is a plain Long and is logged without serialization; a null id is logged as null
        // and still forwarded.
        logger.info("会员权益活动详细GoldlionMemberActivityServiceImpl.getById入参cusGoldlionMemberActivityId：{}", cusGoldlionMemberActivityId);
        ResponseData<BizGoldLionMemberActivityVo> byId = cusGoldLionMemberActivityFeign.getById(cusGoldlionMemberActivityId);
        return byId;
    }
}
