/*
 * Serves the applet's fission-activity requests by handing each one to the matching method of
 * FissionActivityServiceRpc and returning that ResponseData, after logging the input. Two methods
 * do more than pass through. Activity detail is enriched with the member's WeChat nickname and
 * avatar from AppletServiceFeign, and its avatar and award image paths are prefixed through
 * QiNiuUtil.httpUrlCompatible with the configured domain. Rule lookup is read through a Redis
 * cache keyed by activity code, so repeated calls for one code can skip the remote call. Apart
 * from that cache, no state is kept between calls.
 */
package com.quatatec.appletserviceimpl.impl.mktp;

import com.quatatec.appletservice.interfaces.mktp.FissionActivityService;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.mktcenterservice.models.vo.mktp.ActivityRuleResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityDetailResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteRecordVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityInviteResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityParamsVO;
import com.quatatec.mktcenterservice.models.vo.mktp.FissionActivityStepResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.LifeCodeResponseVO;
import com.quatatec.mktcenterservice.models.vo.mktp.ReceiveAwardResponseVO;
import com.quatatec.mktcenterservice.rpc.mktp.FissionActivityServiceRpc;
import com.quatatec.unifiedreg.model.vo.MemberCommonVo;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FissionActivityServiceImpl implements FissionActivityService {

    private static final Logger log = LoggerFactory.getLogger(FissionActivityServiceImpl.class);

    /**
     * Supplies the domain that turns stored image paths into usable URLs for the avatar and award
     * images.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private FissionActivityServiceRpc fissionActivityServiceRpc;

    @Autowired
    private RedisClient redisClient;

    /**
     * Member profile client, used only to fill nickname and avatar into activity detail.
     */
    @Autowired
    private AppletServiceFeign appletServiceFeign;

    @Override
    public ResponseData<FissionActivityDetailResponseVO> selectActivityDetail(FissionActivityParamsVO paramsVO) {
        log.info("selectActivityDetail#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        // Enrichment below runs only on a success code with non-null data; any other response,
        // null included, is returned exactly as received.
        ResponseData<FissionActivityDetailResponseVO> responseData = fissionActivityServiceRpc.selectActivityDetail(paramsVO);
        log.info("responseData:{}", JacksonUtil.bean2Json(responseData));
        if (null != responseData && SysResponseEnum.SUCCESS.getCode() == responseData.getCode()
                && null != responseData.getData()) {
            FissionActivityDetailResponseVO detailResponseVO = responseData.getData();
            // 获取用户头像信息
            if (StringUtils.isNotBlank(paramsVO.getMemberCode())) {
                // Runs only when a member code is present. If this lookup fails or returns no
                // data, the nickname and avatar stay as the remote detail gave them and the detail
                // response still succeeds.
                ResponseData<MemberCommonVo> memberCommonResp = appletServiceFeign.queryMemberIncludeCommon(paramsVO.getSysBrandId(), paramsVO.getMemberCode());
                log.info("memberCommonResp:{}", JacksonUtil.bean2Json(memberCommonResp));
                if (null != memberCommonResp && SysResponseEnum.SUCCESS.getCode() == memberCommonResp.getCode()
                        && null != memberCommonResp.getData()) {
                    MemberCommonVo memberCommonVo = memberCommonResp.getData();
                    detailResponseVO.setWxNick(memberCommonVo.getWxNick());
                    // The avatar path from the member record is rewritten against the configured
                    // domain before it reaches the client.
                    detailResponseVO.setWxHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), memberCommonVo.getWxHeadPortraits()));
                }
            }
            // The step list belongs to the same data object being returned, so rewriting its URLs
            // in place changes what the caller receives.
            List<FissionActivityStepResponseVO> memberActivityStepVOList = responseData.getData().getMemberActivityStepVOList();
            if (CollectionUtils.isNotEmpty(memberActivityStepVOList)) {
                for (FissionActivityStepResponseVO vo : memberActivityStepVOList) {
                    // Blank award URLs are left as they are rather than being turned into a bare
                    // domain.
                    if (StringUtils.isNotBlank(vo.getAwardImageUrl())) {
                        vo.setAwardImageUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), vo.getAwardImageUrl()));
                    }
                }
            }
        }
        // Returns the remote object itself, now carrying the rewritten fields.
        return responseData;
    }

    @Override
    public ResponseData<FissionActivityInviteResponseVO> inviteNow(FissionActivityParamsVO paramsVO) {
        log.info("inviteNow#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        // Pure pass-through; the remote service decides the invite outcome.
        return fissionActivityServiceRpc.inviteNow(paramsVO);
    }

    @Override
    public ResponseData<FissionActivityInviteResponseVO> customerActivityInviteNow(FissionActivityParamsVO paramsVO) {
        log.info("customerActivityInviteNow#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        return fissionActivityServiceRpc.customerActivityInviteNow(paramsVO);
    }

    @Override
    public ResponseData<ActivityRuleResponseVO> getActivityRuleByCode(FissionActivityParamsVO paramsVO) {
        log.info("getActivityRuleByCode#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        ResponseData<ActivityRuleResponseVO> responseData = new ResponseData<>();
        ActivityRuleResponseVO activityRuleResponseVO = new ActivityRuleResponseVO();
        // A blank activity code fails at once with the FAILED code and no data, before the cache
        // or remote service is touched.
        if (StringUtils.isBlank(paramsVO.getActivityCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("活动编号为空");
            return responseData;
        }
        // redis
        String activityRuleKey = "applet:mktp:activityRule:" + paramsVO.getActivityCode();
        Object object = redisClient.get(activityRuleKey);
        if (object != null) {
            log.info("getActivityRuleByCode_getActivityRuleByCode_cache");
            // On a cache hit a new ResponseData is built and only its data is set; the code and
            // message are not filled in here.
            activityRuleResponseVO = (ActivityRuleResponseVO)object;
            responseData.setData(activityRuleResponseVO);
            return responseData;
        }
        // Cache miss: the rule comes from the remote service.
        ResponseData<ActivityRuleResponseVO> activityRuleResp = fissionActivityServiceRpc.getActivityRuleByCode(paramsVO);
        log.info("activityRuleResp:{}", JacksonUtil.bean2Json(activityRuleResp));
        if (null != activityRuleResp && SysResponseEnum.SUCCESS.getCode() == activityRuleResp.getCode() && null != activityRuleResp.getData()) {
            ActivityRuleResponseVO responseVO = activityRuleResp.getData();
            // Only successful responses with data are cached, with an expiry argument of 60. A
            // failure is not stored, so the next call tries the remote service again.
            redisClient.set(activityRuleKey, responseVO, 60L);

        }
        // The caller gets the remote response, not a cache-style wrapper, so hit and miss return
        // differently built objects.
        return activityRuleResp;
    }

    @Override
    public ResponseData<FissionActivityInviteRecordVO> getInvitationRecord(FissionActivityParamsVO paramsVO) {
        log.info("getInvitationRecord#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        return fissionActivityServiceRpc.getInvitationRecord(paramsVO);
    }


    @Override
    public ResponseData<ReceiveAwardResponseVO> receiveAward(FissionActivityParamsVO paramsVO){

        log.info("receiveAward#paramsVO:{}", JacksonUtil.bean2Json(paramsVO));
        return fissionActivityServiceRpc.receiveAward(paramsVO);
    }

    @Override
    public ResponseData<LifeCodeResponseVO> getLiveCodeInfoById(Long staffLiveCodeId) {
        log.info("getLifeCodeInfoById#staffLiveCodeId:{}",staffLiveCodeId);
        // The id is passed to the remote call without any check.
        return fissionActivityServiceRpc.getLiveCodeInfoById(staffLiveCodeId);
    }
}
