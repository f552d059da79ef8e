/*
 * REST endpoints under /memberCardProgram for the member centre: card level and privileges, point
 * balance, point history and the level list of a brand. Three of the endpoints identify the caller
 * by reading the member code from Redis at the session id followed by "memberCode". The code
 * resolution and session handling are repeated inside each method. queryMemberCardInfo carries
 * most of the logic. It can switch to a club-specific member code and fetches the card and level.
 * It then merges style and privileges from each vip card of that level, adds member details and a
 * card-decoration setting, and returns a JSON object. The other endpoints mostly delegate to the
 * member-card API service and return its response.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.MemberPrivilegeService;
import com.quatatec.appletservice.interfaces.MembershipCardService;
import com.quatatec.appletservice.models.bo.AppletCardLevelPrivLegeBo;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletserviceimpl.impl.vg.VGGetAllMemberInfoServiceImpl;
import com.quatatec.appletserviceimpl.impl.vg.VGMemberDetailPageServiceImpl;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.fitmentservice.models.Rpc.AppletResourcesRpc;
import com.quatatec.fitmentservice.models.po.AppletResourcesPO;
import com.quatatec.members.facade.models.IntegralRecordModel;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.vo.IntegralRecordVo;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.DecimalFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员卡等级权益 包括账户信息   会员卡 会员权益
 */
@RestController
@RequestMapping("/memberCardProgram")
public class MenberCenterGradeController {

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private MemberPrivilegeService memberPrivilegeService;
    @Autowired
    private MembershipCardService membershipCardService;

    /**
     * 得到缓存
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Returns every card a member holds across brands; queryMemberCardInfo uses it to find the
     * club card for a brand.
     */
    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;

    @Autowired
    private MemberLevelApiService memberLevelApiService;

    @Autowired
    private AppletResourcesRpc appletResourcesRpc;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private VGMemberDetailPageServiceImpl vgMemberDetailPageService;

    private DecimalFormat df = new DecimalFormat("###,###.00");

