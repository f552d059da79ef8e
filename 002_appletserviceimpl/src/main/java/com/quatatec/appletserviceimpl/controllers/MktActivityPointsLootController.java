/*
 * Handles the points-loot activity pages of the applet: joining an activity, its detail, the draw
 * and participation records, the activity list, and the rule text. Five POST handlers share one
 * preparation step. Each reads the session header and looks up the member code cached in Redis
 * under session id plus "memberCode", stopping with code -100 when none is found. It then stamps
 * the member code, brand id and company id onto the request body before forwarding it. The rule
 * lookup skips this step and takes the brand from the login service instead.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MktActivityPointsLootService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.centerstageservice.consts.SysConfigKeyEnum;
import com.quatatec.centerstageservice.models.po.SysConfigsPo;
import com.quatatec.centerstageservice.rpc.SysConfigsServiceRpc;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootRequestVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPrizeRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktMbrPrizeRecordVo;
import com.quatatec.mktcenterservice.rpc.MktActivityPointsLootServiceRpc;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mktActivityPointsLoot")
public class MktActivityPointsLootController {

    /**
     * Local service used only by selectDrawPrizeRecord; the other member handlers call the RPC
     * client below.
     */
    @Autowired
    private MktActivityPointsLootService mktActivityPointsLootService;

    @Autowired
    private MktActivityPointsLootServiceRpc mktActivityPointsLootServiceRpc;

    /**
     * Used here only for reads: each member handler looks up a cached member code under the key
     * session id + "memberCode".
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;


    @Autowired
    private LoginService loginService;

    @Autowired
    private SysConfigsServiceRpc sysConfigsServiceRpc;


    /**
     * 【取积活动】参与取积活动
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value = "/participationActivity", method = {RequestMethod.POST})
    public ResponseData<String> participationActivity(@RequestBody MktActivityPointsLootRequestVo vo, HttpServletRequest request){
        ResponseData<String> responseData = null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A null header is concatenated as the text "null", so the lookup still runs without
        // throwing and the blank check below decides.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        // isBlank treats null, empty and whitespace-only values alike, so any of them ends the
        // request with code -100 before the body is changed.
        if(StringUtils.isBlank(memberCode)){
            responseData = new ResponseData<>(-100,"会员为空");
            return responseData;
        }
        // Overwrites any member code sent in the body, so on this path the member comes from the
        // session, not from the client.
        vo.setMemberCode(memberCode);
        // Long.valueOf throws NumberFormatException on a missing or non-numeric header, so both
        // headers must hold numbers once the member check passes.
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));

        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // The RPC result is returned unchanged; past the member check this handler adds no code or
        // message of its own.
        responseData =mktActivityPointsLootServiceRpc.participationActivity(vo);
        return responseData;
    }

    /**
     * 【取积活动】查看取积活动详情
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectActivityDetail", method = {RequestMethod.POST})
    public ResponseData<MktActivityPointsLootVo> selectActivityDetail(@RequestBody MktActivityPointsLootRequestVo vo, HttpServletRequest request){
        ResponseData<MktActivityPointsLootVo> responseData = null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData = new ResponseData<>(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));

        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // Same preparation as participationActivity; only the downstream call differs.
        responseData =mktActivityPointsLootServiceRpc.selectActivityDetail(vo);
        return responseData;
    }

    /**
     * 【取积活动】 查看开奖记录
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectDrawPrizeRecord", method = {RequestMethod.POST})
    public ResponseData<PageInfo<MktActivityPrizeRecordVO>> selectDrawPrizeRecord(@RequestBody MktActivityPointsLootRequestVo vo, HttpServletRequest request){
        ResponseData<PageInfo<MktActivityPrizeRecordVO>> responseData = null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData = new ResponseData<>(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));

        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // Routed through the local service rather than the RPC client; the body is prepared
        // exactly as in the other handlers.
        responseData = mktActivityPointsLootService.selectDrawPrizeRecord(vo);
        return responseData;
    }



    /**
     * 【取积活动】 查看参与记录
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectParticipationActivityRecord", method = {RequestMethod.POST})
    public ResponseData<PageInfo<MktMbrPrizeRecordVo>> selectParticipationActivityRecord(@RequestBody MktActivityPointsLootRequestVo vo, HttpServletRequest request){
        ResponseData<PageInfo<MktMbrPrizeRecordVo>> responseData = null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData = new ResponseData<>(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));

        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // Participation records come back from the RPC client as a PageInfo page, built from the
        // same prepared body.
        responseData =mktActivityPointsLootServiceRpc.selectParticipationActivityRecord(vo);
        return responseData;
    }

    /**
     * 【取积活动】积分抽奖活动列表
     * @param vo
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectFitMbrActivityList", method = {RequestMethod.POST})
    public ResponseData<PageInfo<MktActivityPointsLootVo>> selectFitMbrActivityList(@RequestBody MktActivityPointsLootRequestVo vo, HttpServletRequest request){

        ResponseData<PageInfo<MktActivityPointsLootVo>> responseData = null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData = new ResponseData<>(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));

        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // Returns a PageInfo page of activities; the body is forwarded with the member, brand and
        // company set above.
        responseData =mktActivityPointsLootServiceRpc.selectFitMbrActivityList(vo);
        return responseData;
    }
    /**
     * 查询 积分抽奖 规则
     * @return
     */
    @RequestMapping(value = "/selectRule", method = {RequestMethod.POST})
    public ResponseData<SysConfigsPo> selectRule(){
        // No session header or Redis lookup here: the brand comes from the login service's member
        // resource. The result is the config stored for that brand under the points-loot rule key.
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        String key = SysConfigKeyEnum.MJ_POINT_LOOT_RULE_KEY.getConfigKey();
        return sysConfigsServiceRpc.getConfigsByBrandAndKey2(memberResourceBO.getBrandId(), key);
    }
}
