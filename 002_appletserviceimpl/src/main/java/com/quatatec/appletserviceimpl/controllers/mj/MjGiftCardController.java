/*
 * Exposes member-facing gift card endpoints that check for a logged-in member and then forward the
 * call to remote services. Every method reads the quatatecSessionId header and looks up the member
 * code stored in Redis under that id with "memberCode" appended. If no member code is found, it
 * stops with code -100. Brand and company ids come from the sysBrandId and sysCompanyId headers
 * and are stamped onto the outgoing request; the remote response is returned unchanged. Binding,
 * config and record paging go to the gift card Feign client, and fitment lookup goes to the brand
 * fitment RPC.
 */
package com.quatatec.appletserviceimpl.controllers.mj;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.customized.facade.interfaces.CurMjGiftCardServiceFegin;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardConfigVo;
import com.quatatec.customized.facade.models.vo.mj.CurMjGiftCardRecordRequestVo;
import com.quatatec.customized.facade.models.vo.mj.CusMjGiftCardRequestVo;
import com.quatatec.fitmentservice.models.Rpc.AppletBrandFitmentRpc;
import com.quatatec.fitmentservice.models.vo.AppletBrandFitmentReqVo;
import com.quatatec.fitmentservice.models.vo.AppletBrandFitmentVo;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "星禾礼品卡")
@RestController
@RequestMapping("mjGiftCard")
public class MjGiftCardController {

    private static final Logger log = LoggerFactory.getLogger(MjGiftCardController.class);

    /**
     * Only read in this class, never written, so the session-to-member entry has to exist in Redis
     * before any endpoint here can succeed.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private CurMjGiftCardServiceFegin curMjGiftCardServiceFegin;

    @Autowired
    private AppletBrandFitmentRpc appletBrandFitmentRpc;

    /**
     * The member code, brand id and company id set here replace whatever the client put in the
     * body, so the body's own values for those fields are ignored.
     */
    @RequestMapping(value = "bindGiftCard", method = RequestMethod.POST)
    public ResponseData<String> bindGiftCard(@RequestBody CusMjGiftCardRequestVo vo,
                                             HttpServletRequest request){
        ResponseData<String> responseData=null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing session header makes the key "nullmemberCode", because string concatenation
        // turns null into "null".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData=new ResponseData(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        // Long.valueOf throws NumberFormatException for a missing or non-numeric header, so the
        // request fails before the Feign call instead of returning a ResponseData.
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // 调用 fegin
        responseData=curMjGiftCardServiceFegin.bindGiftCard(vo);
        return responseData;

    }

    /**
     * The config VO type is both the request body and the response payload; its member, brand and
     * company fields are replaced with the session and header values before forwarding.
     */
    @RequestMapping(value = "getGiftCardConfig", method = RequestMethod.POST)
    public ResponseData<CurMjGiftCardConfigVo> getGiftCardConfig(@RequestBody CurMjGiftCardConfigVo vo,
                                                     HttpServletRequest request){
        ResponseData<CurMjGiftCardConfigVo> responseData=null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData=new ResponseData(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // 调用 fegin
        responseData=curMjGiftCardServiceFegin.getGiftCardConfig(vo);
        return responseData;

    }

    /**
     * moduleType defaults to 4 and is wrapped in a one-element list; for example, navigationType=1
     * with no moduleType sends moduleTypeList [4]. The member code is used only to reject callers
     * without a session. Unlike in the other endpoints, it is not placed on the request, which
     * carries only brand, company, navigation type and the module list.
     */
    @RequestMapping(value = "getGiftCardFitment",method = RequestMethod.POST)
    public ResponseData<List<AppletBrandFitmentVo>> getGiftCardFitment(
            @RequestParam(value = "moduleType",required = false,defaultValue = "4") Integer moduleType,
            @RequestParam(value = "navigationType",required = true) Integer navigationType,
            HttpServletRequest request){
        ResponseData<List<AppletBrandFitmentVo>> responseData=null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData=new ResponseData(-100,"会员为空");
            return responseData;
        }
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        AppletBrandFitmentReqVo vo = new AppletBrandFitmentReqVo();
        vo.setSysCompanyId(sysCompanyId);
        vo.setSysBrandId(sysBrandId);
        vo.setNavigationType(navigationType);
        List<Integer> moduleTypeList = new ArrayList<>();
        moduleTypeList.add(moduleType);
        vo.setModuleTypeList(moduleTypeList);
        // 调用 fegin
        responseData = appletBrandFitmentRpc.getAppletFitmentByVo(vo);
        return responseData;
    }

    /**
     * Apart from member, brand and company, which are overridden, the body is forwarded as sent,
     * and the returned page of gift records is passed straight back.
     */
    @RequestMapping(value = "selectPage", method = RequestMethod.POST)
    public ResponseData<PageInfo<QueryGiftRecordsResponseVo>> selectPage(@RequestBody CurMjGiftCardRecordRequestVo vo,
                                                                    HttpServletRequest request){
        ResponseData<PageInfo<QueryGiftRecordsResponseVo>> responseData=null;
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if(StringUtils.isBlank(memberCode)){
            responseData=new ResponseData(-100,"会员为空");
            return responseData;
        }
        vo.setMemberCode(memberCode);
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        vo.setSysBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        // 调用 fegin
        responseData=curMjGiftCardServiceFegin.selectPage(vo);
        return responseData;
    }





}
