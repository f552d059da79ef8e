/*
 * Serves member prize actions under /memberPrize: prize record paging, delivery address
 * submission, exchange details, prize receiving and store lookup. Each endpoint finds the caller
 * by reading the Redis key formed from the quatatecSessionId header plus "memberCode". It writes
 * that code onto the request object and then calls MemberPrizeService. Request objects are bound
 * from request parameters rather than a JSON body, since none carries @RequestBody. Failures
 * return a ResponseData with a message, and code -100 when the member cannot be found.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.MemberPrizeService;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeAddressReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeReqVO;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/memberPrize")
public class MemberPrizeController {
    private static final Logger log = LoggerFactory.getLogger(MemberPrizeController.class);

    @Autowired
    private MemberPrizeService memberPrizeService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * 获取奖品领取记录
     */
    @RequestMapping(value = "/taskPrizeRecord", method = RequestMethod.POST)
    public ResponseData<List<MemberTaskPrizeResVO>> prizeRecordPage(MemberTaskPrizeReqVO reqVO, HttpServletRequest request) {
        log.info("memberPrize prizeRecordPage :{}", JSON.toJSONString(reqVO));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return new ResponseData("没有获取到bizvaneSessionId", null);
        }
        // Example: header abc gives Redis key abcmemberCode; a value found there overrides any
        // memberCode the client put in the request.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return new ResponseData(-100, "会员为空", null);
        }
        reqVO.setMemberCode(memberCode);
        return memberPrizeService.taskPrizeRecord(reqVO);
    }

    /**
     * 设置提交地址
     */
    @RequestMapping(value = "/addPrizeAddressNew", method = RequestMethod.POST)
    public ResponseData addPrizeAddressNew(TaskPrizeAddressReqVO reqVO, HttpServletRequest request) {
        log.info("memberPrize addPrizeAddressNew :{}", JSON.toJSONString(reqVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        reqVO.setMemberCode(memberCode);
        return memberPrizeService.addPrizeAddressNew(reqVO);
    }

    /**
     * 奖品领取详情
     */
    @RequestMapping(value = "/getPrizeExchangeDetail", method = RequestMethod.POST)
    public ResponseData<TaskPrizeExchangeDetailResVO> getPrizeExchangeDetail(TaskPrizeExchangeDetailReqVO reqVO, HttpServletRequest request) {
        log.info("memberPrize getPrizeExchangeDetail :{}", JSON.toJSONString(reqVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        reqVO.setMemberCode(memberCode);
        return memberPrizeService.getPrizeExchangeDetail(reqVO);
    }

    /**
     * 领取奖品
     */
    @RequestMapping(value = "/receivePrize", method = RequestMethod.POST)
    public ResponseData receivePrize(TaskPrizeExchangeReqVO reqVO, HttpServletRequest request) {
        log.info("memberPrize receivePrize :{}", JSON.toJSONString(reqVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        reqVO.setMemberCode(memberCode);
        return memberPrizeService.receivePrize(reqVO);
    }

    /**
     * 查询店铺列表
     */
    @RequestMapping(value = "/searchStoresByRecordId", method = RequestMethod.POST)
    public ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo, HttpServletRequest request) {
        log.info("memberPrize searchStoresByRecordId :{}", JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // No header check here: a missing header makes the key nullmemberCode, and isBlank then
        // rejects a null, empty or whitespace member code with -100.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // The prize record id is required after the member check; a null id also returns -100, so
        // the two failures differ only by message.
        if (null == memberOpenCardStoreVo.getMktActivityPrizeRecordId()) {
            responseData.setMessage("活动ID为空");
            responseData.setCode(-100);
            return responseData;
        }
        memberOpenCardStoreVo.setMemberCode(memberCode);
        return memberPrizeService.searchStoresByRecordId(memberOpenCardStoreVo);
    }
}
