/*
 * Serves the member-centre sign-in endpoints: listing a member's sign-in records, performing a
 * sign-in, checking whether sign-in is allowed, querying the current sign-in activity, and looking
 * up a brand's theme style. Every endpoint except the theme lookup identifies the caller by
 * reading the Redis key made of the quatatecSessionId header followed by "memberCode". It writes
 * that member code into the request object, adding store ids or header-supplied brand and company
 * ids where needed, and forwards it to the activity RPC service. Only the sign-in path wraps its
 * downstream call in a Redisson lock named by the member code.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.fitmentservice.models.Rpc.MbrCenterThemeRpc;
import com.quatatec.fitmentservice.models.po.AppletBrandThemePO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.models.vo.ActivitySignQueryRequestVo;
import com.quatatec.mktcenterservice.models.vo.ActivitySignQueryResponseVo;
import com.quatatec.mktcenterservice.models.vo.ActivitySignRecordResponseVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityRecordVO;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 会员中心模块功能
 */
@RestController
@RequestMapping("/menberCenterRigister")
public class MenberCenterRigisterController {

    /**
     * Remote activity service for all sign-in endpoints here; its response is returned to the
     * client as is, except in executeActivitySignin, which rebuilds it.
     */
    @Autowired
    private ActivityServiceRpc activityServiceRpc;
    /**
     * Holds the session data; the key for the member code is the session id with "memberCode"
     * appended.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Supplies the member's service store id and open-card store id, both looked up by member
     * code.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;

    @Autowired
    private MbrCenterThemeRpc mbrCenterThemeRpc;

    @Autowired
    private RedissonTemplate redissonTemplate;

    /**
     * Spring injects a proxy bound to the current request; only queryExecuteSignActivity reads
     * headers through this field, the other endpoints use their own request parameter.
     */
    @Autowired
    private HttpServletRequest request;
    public static final Logger logger = LoggerFactory.getLogger(MenberCenterRigisterController.class);

    /**
     * 签到活动记录查询
     *
     * @param vo
     * @return
     */
    @RequestMapping(value = "/getActivityRecordPOList", method = RequestMethod.POST)
    public ResponseData<List<ActivitySignRecordResponseVo>> getActivityRecordPoList(MktActivityRecordVO vo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        // Without the session header the response keeps its default code and carries only a
        // "system upgraded, please log in again" message.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The member code always comes from the session, so any memberCode the client posts in the
        // form is overwritten below.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            // -100 marks a session id whose member code is absent from Redis.
            responseData.setCode(-100);
            return responseData;
        }
        vo.setMemberCode(memberCode);
        if (vo.getMemberCode() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        return activityServiceRpc.getActivitySignRecordList(vo);
    }

    /**
     * 执行会员签到
     *
     * @param memberInfoModel
     * @return ResponseData<Integer>
     */
    @RequestMapping(value = "/executeActivitySignin", method = RequestMethod.POST)
    public ResponseData<Integer> executeActivitySignin(MemberInfoModel memberInfoModel, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // 锁会员号
        try {
            // Takes a lock named by the member code, with a 30-second time value, before the
            // sign-in call; it sits inside the try so the finally block releases it on every later
            // exit, including the early returns below.
            redissonTemplate.getRLock(memberCode, 30l, TimeUnit.SECONDS);
            memberInfoModel.setMemberCode(memberCode);
            if (memberInfoModel.getMemberCode() == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            // The brand id must come from the submitted form here; unlike getIsSignAble, it is not
            // read from headers.
            if (memberInfoModel.getBrandId() == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                return responseData;
            }
            // Both store ids are looked up by member code; a null payload casts to a null Long and
            // is passed on unchanged.
            Long serviceStoreId = (Long) wxAppletApiService.getServiceStoreId(memberCode).getData();
            Long openCardStoreId = (Long) wxAppletApiService.getOpenCardStoreId(memberCode).getData();
            logger.info("serviceStoreId={} , openCardStoreId={}", serviceStoreId, openCardStoreId);
            memberInfoModel.setServiceStoreId(serviceStoreId);
            memberInfoModel.setOpenCardStoreId(openCardStoreId);
            ResponseData<Integer> data = activityServiceRpc.executeActivitySignin(memberInfoModel);
            // Only downstream code 0 passes the sign-in result through with the SUCCESS code; any
            // other code becomes FAILED with a fixed "sign-in activity has not started" message
            // and no data.
            if (data.getCode() == 0) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setData(data.getData());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("签到活动暂未开始！");
            }
        } finally {
            redissonTemplate.getRUnLook(memberCode);
        }
        return responseData;
    }

    /**
     * @param sysBrandId
     * @Description: 根据品牌id查询对应的主题风格
     */
    @RequestMapping(value = "/getThemeStyleByBrand", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<String> getThemeStyleByBrand(Long sysBrandId) {
        // No session check is made here; the brand id comes straight from the request parameter.
        logger.info("MenberCenterRigisterController getThemeStyleByBrand sysBrandId:{}", sysBrandId);
        ResponseData<String> responseData = new ResponseData<>();
        ResponseData<AppletBrandThemePO> themePoResponseData = mbrCenterThemeRpc.getThemeOrBranId(sysBrandId);
        // The theme style is set only when the theme RPC reports the SUCCESS code; otherwise an
        // empty response is returned.
        if (themePoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            AppletBrandThemePO brandThemePo = themePoResponseData.getData();
            responseData.setData(brandThemePo.getThemeStyle());
            logger.info("getThemeStyleByBrand ThemeStyle:{}", brandThemePo.getThemeStyle());
        }
        return responseData;
    }

    /**
     * @param memberInfoModel
     * @Description: 判断活动是否可以签到
     */
    @RequestMapping(value = "/getIsSignAble", method = RequestMethod.POST)
    public ResponseData<Boolean> getIsSignAble(MemberInfoModel memberInfoModel, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Company and brand come from headers and overwrite any values in the form; Long.valueOf
        // throws NumberFormatException if either header is not numeric.
        String sysCompanyId = request.getHeader("sysCompanyId");
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(sysBrandId)) {
            responseData.setCode(-100);
            responseData.setMessage("获取企业品牌错误");
            return responseData;
        }
        // Store ids are filled in the same way as in executeActivitySignin before the eligibility
        // check is forwarded.
        Long serviceStoreId = (Long) wxAppletApiService.getServiceStoreId(memberCode).getData();
        Long openCardStoreId = (Long) wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setServiceStoreId(serviceStoreId);
        memberInfoModel.setOpenCardStoreId(openCardStoreId);
        memberInfoModel.setSysCompanyId(Long.valueOf(sysCompanyId));
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        return activityServiceRpc.getIsSignAble(memberInfoModel);
    }

    /**
     * Returns the sign-in activity for the session's member and the brand in the sysBrandId
     * header; the request object is built fresh, so no client body is read.
     */
    @PostMapping("queryExecuteSignActivity")
    public ResponseData<ActivitySignQueryResponseVo> queryExecuteSignActivity() {
        ResponseData<ActivitySignQueryResponseVo> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysBrandId)) {
            responseData.setCode(-100);
            responseData.setMessage("获取企业品牌错误");
            return responseData;
        }
        ActivitySignQueryRequestVo requestVo = new ActivitySignQueryRequestVo();
        requestVo.setMemberCode(memberCode);
        requestVo.setSysBrandId(Long.valueOf(sysBrandId));
        return activityServiceRpc.queryExecuteSignActivity(requestVo);
    }

}
