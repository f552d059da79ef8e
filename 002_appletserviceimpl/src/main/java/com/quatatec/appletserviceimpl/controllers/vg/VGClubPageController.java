/*
 * REST endpoints for the club page, each delegating to VGClubPageServiceImpl. The card-status and
 * level-ratio endpoints first read the quatatecSessionId header and look up the member code in
 * Redis under that id plus "memberCode". The two privilege endpoints work from request parameters
 * only. Card status is then enriched per card with subscribe-message authorization state from
 * VGCommonService, keyed by the session's openId. A missing session header ends a request with a
 * ResponseData that carries only a message, before Redis or any service is called.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.models.vo.vg.VGClubCardStatusRequestVO;
import com.quatatec.appletservice.models.vo.vg.VGClubCardStatusResponseVO;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.appletserviceimpl.impl.vg.VGClubPageServiceImpl;
import com.quatatec.appletserviceimpl.impl.vg.VGCommonService;
import com.quatatec.appletserviceimpl.impl.vg.VGMemberDetailPageServiceImpl;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "vg俱乐部小程序相关接口")
@RestController
@RequestMapping(value = "/vgClubPage")
public class VGClubPageController {
    private static final Logger log = LoggerFactory.getLogger(VGClubPageController.class);
    /**
     * Session store: holds the member code and the openId, each under a key derived from the
     * session id.
     */
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    @Autowired
    private VGClubPageServiceImpl vgClubPageServiceImpl;
    @Autowired
    private VGMemberDetailPageServiceImpl vgMemberDetailPageService;
    @Autowired
    private VGCommonService vgCommonService;

    /**
     * Builds the status request from the session's member code plus the company and brand headers,
     * then attaches subscribe-authorization data to each returned card.
     */
    @GetMapping("/getMemberClubCardStatus")
    public ResponseData getMemberClubCardStatus(HttpServletRequest request) {
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        // StringUtils.isEmpty treats both a missing header (null) and "" as absent, so neither
        // reaches Redis.
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        // Key is the session id with "memberCode" appended, e.g. session "abc" gives key
        // "abcmemberCode"; the value is passed on without a check.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // Long.valueOf throws NumberFormatException for a missing or non-numeric header, so both
        // sysCompanyId and sysBrandId must be sent as numbers.
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        log.info("VGGroupHomePageController#getMemberClubCardStatus#memberCode:{}", memberCode);
        VGClubCardStatusRequestVO clubCardStatusRequestVO = VGClubCardStatusRequestVO.builder().quatatecSessionId(quatatecSessionId).memberCode(memberCode).sysBrandId(sysBrandId).sysCompanyId(sysCompanyId).build();
        ResponseData<List<VGClubCardStatusResponseVO>> memberClubCardStatus = vgClubPageServiceImpl.getMemberClubCardStatus(clubCardStatusRequestVO);
        // This key puts the literal prefix "getOpenId" before the session id, the reverse of the
        // member-code key order.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        // When the response is null or has no cards, it is returned unchanged and no authorization
        // lookup runs.
        if (memberClubCardStatus != null && !CollectionUtils.isEmpty(memberClubCardStatus.getData())) {
            // attach each brand's subscribe message authorization state to its card
            memberClubCardStatus.getData().stream().forEach(e -> {
                // Each card is queried with its own sysBrandId and the FIELD_11 menu entry, so
                // cards of different brands get separate answers; the elements are changed in
                // place, so the returned response carries them.
                VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = vgCommonService.queryBrandWechatAppletSubscribeDataRedis(e.getSysBrandId(), openId, WechatSUbscribeMenuEnum.FIELD_11);
                e.setVgSubscribeMsgAuthResponseVo(vgSubscribeMsgAuthResponseVo);
            });
        }
        return memberClubCardStatus;
    }

    /**
     * levelId may be omitted and num defaults to 20; all three values go to the service without
     * further checks.
     */
    @GetMapping("/getMemberClubVipPrivilegeByLevel")
    public ResponseData<List<AppletVipPrivilegePO>> getMemberClubVipPrivilege(
            @RequestParam Long sysBrandId,
            @RequestParam(required = false) Long levelId,
            @RequestParam(required = false,defaultValue = "20") Integer num)
    {
        log.info("VGClubPageController#getMemberClubVipPrivilege#sysBrandId:{},level:{},num:{}",sysBrandId,levelId,num);
        return vgClubPageServiceImpl.getMemberClubVipPrivilege(sysBrandId,levelId,num);
    }

    @GetMapping("/getMemberClubAllPrivilegeByLevel")
    public ResponseData getMemberClubAllPrivilegeByLevel(@RequestParam Long sysBrandId,@RequestParam Long levelId){
        log.info("VGClubPageController#getMemberClubVipPrivilege#sysBrandId:{},level:{}",sysBrandId,levelId);
        // Either null check returns a failure response with its own message and skips the service
        // call.
        if(sysBrandId==null){
            return ResponseUtils.getFailedData("商户id为空");
        }
        if(levelId==null){
            return ResponseUtils.getFailedData("等级id为空");
        }
        return vgClubPageServiceImpl.getMemberClubAllPrivilegeByLevel(sysBrandId,levelId);
    }

    /**
     * Needs a non-null brand and a session header; the brand check runs first, so a request
     * lacking both fails on the brand.
     */
    @GetMapping("/getLevelRatio")
    public ResponseData getLevelRatio(@RequestParam Long sysBrandId , HttpServletRequest request){
        log.info("VGClubPageController#getLevelRatio#sysBrandId:{}",sysBrandId);
        if(sysBrandId==null){
            return ResponseUtils.getFailedData("商户id为空");
        }
        // brands 160, 161 and 162 are looked up as brand 156
        if(sysBrandId.equals(160L) || sysBrandId.equals(161L) || sysBrandId.equals(162L)){
            sysBrandId = 156L;
        }
        // The session check runs after the brand substitution, so a rejected session never reaches
        // the service with either id.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // The service receives the possibly substituted brand, e.g. a request for 161 is answered
        // with brand 156's data for this member.
        return vgClubPageServiceImpl.getLevelRatio(sysBrandId,memberCode);
    }

}
