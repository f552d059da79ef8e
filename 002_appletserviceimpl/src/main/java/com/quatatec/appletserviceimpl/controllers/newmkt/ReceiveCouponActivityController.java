/*
 * Exposes the coupon-claim HTTP endpoints for the front end and forwards them to a remote
 * coupon-activity service. Three endpoints share one gate. Brand and company ids come from the
 * sysBrandId and sysCompanyId headers, and the member is read from Redis under the
 * quatatecSessionId header plus the suffix "memberCode". Only when all of these pass is the RPC
 * called, and its ResponseData is returned unchanged. A fourth endpoint checks the caller's
 * company header against a configured company-id list and touches neither Redis nor the RPC.
 */
package com.quatatec.appletserviceimpl.controllers.newmkt;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.quatatec.mktcenterservice.models.newmkt.MktReceiveCouponActivityVO;
import com.quatatec.mktcenterservice.models.newmkt.MktReceiveCouponExecuteVO;
import com.quatatec.mktcenterservice.rpc.newmkt.ActivityReceiveCouponRpcService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 领取券活动前端对接
 */
@RestController
@RequestMapping("/receiveCouponactivity")
public class ReceiveCouponActivityController {


    @Autowired
    private ActivityReceiveCouponRpcService activityReceiveCouponRpcService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Spring splits the comma-separated newmkt.receviceCoupon property and converts each piece to
     * Long, so "12,34" yields [12, 34]; only judgementReceiveActivity reads this list.
     */
    @Value("#{'${newmkt.receviceCoupon}'.split(',')}")
    private List<Long> receviceCouponCompanyIds;


    public static final Logger logger = LoggerFactory.getLogger(ReceiveCouponActivityController.class);


    /**
     * 扫码领卡方法
     * @param taskCode 活动分享码
     * @param request
     * @return
     */
    @RequestMapping(value = "/getReceiveCouponListByQrCode",method = RequestMethod.POST)
    public ResponseData<MktReceiveCouponActivityVO> getReceiveCouponListByQrCode(String taskCode, HttpServletRequest request){
        logger.info("ReceiveCouponActivityController getReceiveCouponListByQrCode taskCode:{}",taskCode);
        // Both headers must be present before anything else is checked. They are parsed with
        // Long.parseLong only at the RPC call, so a non-numeric value passes this check and then
        // throws NumberFormatException.
        String sysBrandIdStr = request.getHeader("sysBrandId");
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        ResponseData<MktReceiveCouponActivityVO> responseData = new ResponseData<>();
        if(StringUtils.isEmpty(sysBrandIdStr) || StringUtils.isEmpty(sysCompanyIdStr)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        if(StringUtils.isEmpty(taskCode)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        // A missing session id returns with only the message set; the response code stays whatever
        // a new ResponseData holds.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(StringUtils.isEmpty(quatatecSessionId)){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Sessions map to members through the key sessionId + "memberCode", so session "s1" reads
        // key "s1memberCode". An absent or empty value returns code -100, which differs from the
        // FAILED code used for header problems.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        logger.info("new扫码领劵入参: taskCode:{},sysBrandId:{},sysCompanyId:{},memberCode:{}",taskCode,sysBrandIdStr, sysCompanyIdStr,memberCode);
        responseData = activityReceiveCouponRpcService.getReceiveCouponListByQrCode(Long.parseLong(sysBrandIdStr), Long.parseLong(sysCompanyIdStr), taskCode, memberCode);
        return responseData;
    }

    /**
     * 扫码领卡方法
     * @param request
     * @return
     */
    @RequestMapping(value = "/getReceiveCouponList",method = RequestMethod.POST)
    public ResponseData<List<MktReceiveCouponActivityVO>> getReceiveCouponList(HttpServletRequest request){
        // Uses the same gate as the QR endpoint minus the share-code check; the RPC selects the
        // list from brand, company and member alone.
        logger.info("ReceiveCouponActivityController getReceiveCouponList start!");
        String sysBrandIdStr = request.getHeader("sysBrandId");
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        ResponseData<List<MktReceiveCouponActivityVO>> responseData = new ResponseData<>();
        if(StringUtils.isEmpty(sysBrandIdStr) || StringUtils.isEmpty(sysCompanyIdStr)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(StringUtils.isEmpty(quatatecSessionId)){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        logger.info("new扫码领劵入参: sysBrandId:{},sysCompanyId:{},memberCode:{}",sysBrandIdStr, sysCompanyIdStr,memberCode);
        responseData = activityReceiveCouponRpcService.getReceiveCouponList(Long.parseLong(sysBrandIdStr), Long.parseLong(sysCompanyIdStr),memberCode);
        return responseData;
    }

    /**
     * 领取卡券
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value ="/executeReceiveCoupon",method = RequestMethod.POST)
    public ResponseData<Integer> executeReceiveCoupon(MktReceiveCouponExecuteVO vo, HttpServletRequest request){
        logger.info("ReceiveCouponActivityController executeReceiveCoupon param:{}", JacksonUtil.bean2Json(vo));
        ResponseData<Integer> responseData = new ResponseData<>();
        String sysBrandIdStr = request.getHeader("sysBrandId");
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        if(StringUtils.isEmpty(sysBrandIdStr) || StringUtils.isEmpty(sysCompanyIdStr)){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        // Header values replace any company or brand ids the client bound into the VO, and this
        // happens before the session is checked.
        vo.setSysCompanyId(Long.parseLong(sysCompanyIdStr));
        vo.setSysBrandId(Long.parseLong(sysBrandIdStr));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if(StringUtils.isEmpty(quatatecSessionId)){
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isEmpty(memberCode)){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The member comes only from the Redis session and replaces any memberCode the client
        // supplied. The enriched VO is logged again and passed to the RPC, whose result is
        // returned as-is.
        vo.setMemberCode(memberCode);
        logger.info("扫码领取入参={}", JSON.toJSONString(vo));
        return activityReceiveCouponRpcService.executeReceiveCoupon(vo);
    }

    /**
     * 判断是否满足老领码活动
     * @param request
     * @return
     */
    @RequestMapping("judgementReceiveActivity")
    public ResponseData<Boolean> judgementReceiveActivity(HttpServletRequest request){
        logger.info("ReceiveCouponActivityController judgementReceiveActivity!");
        ResponseData<Boolean> responseData=new ResponseData<>();
        // Starts as false, so a missing header, an empty list or an unmatched id all answer false.
        // With list [12, 34], header "34" gives true and "56" gives false, and a non-numeric
        // header throws from Long.parseLong. The mapping names no method, so any HTTP method
        // reaches this endpoint.
        responseData.setData(false);
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        if(CollectionUtils.isNotEmpty(receviceCouponCompanyIds) && StringUtils.isNotEmpty(sysCompanyIdStr)
                && receviceCouponCompanyIds.contains(Long.parseLong(sysCompanyIdStr))){
            responseData.setData(true);
        }
        return responseData;
    }

}
