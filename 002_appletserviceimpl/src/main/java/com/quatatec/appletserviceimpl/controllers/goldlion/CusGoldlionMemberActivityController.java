/*
 * Exposes member-activity endpoints and forwards each one to GoldlionMemberActivityService. The
 * two POST endpoints follow the same pattern. Each reads the quatatecSessionId header and looks up
 * the member code stored in Redis under that id with "memberCode" appended. It writes that code
 * into the request object and then calls the service, so the member code sent to the service comes
 * from the session and not from the client. getById does no session lookup and passes the id
 * straight through. Each endpoint builds its own ResponseData rather than returning the service's
 * object, except when takeEquity gets a failed result.
 */
package com.quatatec.appletserviceimpl.controllers.goldlion;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.goldlion.GoldlionMemberActivityService;
import com.quatatec.customized.facade.models.vo.goldLion.biz.BizGoldLionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListReqVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.MemberActivityListResVo;
import com.quatatec.customized.facade.models.vo.goldLion.biz.TakeEquityReqVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员活动权益
 */
@RestController
@RequestMapping("/goldlionMemberActivity")
public class CusGoldlionMemberActivityController {
    private static final Logger logger = LoggerFactory.getLogger(CusGoldlionMemberActivityController.class);
    @Autowired
    private GoldlionMemberActivityService goldlionMemberActivityService;
    /**
     * Holds the session-to-member mapping that both POST endpoints read, keyed by session id
     * followed by "memberCode".
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;


    /**
     * 领取
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "领取会员活动权益", notes = "领取会员活动权益")
    @PostMapping("takeEquity")
    public ResponseData takeEquity(TakeEquityReqVo takeEquityReqVo
            , HttpServletRequest request) {
        logger.info("领取会员活动权益CusGoldlionMemberActivityController.takeEquity-->takeEquityReqVo:{}", JSONObject.toJSONString(takeEquityReqVo));
        ResponseData responseData = new ResponseData();
        // A missing header ends the request before any Redis read; only the message is set here,
        // while the Redis-miss path below also sets code -100.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Key example: session id abc gives the key abcmemberCode; a null result means no member
        // code is stored under that key.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if(memberCode==null){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
           return responseData;
        }
        // Overwrites any member code bound from the form, so the service only sees the session's
        // member.
        takeEquityReqVo.setMemberCode(memberCode);
        ResponseData res = goldlionMemberActivityService.takeEquity(takeEquityReqVo);
        // Only a FAILED code passes the service response through unchanged, message included; any
        // other code is replaced by 0 and a fixed success message.
        if(res.getCode()==SysResponseEnum.FAILED.getCode()){
            return res;
        }
        responseData.setCode(0);
        responseData.setMessage("操作成功！");
        return responseData;
    }

    /**
     * 权益活动列表
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "权益活动列表", notes = "权益活动列表")
    @PostMapping("memberActivityList")
    public ResponseData<List<MemberActivityListResVo>> memberActivityList(MemberActivityListReqVo memberActivityListReqVo
            , HttpServletRequest request) {
        logger.info("领取会员活动权益CusGoldlionMemberActivityController.memberActivityList-->memberActivityListReqVo:{}", JSONObject.toJSONString(memberActivityListReqVo));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // The brand id comes from the sysBrandId header and is parsed before the session check;
        // Long.parseLong throws NumberFormatException if the header is absent or not numeric.
        memberActivityListReqVo.setBrandId(Long.parseLong(request.getHeader("sysBrandId")));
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
        memberActivityListReqVo.setMemberCode(memberCode);
        // Only the data list is copied from the service response; its code and message are
        // replaced by 0 and a fixed success text.
        ResponseData<List<MemberActivityListResVo>> res = goldlionMemberActivityService.memberActivityList(memberActivityListReqVo);
        responseData.setCode(0);
        responseData.setMessage("操作成功！");
        responseData.setData(res.getData());
        return responseData;
    }

     /**
     * 会员权益活动详细
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "请求成功")
    })
    @ApiOperation(value = "会员权益活动详细", notes = "会员权益活动详细")
    @GetMapping("getById")
    public ResponseData<BizGoldLionMemberActivityVo> getById(@RequestParam Long cusGoldlionMemberActivityId) {
        logger.info("会员权益活动列表CusGoldlionMemberActivityController.getPageList-->cusGoldlionMemberActivityId:{}", cusGoldlionMemberActivityId);
        ResponseData responseData = new ResponseData();
       
        // The id is passed as given without a session lookup; the service's data is copied and the
        // code set to 0 whatever the service returned.
        ResponseData<BizGoldLionMemberActivityVo> res = goldlionMemberActivityService.getById(cusGoldlionMemberActivityId);
        responseData.setCode(0);
        responseData.setData(res.getData());
        return responseData;
    
    }
}