    final public static Logger logger = LoggerFactory.getLogger(MenberCenterGradeController.class);
    /**
     * 会员中心 会员卡等级权益
     * @param request
     * @return
     */
    @RequestMapping(value = "/queryMemberCardInfo", method = RequestMethod.POST)
    public ResponseData<MemberCardLevelModel> queryMemberCardInfo(HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Without a session header the reply carries only a message; the code stays at
        // ResponseData's default, unlike the -100 path below.
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String brandIdStr = request.getHeader("clubBrandId");
        String levelJudge = request.getHeader("levelJudge");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("MenberCenterGradeController#queryMemberCardInfo#originMemberCode:{}",memberCode);
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        //获取会员code ，获取 会员是否加入此俱乐部,加入显示 俱乐部等级信息，没加入 显示母卡等级信息
        if (StringUtils.isNotEmpty(brandIdStr)) {
            // A non-numeric header makes Long.valueOf throw NumberFormatException.
            Long brandId = Long.valueOf(brandIdStr);
            List<AllCardResponseVO> allMemberCardByMemberCode = vgGetAllMemberInfoService.getAllMemberCardByMemberCode(memberCode);
            // Long.equals compares values, so header "12" matches a card whose brandId is 12; only
            // the first match is used.
            AllCardResponseVO allCardResponseVOClub = allMemberCardByMemberCode.stream().filter(allCardResponseVO -> allCardResponseVO.getBrandId().equals(brandId)).findFirst().orElse(null);
            if (allCardResponseVOClub == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("您还未加入当前俱乐部，请先加入俱乐部");
                return responseData;
            } else {
                // From here the club card's member code replaces the session one for the card,
                // level and member-info lookups.
                memberCode = allCardResponseVOClub.getMemberCode();
                logger.info("MenberCenterGradeController#queryMemberCardInfo#clubMemberCode:{}",memberCode);
            }
        }
        ResponseData<MemberCardLevelModel> memberCardLevelModelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // A response without data is reported as the generic FAILED code and message.
        if (memberCardLevelModelResponseData.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        //根据会员卡等级id 对应的 权益信息
        AppletCardLevelPrivLegeBo appletCardLevelPrivLegeBo = new AppletCardLevelPrivLegeBo();
        appletCardLevelPrivLegeBo.setAdditionalDiscount(memberCardLevelModelResponseData.getData().getAdditionalDiscount());
        appletCardLevelPrivLegeBo.setBarCode(memberCardLevelModelResponseData.getData().getBarCode());
        appletCardLevelPrivLegeBo.setCardNo(memberCardLevelModelResponseData.getData().getCardNo());

        Integer countIntegral = memberCardLevelModelResponseData.getData().getCountIntegral();
        // ObjectUtils.defaultIfNull then String.valueOf gives "0" for null and "25" for 25.
        appletCardLevelPrivLegeBo.setCountIntegral(String.valueOf(ObjectUtils.defaultIfNull(countIntegral, "0")));
        appletCardLevelPrivLegeBo.setLevelId(memberCardLevelModelResponseData.getData().getLevelId());
        appletCardLevelPrivLegeBo.setLevelName(memberCardLevelModelResponseData.getData().getLevelName());
        appletCardLevelPrivLegeBo.setMemberDiscount(memberCardLevelModelResponseData.getData().getMemberDiscount());
        appletCardLevelPrivLegeBo.setOfflineCardNo(memberCardLevelModelResponseData.getData().getOfflineCardNo());
        appletCardLevelPrivLegeBo.setWxHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), memberCardLevelModelResponseData.getData().getWxHeadPortraits()));
        appletCardLevelPrivLegeBo.setWxNick(memberCardLevelModelResponseData.getData().getWxNick());
        Long levelId = memberCardLevelModelResponseData.getData().getLevelId();
        // The level model supplies the discount method and is passed to the club up/down
        // adjustment below.
        ResponseData<MbrLevelModel> modelResponseData = memberLevelApiService.queryLevelModel(levelId);
        MbrLevelModel levelModel = modelResponseData.getData();
        // The discount method falls back to 1 when the level model or its discountMethod is null.
        if (modelResponseData.getData() == null) {
            appletCardLevelPrivLegeBo.setDiscountMethod(1);
        } else {
            if (levelModel.getDiscountMethod() == null) {
                appletCardLevelPrivLegeBo.setDiscountMethod(1);
            } else {
                appletCardLevelPrivLegeBo.setDiscountMethod(levelModel.getDiscountMethod());
            }
        }
        // Looks up the vip card records for the level id; a null response or null data ends in the
        // failure branch at the bottom.
        ResponseData<List<AppletVipCartPO>> appletVipCartPo = membershipCardService.selectByPrimaryKey(levelId);
        if (appletVipCartPo != null && appletVipCartPo.getData() != null) {
            //循环关于这个等级id 的用户卡
            for (AppletVipCartPO vipCartPO : appletVipCartPo.getData()) {
                if (vipCartPO.getCardStyle() != null) {
                    // An image style gets the configured storage domain prefixed; a plain style is
                    // stored raw, and the image flag is set only for image styles.
                    if(vipCartPO.getIsImg()){
                        appletCardLevelPrivLegeBo.setImg(vipCartPO.getIsImg());
                        appletCardLevelPrivLegeBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), vipCartPO.getCardStyle()));
                    }else {
                        appletCardLevelPrivLegeBo.setCardStyle(vipCartPO.getCardStyle());
                    }
                }
                // Any card without an id aborts the whole request with FAILED, discarding what
                // earlier cards set.
                if (vipCartPO.getAppletVipCardId() != null) {
                    //根据会员权益id 查询 具体的权益信息
                    ResponseData<List<AppletVipPrivilegePO>> listCardId = memberPrivilegeService.getMemberPrivilegebyGrder(vipCartPO.getAppletVipCardId());
                    List<AppletVipPrivilegePO> listCardIdData = listCardId.getData();
                    appletCardLevelPrivLegeBo.setAppletVipPrivilegePOList(listCardIdData);
                } else {
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setData(null);
                    return responseData;
                }
            }
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            // Member info is fetched with the possibly club-specific code chosen above.
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);

            logger.info("保存问卷 查询会员信息={}", JSON.toJSONString(singleMemberModel));
            MemberInfoModel member = singleMemberModel.getData();

            // JSON.toJSON builds a separate object from the bean's current properties; if member
            // is null, this snapshot is returned without levelUpTime or codeType.
            JSONObject result = (JSONObject) JSON.toJSON(appletCardLevelPrivLegeBo);
            logger.info("解析后的值={}    memberdata={}", result.toJSONString(), member);
            //查询会员卡详情
            if (member != null) {
                appletCardLevelPrivLegeBo.setLevelUpTime(member.getLevelUpTime());
                // Re-serialised after each change to the bo, because later bean changes do not
                // reach an earlier JSONObject.
                result = (JSONObject) JSON.toJSON(appletCardLevelPrivLegeBo);
                // The club up/down adjustment runs only when a level model exists and the
                // levelJudge header is non-empty.
                if (modelResponseData.getData() != null && StringUtils.isNotEmpty(levelJudge)) {   //会员卡等级（俱乐部等级需要判断升降级是否大于零，降的时候显示为母卡）
                    vgMemberDetailPageService.getMemberClubCardUpAndDown(member, modelResponseData.getData(), appletCardLevelPrivLegeBo);
                    result = (JSONObject) JSON.toJSON(appletCardLevelPrivLegeBo);
                }

                logger.info("调用fitment会员卡装修信息");
                // 添加 codeType 的处理
                ResponseData<AppletResourcesPO> vipCardInfo = appletResourcesRpc.getAppletResourcesPO("M007", member.getBrandId(), member.getSysCompanyId());
                logger.info("调用fitment会员卡装修信息数据={}", JSON.toJSONString(vipCardInfo));
                // codeType is put on result, not the bo, so it must come after the last
                // re-serialisation; a non-zero code gives "1", otherwise the module content.
                if (vipCardInfo.getCode() != 0) {
                    result.put("codeType", "1");
                } else {
                    result.put("codeType", vipCardInfo.getData().getModularContent());
                }
                logger.info("会员卡基本信息={}", result);
            }
            // Success is reported even when member info is missing.
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(result);
            return responseData;
        } else {
            // Reached when no vip card list came back for the level.
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * 会员积分详细
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/queryMemberIntegral", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> queryMemberIntegral(HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Same session-header and member-code checks as queryMemberCardInfo, without brand
        // switching.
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
        logger.info("queryMemberIntegral param={}", memberCode);
        // The member returned by the service is logged and sent back as the data, with the success
        // code and message set here.
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberCardProgramApiService.queryMemberIntegral(memberCode);
        MemberInfoModel modelResponseDataData = memberInfoModelResponseData.getData();
        logger.info("queryMemberIntegral 出参={}", JacksonUtil.bean2Json(modelResponseDataData));
        logger.info("queryMemberIntegral 积分={}", modelResponseDataData.getCountIntegral());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(modelResponseDataData);
        return responseData;
    }

    /**
     * 会员积分流水
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/queryMemberIntegralRecord", method = RequestMethod.POST)
    public ResponseData<PageInfo<IntegralRecordModel>> queryMemberIntegralRecord(IntegralRecordVo vo, HttpServletRequest request) {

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
        // The session member code overwrites any memberCode bound from the request.
        vo.setMemberCode(memberCode);
        logger.info("会员积分流水入参={}", JSON.toJSONString(vo));
        ResponseData<PageInfo<IntegralRecordModel>> pageInfoResponseData = memberCardProgramApiService.queryMemberIntegralRecord(vo);
        logger.info("会员积分流水出参={}", JSON.toJSONString(pageInfoResponseData));
        // The service's paged response, including its code and message, is returned unchanged.
        return pageInfoResponseData;
    }

    /**
     * 获取所有等级信息
     *
     * @return
     */
    @RequestMapping(value = "/queryLevelList", method = RequestMethod.POST)
    public ResponseData<List<MbrLevelModel>> queryLevelList(@RequestParam(value = "brandId") Long brandId,
                                                            @RequestParam(value = "source") String source
    ) {
        ResponseData responseData = new ResponseData();
        // These checks return only a message and leave the code at ResponseData's default.
        if (brandId == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }
        if (source == null) {
            responseData.setMessage("请输入来源信息");
            return responseData;
        }
        // No session is needed; the level list depends only on brandId and source.
        ResponseData<List<MbrLevelModel>> listResponseData = memberCardProgramApiService.queryLevelList(brandId, source);
        return listResponseData;
    }
}
