/*
 * Builds the list of purchasable paid membership levels for the member behind the request, with
 * each level's name, slogan, description and a status relative to the member's current level. The
 * handler resolves the member code from Redis via the session header, then makes three calls in
 * order: the member-info service for the member's current level, the member-level service for the
 * purchasable levels, and the fitment RPC for card details keyed by grade id. If any call fails it
 * returns FAILED with a message. If the level list is empty it returns SUCCESS with no data.
 * Otherwise it joins the three results into one list of cards.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.models.vo.PayLevelCardShowVo;
import com.quatatec.fitmentservice.models.Rpc.AppletVipCardRpc;
import com.quatatec.fitmentservice.models.vo.AppletPayVipCardRequestVO;
import com.quatatec.fitmentservice.models.vo.AppletPayVipCardResponseVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.PayLevelCardBo;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.MemberLevelRechargeApiService;
import com.quatatec.members.facade.vo.PayLevelCardRequestVO;
import com.quatatec.members.facade.vo.PayLevelCardResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.jsonwebtoken.lang.Collections;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/payLevelCard")
public class PayLevelCardController {
    private static final Logger log = LoggerFactory.getLogger(PayLevelCardController.class);

    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private AppletVipCardRpc appletVipCardRpc;
    @Autowired
    private MemberLevelRechargeApiService memberLevelRechargeApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @PostMapping("/getPayLevelCardShow")
    public ResponseData<PayLevelCardShowVo> getPayLevelCardShow(HttpServletRequest request){
        // The member code is cached in Redis under the session id followed by "memberCode", so a
        // session that was never logged in gives a blank code.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        Long sysBrandId = null;
        Long sysCompanyId = null;
        // Brand and company ids are read from the headers only when a member code was found;
        // otherwise they stay null and are passed as null into every query below.
        if(StringUtils.isNotBlank(memberCode)){
            sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
            sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        }
        ResponseData<PayLevelCardShowVo> responseData = new ResponseData<>();
//        1.获取当前会员状态
        MemberInfoModel searchModel =new MemberInfoModel();
        searchModel.setMemberCode(memberCode);
        searchModel.setSysCompanyId(sysCompanyId);
        searchModel.setBrandId(sysBrandId);
        ResponseData<MemberInfoModel> memberResponse = memberInfoApiService.getSingleMemberModel(searchModel);
        if(memberResponse==null ||
                memberResponse.getCode()!=SysResponseEnum.SUCCESS.getCode()
        )
        {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询会员状态失败");
            return responseData;
        }
        MemberInfoModel member = memberResponse.getData();
//        2.查询全部可购买会员卡等级
        PayLevelCardRequestVO payLevelCardRequestVO =new PayLevelCardRequestVO();
        payLevelCardRequestVO.setSysCompanyId(sysCompanyId);
        payLevelCardRequestVO.setBrandId(sysBrandId);
        ResponseData<PayLevelCardResponseVO> payLevelCardResponseVOResponseData = memberLevelApiService.queryPayLevelCard(payLevelCardRequestVO);
        if(payLevelCardResponseVOResponseData==null||
                SysResponseEnum.SUCCESS.getCode()!=payLevelCardResponseVOResponseData.getCode())
        {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询付费卡信息失败");
            return responseData;
        }
        PayLevelCardResponseVO payLevelCardResponseVO = payLevelCardResponseVOResponseData.getData();
        // Having no paid levels is reported as SUCCESS with a message and no payload, not as a
        // failure.
        if(payLevelCardResponseVO==null|| Collections.isEmpty(payLevelCardResponseVO.getPayLevelCardBos()))
        {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("无付费卡信息");
            return responseData;
        }
//        3.构建正式业务数据返回
        List<Long> mbrLevelIds = payLevelCardResponseVO.getPayLevelCardBos().stream().map(x->x.getMbrLevelId()).collect(Collectors.toList());
        AppletPayVipCardRequestVO appletPayVipCardRequestVO = new AppletPayVipCardRequestVO();
        appletPayVipCardRequestVO.setSysCompanyId(sysCompanyId);
        appletPayVipCardRequestVO.setSysBrandId(sysBrandId);
        appletPayVipCardRequestVO.setGradeIdList(mbrLevelIds);
        ResponseData<List<AppletPayVipCardResponseVO>> cardResponseData = appletVipCardRpc.queryAppletPayVipCard(appletPayVipCardRequestVO);
        if(cardResponseData==null||
                cardResponseData.getCode()!=SysResponseEnum.SUCCESS.getCode())
        {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("查询付费卡详情失败");
            return responseData;
        }
        // Grade ids must be unique in the detail list, because Collectors.toMap throws
        // IllegalStateException on a duplicate key.
        Map<Long, AppletPayVipCardResponseVO> map = cardResponseData.getData().stream().collect(Collectors.toMap(AppletPayVipCardResponseVO::getGradeId, Function.identity()));

        Long payLevel = null;
        // A status is marked only when the member's current level is itself one of the purchasable
        // paid levels; any other level leaves payLevel null.
        if(mbrLevelIds.contains(member.getLevelId()))
        {
            log.info("当前会员是付费卡等级");
            payLevel = member.getLevelId();
        }
        // Every id in mbrLevelIds was taken from this same list, so the lookup of the level name
        // inside the stream below always finds an entry; duplicate level ids would make toMap
        // throw.
        Map<Long, PayLevelCardBo> payLevelCardBoMap = payLevelCardResponseVO.getPayLevelCardBos().stream().collect(Collectors.toMap(PayLevelCardBo::getMbrLevelId, Function.identity()));
        // An effectively final copy is needed because the lambda below captures it.
        Long finalPayLevel = payLevel;
        List<com.quatatec.appletservice.models.bo.PayLevelCardBo> payLevelCardBoList = mbrLevelIds.stream().map(level -> {
            com.quatatec.appletservice.models.bo.PayLevelCardBo payLevelCardBo =new com.quatatec.appletservice.models.bo.PayLevelCardBo();
            payLevelCardBo.setMbrLevelId(level);
            payLevelCardBo.setLevelName(payLevelCardBoMap.get(level).getLevelName());
            // A level with no matching card detail still appears, with a null slogan and
            // description.
            AppletPayVipCardResponseVO vipCardResponseVO = map.get(level);
            payLevelCardBo.setSlogan(vipCardResponseVO != null ? vipCardResponseVO.getSlogan() : null);
            payLevelCardBo.setDescription(vipCardResponseVO != null ? vipCardResponseVO.getDescription() : null);

            // Status 0 means the member holds no paid level, 1 marks the level the member holds,
            // and 2 marks every other paid level. For example, with levels [3, 5, 7] and a member
            // at level 5, the statuses are [2, 1, 2]; a member at level 4 gets [0, 0, 0].
            if(finalPayLevel==null)
            {
                payLevelCardBo.setStatus(0);
            }
            else
            {
                if(level.equals(finalPayLevel))
                {
                    payLevelCardBo.setStatus(1);

                }
                else
                {
                    payLevelCardBo.setStatus(2);
                }
            }
            return payLevelCardBo;
        }).collect(Collectors.toList());

        PayLevelCardShowVo payLevelCardShowVo =new PayLevelCardShowVo();
        payLevelCardShowVo.setPayLevelCardBos(payLevelCardBoList);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(payLevelCardShowVo);
        return responseData;
    }
}
