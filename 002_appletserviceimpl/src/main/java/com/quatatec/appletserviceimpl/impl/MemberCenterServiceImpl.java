/*
 * Serves the mini-program member centre. It builds a brand's home page and navigation data: the
 * template, its function entries, the membership card style, and the member's card level. It also
 * returns slide images with an optional questionnaire banner, returns member details, moves a
 * member to a traced store and guide, and lists profile tasks. getBtfRel, getTemplateInfo and
 * getHomePage identify the caller through the quatatecSessionId request header, whose value is
 * part of the Redis keys holding the member code, app id, open id and union id. Brand and member
 * data come from mappers, DataQueryService and remote member, trace, task and mini-program
 * services, and stored image paths are passed through QiNiuUtil.httpUrlCompatible with the
 * configured domain before they are returned. Results are wrapped in ResponseData, mostly through
 * returnMessage, and several failures also set HTTP 500 on the servlet response.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.MemberCenterService;
import com.quatatec.appletservice.interfaces.MembershipCardService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.bo.MemberCardLevelModelBo;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.MemberQuestionnaireTempPO;
import com.quatatec.appletservice.models.vo.AppletResourcesVO;
import com.quatatec.appletservice.models.vo.MemberBaseInfoVo;
import com.quatatec.appletservice.models.vo.UrlParamVO;
import com.quatatec.appletserviceimpl.mappers.AppletBrandFunctionRelPOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletBrandTemplateRelPOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.appletserviceimpl.mappers.MemberQuestionnaireTempMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.MemberSysApiService;
import com.quatatec.members.facade.service.qywxapi.CompanyMemberApiService;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProfileSuccessVO;
import com.quatatec.mktcenterservice.rpc.TaskProfileServiceRpc;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxMiniprgmServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state in fields: everything request-specific lives in locals or in the
 * Redis session entries, and the fields are only injected collaborators and dcwj configuration.
 */
@Service
public class MemberCenterServiceImpl implements MemberCenterService {
    public static final Logger logger = LoggerFactory.getLogger(MemberCenterServiceImpl.class);

    @Autowired
    protected AppletBrandTemplateRelPOMapper appletBrandTemplateRelPoMapper;
    @Autowired
    private AppletBrandFunctionRelPOMapper appletBrandFunctionRelPoMapper;
    @Autowired
    private MembershipCardService membershipCardService;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private TaskProfileServiceRpc taskProfileServiceRpc;
    @Autowired
    private AppletServiceFeign appletServiceFeign;
    @Autowired
    private AppletResourcesPOMapper appletResourcesPoMapper;
    /**
     * Session store read with keys built from the quatatecSessionId header, either as a suffix
     * (session + memberCode, session + sysBrandId) or after a fixed tag (getAppId, getOpenId or
     * getUnionId + session), plus Phone: + memberCode. For example, session abc reads
     * abcmemberCode and getAppIdabc, so the key shapes must match the ones used when the session
     * is written.
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    /**
     * Supplies the domain handed to QiNiuUtil.httpUrlCompatible for every stored image path this
     * class returns: resources, function logos, card styles, head portraits and the share image.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private  WxMiniprgmServiceFeign wxMiniprgmServiceFeign;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private CoreTraceFeign coreTraceFeign;
    @Autowired
    private MemberSysApiService memberSysApiService;
    @Autowired
    private CompanyMemberApiService companyMemberApiService;
    /**
     * Used only by getHomePage, for the template, card styles, member system and share image;
     * unlike the remote services it returns plain values rather than ResponseData wrappers.
     */
    @Autowired
    private DataQueryService dataQueryService;

    /**
     * Questionnaire rows are looked up by card number in getSlideImg. The dcwj values below set
     * the banner's image and jump URL, and the window that inActivityTime compares as strings with
     * both ends inclusive.
     */
    @Autowired
    private MemberQuestionnaireTempMapper memberQuestionnaireTempMapper;
    //数据广场问卷图片
    @Value("${dcwj.tempimg}")
    private String tempimg;
    //数据广场问卷跳转地址
    @Value("${dcwj.tempurl}")
    private String tempurl;
    //开始时间
    @Value("${dcwj.beginTime}")
    private String beginTime;
    //结束时间
    @Value("${dcwj.endTime}")
    private String endTime;
    /**
     * 导航条
     *
     * @param appletBrandMenberBo
     * @return
     */
    @Deprecated
    @Override
    public ResponseData<AppletBtfBo> getBtfRel(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request) {
        // Builds the home navigation. After resolving the session member it loads the brand
        // template, picks the function-entry query by template code and bottom flag, and adds
        // either the logged-in member's card level and card style or the style of the brand's
        // newLevelId. It then attaches the M004 resources. Exit codes differ by cause: -100 for
        // session or member-data problems, positive 100 for a missing level id, FAILED for a
        // missing template or brand id.
        logger.info("首页入参={}", JSON.toJSONString(appletBrandMenberBo));
        // One raw ResponseData serves every exit, so each early return sets its own code and
        // message.
        ResponseData responseData = new ResponseData();
        //查询会员
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}", quatatecSessionId);
        // The key is the session id followed by the literal memberCode; a blank result makes the
        // rest of the method treat the caller as a guest.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A request that names a previous member code in oderMemberCode while the session holds
        // none is refused with -100 instead of being served as a guest.
        if(StringUtils.isBlank(memberCode) && StringUtils.isNotBlank( appletBrandMenberBo.getOderMemberCode())){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        logger.info("memberCode:{}", memberCode);
        // Overwrites any client-sent member code with the session value, so later lookups such as
        // queryMemberCardInfo use only the server-side code.
        appletBrandMenberBo.setMemberCode(memberCode);

        // The app id stored for this session selects the mini-program to jump to; its appid is
        // later copied onto function entries whose modular is T002.
        String personalAppId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        ResponseData<WxPublicPO> otherMiniprgm = wxMiniprgmServiceFeign.getJumpMiniprgm(personalAppId);
        //获取appid
        String thatMomentAppId= "";
        // With no jump target the app id stays empty, and T002 entries then receive an empty
        // appId.
        if (!(null == otherMiniprgm.getData())) {
            thatMomentAppId = otherMiniprgm.getData().getAppid();
            logger.info("thatMomentAppId={}",thatMomentAppId);
        }

        //查询底部是否配置
        if (appletBrandMenberBo.getSysBrandId()!=null && appletBrandMenberBo.getSysBrandId()!=0){
            AppletResourcesPOExample appletResourcesPoExample = new AppletResourcesPOExample();
            AppletResourcesPOExample.Criteria cr = appletResourcesPoExample.createCriteria();
            // Valid M004 resources of modular type 2 that are not share images; getSlideImg uses
            // the same filter.
            cr.andValidEqualTo(true).andModularCodeEqualTo("M004").andSysBrandIdEqualTo(appletBrandMenberBo.getSysBrandId()).andModularTypeEqualTo("2").andIsShareImgEqualTo(false);
            List<AppletResourcesPO> resourcesPos = appletResourcesPoMapper.selectByExample(appletResourcesPoExample);
            // Each content path is rewritten in place on the PO, which is attached to the result
            // near the end.
            if(resourcesPos != null){
                for (AppletResourcesPO appletResourcesPo :resourcesPos) {
                    appletResourcesPo.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPo.getModularContent()));
                }
            }
            // Without a template row there is no AppletBtfBo to fill, so the method stops with
            // FAILED.
            if(appletBrandTemplateRelPoMapper.selectTemplateCode(appletBrandMenberBo.getSysBrandId()) == null){
                responseData.setMessage("模板未找到或模板未配置");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            AppletBtfBo appletBtfBo = appletBrandTemplateRelPoMapper.selectTemplateCode(appletBrandMenberBo.getSysBrandId());
            //获取公司
            Long sysCompanyId = 0l;
            //获取门店
            Long serviceStoreId = 0l;
            //查询用户
            if(StringUtils.isNotBlank(memberCode)) {
                // The session member must still exist in the member service; a code it no longer
                // knows gets -100 and a re-login message.
                MemberInfoModel model = new MemberInfoModel();
                model.setMemberCode(memberCode);
                ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(model);
                MemberInfoModel memberModelData = singleMemberModel.getData();
                if(memberModelData == null){
                    responseData.setMessage("系统已升级，请退出后重新登录");
                    responseData.setCode(-100);
                    return responseData;
                }
                logger.info("memberModelData={}", JSON.toJSONString(memberModelData));
                if (memberModelData.getSysCompanyId()!=null){
                    sysCompanyId = memberModelData.getSysCompanyId();
                }
                if (memberModelData.getServiceStoreId()!=null){
                    serviceStoreId = memberModelData.getServiceStoreId();
                }
            }
            // Template T001 loads selectBrandFunction when isIsokBottom is true and
            // selectBrandFunctionNot otherwise. T002 loads selectBrandFunctionNiteBy in the bottom
            // case and selectBrandFunctionNot otherwise. Any other code leaves the function list
            // unset and the method continues.
            if("T001".equals(appletBtfBo.getTemplateCode())){
                if(appletBtfBo.isIsokBottom()){
                    AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
                    bo.setBrandId(appletBrandMenberBo.getSysBrandId());
                    List<AppletBrandFunctionBo> brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunction(bo);
                    // For each entry, a T002 modular receives the jump app id. functionLogoOne is
                    // replaced by the rewritten functionLogo when isCustomerText is true, or by
                    // its own rewritten value otherwise. A true customerName swaps in
                    // customFunctionName.
                    for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {
                        if(appletBrandFunctionBo.getModular() != null &&"T002".equals(appletBrandFunctionBo.getModular())){
                            appletBrandFunctionBo.setAppId(thatMomentAppId);
                        }
                        if(appletBrandFunctionBo.isCustomerText()){
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                        }else{
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                        }
                        // getCustomerName returns a Boolean wrapper, so the null check keeps the
                        // && test from unboxing null.
                        if(appletBrandFunctionBo.getCustomerName() != null &&appletBrandFunctionBo.getCustomerName()){
                            appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
                        }
                    }
                    appletBtfBo.setIsokBottom(appletBtfBo.isIsokBottom());
                    appletBtfBo.setTemplateCode(appletBtfBo.getTemplateCode());
                    appletBtfBo.setAppletFunctionPOList(brandFunctionBos);
                }else{
                    AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
                    bo.setBrandId(appletBrandMenberBo.getSysBrandId());
                    List<AppletBrandFunctionBo> brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNot(bo);
                    // Same per-entry rewrite as the T001 bottom branch: app id, logo choice and
                    // custom name.
                    for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {

                        if(appletBrandFunctionBo.getModular() != null &&"T002".equals(appletBrandFunctionBo.getModular())){
                            appletBrandFunctionBo.setAppId(thatMomentAppId);
                        }
                        if(appletBrandFunctionBo.isCustomerText()){
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                        }else{
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                        }
                        if(appletBrandFunctionBo.getCustomerName() != null &&appletBrandFunctionBo.getCustomerName()){
                            appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
                        }
                    }
                    appletBtfBo.setIsokBottom(appletBtfBo.isIsokBottom());
                    appletBtfBo.setTemplateCode(appletBtfBo.getTemplateCode());
                    appletBtfBo.setAppletFunctionPOList(brandFunctionBos);
                }
            }
            if("T002".equals(appletBtfBo.getTemplateCode())){
                if(appletBtfBo.isIsokBottom()){
                    AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
                    bo.setBrandId(appletBrandMenberBo.getSysBrandId());
                    List<AppletBrandFunctionBo> brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNiteBy(bo);
                    // Same per-entry rewrite, applied to the selectBrandFunctionNiteBy rows of a
                    // T002 template with bottom enabled.
                    for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {
                        if(appletBrandFunctionBo.getModular() != null &&"T002".equals(appletBrandFunctionBo.getModular())){
                            appletBrandFunctionBo.setAppId(thatMomentAppId);
                        }
                        if(appletBrandFunctionBo.isCustomerText()){
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                        }else{
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                        }
                        if(appletBrandFunctionBo.getCustomerName() != null &&appletBrandFunctionBo.getCustomerName()){
                            appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
                        }
                    }
                    appletBtfBo.setIsokBottom(appletBtfBo.isIsokBottom());
                    appletBtfBo.setTemplateCode(appletBtfBo.getTemplateCode());
                    appletBtfBo.setAppletFunctionPOList(brandFunctionBos);
                }else{
                    AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
                    bo.setBrandId(appletBrandMenberBo.getSysBrandId());
                    List<AppletBrandFunctionBo> brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNot(bo);
                    // Same per-entry rewrite for a T002 template without bottom.
                    for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {

                        if(appletBrandFunctionBo.getModular() != null &&"T002".equals(appletBrandFunctionBo.getModular())){
                            appletBrandFunctionBo.setAppId(thatMomentAppId);
                        }
                        if(appletBrandFunctionBo.isCustomerText()){
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                        }else{
                            appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                        }
                        if(appletBrandFunctionBo.getCustomerName() != null &&appletBrandFunctionBo.getCustomerName()){
                            appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
                        }
                    }
                    appletBtfBo.setIsokBottom(appletBtfBo.isIsokBottom());
                    appletBtfBo.setTemplateCode(appletBtfBo.getTemplateCode());
                    appletBtfBo.setAppletFunctionPOList(brandFunctionBos);
                }
            }

            // Logged-in path: the card level and the card style both follow the member's own card.
            if (StringUtils.isNotBlank(memberCode)) {
                String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
                String unionId = redisTemplateService.stringGetStringByKey("getUnionId" + quatatecSessionId);
                String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
                String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
                logger.info("openId={},unionId={},appid={},sysBrandId={},memberCode={}", openId, unionId, appid,sysBrandId, appletBrandMenberBo.getMemberCode());

                // Read only for the log line below.
                String phoneRedis = redisTemplateService.stringGetStringByKey("Phone:" + memberCode);
                logger.info("Phone:" + phoneRedis + "||会员code:" + memberCode + "||quatatecSessionId:" + quatatecSessionId);

                // Open id, union id and app id must all still be in the session; if any has
                // expired the caller gets -100 even though a member code was found.
                if (StringUtils.isBlank(openId) || StringUtils.isBlank(unionId) || StringUtils.isBlank(appid)) {
                    responseData.setMessage("指标失效");
                    responseData.setCode(-100);
                    return responseData;
                }

                //查询会员卡信息
                ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(appletBrandMenberBo.getMemberCode());
                MemberCardLevelModel data = modelResponseData.getData();
                if (data == null) {
                    responseData.setMessage("查询会员卡会员等级异常");
                    responseData.setCode(-100);
                    return responseData;
                }
                String  wxHeadPortraitsEnd = "";
                String wxHeadPortraitsStart  = data.getWxHeadPortraits();
                if (org.apache.commons.lang3.StringUtils.isNotBlank(wxHeadPortraitsStart) && (wxHeadPortraitsStart.startsWith("https://") ||wxHeadPortraitsStart.startsWith("http://") )) {
                    wxHeadPortraitsEnd= wxHeadPortraitsStart;
                }else{
                    wxHeadPortraitsEnd= QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), wxHeadPortraitsStart);
                }
                data.setWxHeadPortraits(wxHeadPortraitsEnd);
                Long levelId = data.getLevelId();
                // Without a level the card style cannot be chosen; this exit uses code 100, unlike
                // the -100 of the session exits.
                if (levelId == null) {
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(100);
                    return responseData;
                }

                MemberCardLevelModelBo memberCardLevelModelBo = new MemberCardLevelModelBo();

                // Copied after the portrait rewrite, so the BO carries the converted URL.
                BeanUtils.copyProperties(data, memberCardLevelModelBo);
                ResponseData<List<AppletVipCartPO>> listResponseData = membershipCardService.selectByPrimaryKey(levelId);
                if(listResponseData.getData()!=null ){
                    List<AppletVipCartPO> appletVipCartPOS = listResponseData.getData();
                    // Each row with a card style overwrites the previous one, so the last styled
                    // row wins. An image style sets img and has its path rewritten. A plain style
                    // is used as is, and img keeps whatever an earlier row set.
                    for (AppletVipCartPO appletVipCartPo : appletVipCartPOS){
                        if(appletVipCartPo.getCardStyle() != null){
                           if(appletVipCartPo.getIsImg()){
                               appletBtfBo.setImg(appletVipCartPo.getIsImg());
                               appletBtfBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletVipCartPo.getCardStyle()));
                           }else{
                               appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                           }
                        }
                    }
                }
                appletBtfBo.setMemberCardLevelModelBo(memberCardLevelModelBo);
            } else {
                // Guest path: the brand's member system supplies newLevelId for the card style,
                // and a null id falls back to level 0.
                ResponseData<MembersSysModel> queryMemberSys = memberLevelApiService.queryMemberSys(appletBrandMenberBo.getSysBrandId());
                Long levelId;
                if (queryMemberSys.getData().getNewLevelId()==null){
                    levelId = 0l;
                }else {
                    levelId = queryMemberSys.getData().getNewLevelId();
                }
                ResponseData<List<AppletVipCartPO>> listResponseData = membershipCardService.selectByPrimaryKey(levelId);
                List<AppletVipCartPO> appletVipCartPOS = listResponseData.getData();
                // A null card list leaves the card style and img unset.
                if(appletVipCartPOS != null)
                for (AppletVipCartPO appletVipCartPo : appletVipCartPOS){
                    if(appletVipCartPo.getCardStyle() != null){
                        if(appletVipCartPo.getIsImg()){
                            appletBtfBo.setImg(appletVipCartPo.getIsImg());
                            appletBtfBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletVipCartPo.getCardStyle()));
                        }else{
                            appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                        }
                    }
                }
            }
            // Resources and the session member code, blank for guests, are attached on both paths.
            appletBtfBo.setAppletResourcesPO(resourcesPos);
            appletBtfBo.setMemberCode(memberCode);

            logger.info("首页出参={}", JSON.toJSONString(appletBtfBo));
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(appletBtfBo);
            return responseData;
        }else{
            responseData.setMessage("品牌 id 为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(null);
            return responseData;
        }
    }

    /**
     * 轮播图
     *
     * @param sysBrandId
     * @param memberCode
     * @param request
     * @return
     */
    @Override
    public ResponseData<List<AppletResourcesVO>> getSlideImg(Long sysBrandId, String memberCode , HttpServletRequest request, HttpServletResponse response) {
        // Returns the brand's valid M004 type-2 non-share resources as VOs. During the campaign
        // window, a questionnaire banner is put first for a member who has a questionnaire row.
        // The session header is only logged; the member comes from the memberCode parameter. A
        // null brand, a null mapper result or any exception gives FAILED with null data and HTTP
        // 500.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={},sysBrandId:{}", quatatecSessionId, sysBrandId);
        if( sysBrandId == null ){
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return returnMessage( false  ,null);
        }

        List<AppletResourcesVO> appletResourcesVOS = new ArrayList<>();

        try {
            AppletResourcesPOExample appletResourcesPoExample = new AppletResourcesPOExample();
            AppletResourcesPOExample.Criteria cr = appletResourcesPoExample.createCriteria();
            cr.andValidEqualTo(true).andModularCodeEqualTo("M004").andSysBrandIdEqualTo(sysBrandId).andModularTypeEqualTo("2").andIsShareImgEqualTo(false);
            List<AppletResourcesPO> resourcesPos = appletResourcesPoMapper.selectByExample(appletResourcesPoExample);
            if(resourcesPos != null){
                for (AppletResourcesPO appletResourcesPo :resourcesPos) {
                    // The PO is rewritten before copyProperties, so each VO gets the converted
                    // content path.
                    appletResourcesPo.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPo.getModularContent()));
                    final AppletResourcesVO appletResourcesVO =  new AppletResourcesVO();
                    BeanUtils.copyProperties(appletResourcesPo, appletResourcesVO);
                    appletResourcesVOS.add(appletResourcesVO);
                }
                //图片（包括轮播、会员中心、市场活动图片、广告图）
                // 数据广场问卷图片，活动期间插入到首位
                if (StringUtils.isNoneEmpty(memberCode) && inActivityTime()) {
                    MemberQuestionnaireTempPO memberQuestionnaireTempPO = new MemberQuestionnaireTempPO();
                    memberQuestionnaireTempPO.setCardNo(memberCode);
                    // Rows are matched by a cardNo equal to the member code, and only the first
                    // row is used.
                    List<MemberQuestionnaireTempPO> queryList = memberQuestionnaireTempMapper.selectTempData(memberQuestionnaireTempPO);
                    if(CollectionUtils.isNotEmpty(queryList) && queryList.get(0) != null){
                        final AppletResourcesVO appletResourcesVO =  new AppletResourcesVO();

                        appletResourcesVO.setJumpUrl(tempurl);
                        // Sort 1 is only a field value; the banner's first place comes from add(0,
                        // ...) below.
                        appletResourcesVO.setSort(1);
                        appletResourcesVO.setModularContent(tempimg);
                        appletResourcesVO.setUrlType("4");
                        // The banner's jump URL gets two parameters: q1 carries the matched row's
                        // cardNo and q2 its type.
                        List<UrlParamVO> urlParamVOS = new ArrayList<>();
                        UrlParamVO urlParamVO = new UrlParamVO();
                        urlParamVO.setKey("q1");
                        urlParamVO.setValue(queryList.get(0).getCardNo());
                        urlParamVOS.add(urlParamVO);
                        UrlParamVO urlParamVO2 = new UrlParamVO();
                        urlParamVO2.setKey("q2");
                        urlParamVO2.setValue(queryList.get(0).getType());
                        urlParamVOS.add(urlParamVO2);
                        appletResourcesVO.setUrlParamVOS(urlParamVOS);

                        // Inserting at index 0 shifts the resources down; for example, three
                        // resources become a list of four with the banner first.
                        appletResourcesVOS.add(0, appletResourcesVO);

                    }
                }
                return returnMessage( true  ,appletResourcesVOS);
            }
        } catch (Exception e) {
            // Any failure, from the mapper or from VO building, is logged at info level and
            // reported as FAILED with HTTP 500.
            logger.info("getSlideImg error:" + e);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return returnMessage( false  ,null);
        }
        // Reached only when the mapper returned null, which is answered as a server error.
        response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return returnMessage( false  ,null);
    }

    /**
     * @description 是否在活动期间内
     */
    private Boolean inActivityTime(){
        // Both bounds are inclusive and compared as strings, so dcwj.beginTime and dcwj.endTime
        // must have the same layout and width as the output of DateUtils.getStringNoDate for
        // string order to match time order. An empty bound makes the result false, so no banner is
        // shown.
        String now = DateUtils.getStringNoDate(new Date());
        if(StringUtils.isNotEmpty(beginTime) && StringUtils.isNotEmpty(endTime) && now.compareTo(beginTime) >= 0 && now.compareTo(endTime) <= 0){
            return true;
        }
        return false;
    }

    /**
     * 获取模板信息
     *
     * @param sysBrandId
     * @param request
     * @return
     */
    @Override
    public ResponseData<AppletBtfBo> getTemplateInfo(Long sysBrandId, HttpServletRequest request) {
        // Returns only the template, its function entries and the pay-level flag, with no card or
        // resource data. A missing template gives FAILED, with the text in the data field, because
        // returnMessage takes its second argument as data.
        if(appletBrandTemplateRelPoMapper.selectTemplateCode(sysBrandId) == null){
            return returnMessage( false  ,"模板未找到或模板未配置");
        }

        //查询会员
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}", quatatecSessionId);
        // Same session key layout as getBtfRel: the session id followed by memberCode.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("memberCode:{}", memberCode);

        String personalAppId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // Resolves the app id copied onto T002 function entries; it stays empty when the jump
        // service returns no data.
        ResponseData<WxPublicPO> otherMiniprgm = wxMiniprgmServiceFeign.getJumpMiniprgm(personalAppId);
        //获取appid
        String thatMomentAppId= "";
        if (!(null == otherMiniprgm.getData())) {
            thatMomentAppId = otherMiniprgm.getData().getAppid();
            logger.info("thatMomentAppId={}",thatMomentAppId);
        }
        //获取公司
        Long sysCompanyId = 0l;
        //获取门店
        Long serviceStoreId = 0l;
        AppletBtfBo appletBtfBo = appletBrandTemplateRelPoMapper.selectTemplateCode(sysBrandId);
        //查询用户
        if(StringUtils.isNotBlank(memberCode)) {
            // Here the member's existence is checked through appletServiceFeign rather than
            // memberInfoApiService; an unknown code returns -100 with a re-login message.
            MemberInfoModel model = new MemberInfoModel();
            model.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = appletServiceFeign.getSingleMemberModel(model);
            MemberInfoModel memberModelData = singleMemberModel.getData();
            if(memberModelData == null){
               ResponseData responseData = new ResponseData();
                responseData.setMessage("系统已升级，请退出后重新登录");
                responseData.setCode(-100);
                return responseData;
            }
            logger.info("memberModelData={}", JSON.toJSONString(memberModelData));
            if (memberModelData.getSysCompanyId()!=null){
                sysCompanyId = memberModelData.getSysCompanyId();
            }
            if (memberModelData.getServiceStoreId()!=null){
                serviceStoreId = memberModelData.getServiceStoreId();
            }
        }
        AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
        bo.setBrandId(sysBrandId);
        List<AppletBrandFunctionBo> brandFunctionBos = null;
        // T001 with bottom uses selectBrandFunction, and T002 with bottom uses
        // selectBrandFunctionNiteBy. Either code without bottom uses selectBrandFunctionNot. Any
        // other template code ends with FAILED and the text in data.
        if("T001".equals(appletBtfBo.getTemplateCode())){
            if(appletBtfBo.isIsokBottom()){
                brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunction(bo);
            }else{
                brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNot(bo);
            }
        }else if("T002".equals(appletBtfBo.getTemplateCode())){
            if(appletBtfBo.isIsokBottom()){
                brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNiteBy(bo);
            }else{
                brandFunctionBos = appletBrandFunctionRelPoMapper.selectBrandFunctionNot(bo);
            }
        }else{
            return returnMessage(false , "模板编号错误");
        }

        // Same per-entry rewrite as getBtfRel: app id for a T002 modular, logo choice by
        // isCustomerText, and the custom name when customerName is true.
        for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {

            if(appletBrandFunctionBo.getModular() != null &&"T002".equals(appletBrandFunctionBo.getModular())){
                appletBrandFunctionBo.setAppId(thatMomentAppId);
            }
            if(appletBrandFunctionBo.isCustomerText()){
                appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
            }else{
                appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
            }
            if(appletBrandFunctionBo.getCustomerName() != null &&appletBrandFunctionBo.getCustomerName()){
                appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
            }
        }

        // Called with a null first argument and the brand id. The flag is set only on a SUCCESS
        // response; otherwise payLevelFlag keeps whatever the template lookup put there.
        ResponseData<Boolean> payLevelCardRes = appletServiceFeign.judgePayLevelCard(null, sysBrandId);
        if (payLevelCardRes != null && payLevelCardRes.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            appletBtfBo.setPayLevelFlag(payLevelCardRes.getData());
        }


        for (AppletBrandFunctionBo brandFunctionBo : brandFunctionBos) {
            String url = brandFunctionBo.getFunctionUrl();
            // Only an entry whose functionUrl equals the bare webViewH5 path ending in dbredirect=
            // is rebuilt. Its customerUrl is appended and the part after the marker is
            // URL-encoded; for example, customerUrl p?b=1&c=2 gives
            // ...dbredirect=p%3Fb%3D1%26c%3D2. A null customerUrl is appended as the text null.
            if (StringUtils.isNoneEmpty(url) && "/pages/subPages/webViewH5/main?dbredirect=".equals(url)) {
                String functionUrl = brandFunctionBo.getFunctionUrl();
                String customerUrl = brandFunctionBo.getCustomerUrl();
                brandFunctionBo.setFunctionUrl(getEncodeUrl(functionUrl + customerUrl));
            }
        }

        // Attached after both loops, so the response carries the rewritten logos, names and URLs.
        appletBtfBo.setAppletFunctionPOList(brandFunctionBos);

        return returnMessage(true ,appletBtfBo);
    }

    /**
     * Builds the home page the way getBtfRel does, but reads the template, card styles, member
     * system and share image through DataQueryService. It returns no function list or M004
     * resources, and puts the rewritten share image into modularContent. A missing or zero brand
     * id, or a missing template, gives FAILED with HTTP 500; session problems return -100 and a
     * missing level id 100.
     */
    @Override
    public ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request, HttpServletResponse response) {
        logger.info("首页入参={}", JSON.toJSONString(appletBrandMenberBo));
        ResponseData responseData = new ResponseData();
        // Replaced by the template lookup when a brand id is present; this empty instance is never
        // returned.
        AppletBtfBo appletBtfBo = new AppletBtfBo();
        List<AppletVipCartPO> listResponseData;
        //查询会员
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("quatatecSessionId={}", quatatecSessionId);
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // Same guard as getBtfRel: a previous member code without a session member is refused with
        // -100.
        if(StringUtils.isBlank(memberCode) && StringUtils.isNotBlank( appletBrandMenberBo.getOderMemberCode())){
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        logger.info("memberCode:{}", memberCode);
        appletBrandMenberBo.setMemberCode(memberCode);
        //根据品牌查询首页选中的模板
        if (appletBrandMenberBo.getSysBrandId()!=null && appletBrandMenberBo.getSysBrandId()!=0){
            // A brand without a template row ends here with FAILED and HTTP 500.
            appletBtfBo = dataQueryService.selectTemplateCode(appletBrandMenberBo.getSysBrandId());
            if(appletBtfBo == null){
                response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
                return returnMessage( false  ,null);
            }
            if (StringUtils.isNotBlank(memberCode)) {
                String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
                String unionId = redisTemplateService.stringGetStringByKey("getUnionId" + quatatecSessionId);
                String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
                String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
                logger.info("openId={},unionId={},appid={},sysBrandId={},memberCode={}", openId, unionId, appid,sysBrandId, appletBrandMenberBo.getMemberCode());

                String phoneRedis = redisTemplateService.stringGetStringByKey("Phone:" + memberCode);
                logger.info("Phone:" + phoneRedis + "||会员code:" + memberCode + "||quatatecSessionId:" + quatatecSessionId);

                // Open id, union id and app id must all still be in the session, otherwise -100.
                if (StringUtils.isBlank(openId) || StringUtils.isBlank(unionId) || StringUtils.isBlank(appid)) {
                    responseData.setMessage("指标失效");
                    responseData.setCode(-100);
                    return responseData;
                }

                //查询会员卡信息
                ResponseData<MemberCardLevelModel> modelResponseData = appletServiceFeign.queryMemberCardInfo(appletBrandMenberBo.getMemberCode());
                logger.info("modelResponseData");
                MemberCardLevelModel data = modelResponseData.getData();
                if (data == null) {
                    responseData.setMessage("系统已升级，请退出后重新登录");
                    responseData.setCode(-100);
                    return responseData;
                }
                String  wxHeadPortraitsEnd = "";
                String wxHeadPortraitsStart  = data.getWxHeadPortraits();

                // Same portrait rule as getBtfRel: absolute http or https URLs are kept, and
                // everything else is rewritten with the configured domain.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(wxHeadPortraitsStart) && (wxHeadPortraitsStart.startsWith("https://") ||wxHeadPortraitsStart.startsWith("http://") )) {
                    wxHeadPortraitsEnd= wxHeadPortraitsStart;
                }else{
                    wxHeadPortraitsEnd= QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), wxHeadPortraitsStart);
                }
                data.setWxHeadPortraits(wxHeadPortraitsEnd);
                Long levelId = data.getLevelId();
                if (levelId == null) {
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(100);
                    return responseData;
                }
                MemberCardLevelModelBo memberCardLevelModelBo = new MemberCardLevelModelBo();

                BeanUtils.copyProperties(data, memberCardLevelModelBo);
                logger.info("listResponseData_start");
                // getMembershipCard returns the list directly, and null skips the style loop.
                listResponseData = dataQueryService.getMembershipCard(levelId);
                logger.info("end_start");

                if(listResponseData!=null ){
                    List<AppletVipCartPO> appletVipCartPOS = listResponseData;
                    // The last row with a card style wins, as in getBtfRel; an image style also
                    // sets img and has its path rewritten.
                    for (AppletVipCartPO appletVipCartPo : appletVipCartPOS){
                        if(appletVipCartPo.getCardStyle() != null){
                            if(appletVipCartPo.getIsImg()){
                                appletBtfBo.setImg(appletVipCartPo.getIsImg());
                                appletBtfBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletVipCartPo.getCardStyle()));
                            }else{
                                appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                            }
                        }
                    }
                }

                appletBtfBo.setMemberCardLevelModelBo(memberCardLevelModelBo);
            } else {

                // Guest path: a null member system and a null newLevelId both fall back to level
                // 0.
                MembersSysModel queryMemberSys = dataQueryService.queryMemberSys(appletBrandMenberBo.getSysBrandId());
                logger.info("queryMemberSys");
                Long levelId;
                if (queryMemberSys!=null &&queryMemberSys.getNewLevelId()!=null){
                    levelId = queryMemberSys.getNewLevelId();
                }else {
                    levelId = 0l;
                }
                listResponseData = dataQueryService.getMembershipCard(levelId);
                logger.info("listResponseData");
                // Iterated without a null check, so getMembershipCard is expected to return a list
                // for the guest level, possibly empty.
                List<AppletVipCartPO> appletVipCartPOS = listResponseData;
                for (AppletVipCartPO appletVipCartPo : appletVipCartPOS){
                    if(appletVipCartPo.getCardStyle() != null){
                        if(appletVipCartPo.getIsImg()){
                            appletBtfBo.setImg(appletVipCartPo.getIsImg());
                            appletBtfBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletVipCartPo.getCardStyle()));
                        }else{
                            appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                        }
                    }
                }
            }
            // The brand's share image path, when present, is rewritten and sent as modularContent;
            // null leaves it unset.
            String appletResources =  dataQueryService.getIsShareImg(appletBrandMenberBo.getSysBrandId());
            logger.info("fitmentService 出参：{}",appletResources);
            if(appletResources != null){
                appletBtfBo.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResources));
            }
            // Blank or null for guests.
            appletBtfBo.setMemberCode(memberCode);

            logger.info("首页出参={}", JSON.toJSONString(appletBtfBo));
            return returnMessage( true  ,appletBtfBo);
        }else{
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return returnMessage( false  ,null);
        }
    }

    /**
     * Looks up a member by code within the company and brand given by the sysCompanyId and
     * sysBrandId request headers. A missing code or header gives FAILED, and a non-numeric header
     * makes Long.valueOf throw NumberFormatException. When the member service returns no data, the
     * caller's own VO is echoed back under SUCCESS.
     */
    @Override
    public ResponseData<MemberBaseInfoVo> getMemberInfo(MemberBaseInfoVo memberBaseInfoVo, HttpServletRequest request) {
        if (memberBaseInfoVo == null || StringUtils.isBlank(memberBaseInfoVo.getMemberCode())) {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), "memberCode未传");
        }
        String sysCompanyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(brandId)) {
            return new ResponseData(SysResponseEnum.FAILED.getCode(), "获取会员请求参数失败");
        }
        MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder()
                .memberCode(memberBaseInfoVo.getMemberCode())
                .sysCompanyId(Long.valueOf(sysCompanyId))
                .brandId(Long.valueOf(brandId))
                .build();
        logger.info("memberInfoApiService#getMemberModel,参数:{}", JSONObject.toJSONString(memberInfoModelSearch));
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModelSearch);
        logger.info("memberInfoApiService#getMemberModel,结果:{}", JSONObject.toJSONString(memberInfoModelResponseData));
        if (memberInfoModelResponseData.getData() != null) {
            // A fresh VO is filled by copyProperties, so any caller-sent field with no matching
            // property on the member model comes back empty.
            memberBaseInfoVo = new MemberBaseInfoVo();
            BeanUtils.copyProperties(memberInfoModelResponseData.getData(), memberBaseInfoVo);
        }
        return new ResponseData(SysResponseEnum.SUCCESS.getCode(), SysResponseEnum.SUCCESS.getMessage(),memberBaseInfoVo);
    }

    /**
     * Uses a trace record to attach a member to a store and guide. The trace's JSON value must
     * hold both storeId and guideId. The member is then updated through batchUpdateServiceGuide
     * only when the current store or guide is empty or still the brand's open-card default. Every
     * path, skipped updates included, returns an empty ResponseData.
     */
    @Override
    public ResponseData processTraceForStore(String traceId, String memberCode, HttpServletRequest request) {
        logger.info("memberInfoApiService processTraceForStore traceId:{},memberCode:{}", traceId,memberCode);
        // Empty inputs return at once, before any remote call.
        if (StringUtils.isEmpty(traceId) || StringUtils.isEmpty(memberCode)) {
            return new ResponseData();
        }
        String sysCompanyId = request.getHeader("sysCompanyId");
        String brandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(brandId)) {
            logger.info("没有获取到企业品牌信息");
            return new ResponseData();
        }
        //根据traceId查询追踪信息
        ResponseData<TracePO> tracePoResponseData = coreTraceFeign.selectByTraceId(Long.parseLong(traceId));
        if (SysResponseEnum.SUCCESS.getCode() == tracePoResponseData.getCode() && tracePoResponseData.getData() != null) {
            String traceValue = tracePoResponseData.getData().getTraceValue();
            // The trace value is parsed as a JSON object. Both ids are cast to Integer before
            // widening to Long, and a missing key skips the update.
            JSONObject obj = JSON.parseObject(traceValue);
            Object storeIdObj = obj.get("storeId");
            Object guideIdObj = obj.get("guideId");
            if (storeIdObj != null && guideIdObj != null) {
                Long storeId = Long.valueOf((Integer) storeIdObj);
                Long guideId = Long.valueOf((Integer) guideIdObj);
                //查询当前会员信息
                MemberInfoModel memberInfoModelSearch = MemberInfoModel.builder()
                        .memberCode(memberCode)
                        .sysCompanyId(Long.valueOf(sysCompanyId))
                        .brandId(Long.valueOf(brandId))
                        .build();
                logger.info("memberInfoApiService#getMemberModel,参数:{}", JSONObject.toJSONString(memberInfoModelSearch));
                ResponseData<MemberInfoModel> memberInfoModelResponseData = memberInfoApiService.getMemberModel(memberInfoModelSearch);
                logger.info("memberInfoApiService#getMemberModel,结果:{}", JSONObject.toJSONString(memberInfoModelResponseData));
                if (memberInfoModelResponseData.getData() != null) {
                    MemberInfoModel memberInfoModel = memberInfoModelResponseData.getData();
                    // openCardStoreId and openCardGuideId from the brand's member system mark the
                    // default assignments that a trace may replace.
                    ResponseData<MembersSysModel> memberSysModel = memberSysApiService.getMemberSysModel(Long.valueOf(brandId), Long.valueOf(sysCompanyId));
                    // First case: the member has no service store, or a store equal to the
                    // open-card store, which requires member-system data. The store becomes the
                    // trace store. The guide becomes the trace guide only if the member has none
                    // or has the open-card guide, otherwise the current guide is kept. For
                    // example, store 5 equal to open-card store 5, guide 9 and trace 7/8 give
                    // store 7 and guide 9.
                    if (memberInfoModel.getServiceStoreId() == null || (memberSysModel.getData() != null && memberInfoModel.getServiceStoreId().equals(memberSysModel.getData().getOpenCardStoreId()))) {
                        BatchUpdateMemberInfoVo batchUpdateMemberInfoVo = new BatchUpdateMemberInfoVo();
                        batchUpdateMemberInfoVo.setSysCompanyId(Long.valueOf(sysCompanyId));
                        batchUpdateMemberInfoVo.setBrandId(Long.valueOf(brandId));
                        List<String> memberCodes = new ArrayList<>();
                        memberCodes.add(memberCode);
                        batchUpdateMemberInfoVo.setMembersCode(memberCodes);
                        batchUpdateMemberInfoVo.setServiceStoreId(storeId);
                        if (memberInfoModel.getServiceGuideId() == null || (memberSysModel.getData() != null && memberInfoModel.getServiceGuideId().equals(memberSysModel.getData().getOpenCardGuideId()))) {
                            batchUpdateMemberInfoVo.setServiceGuideId(guideId);
                        } else {
                            batchUpdateMemberInfoVo.setServiceGuideId(memberInfoModel.getServiceGuideId());
                        }
                        logger.info("companyMemberApiService#batchUpdateServiceGuide param:{}", JacksonUtil.bean2Json(batchUpdateMemberInfoVo));
                        companyMemberApiService.batchUpdateServiceGuide(batchUpdateMemberInfoVo);
                    } else if (memberInfoModel.getServiceGuideId() == null || (memberSysModel.getData() != null && memberInfoModel.getServiceGuideId().equals(memberSysModel.getData().getOpenCardGuideId()))) {
                        BatchUpdateMemberInfoVo batchUpdateMemberInfoVo = new BatchUpdateMemberInfoVo();
                        batchUpdateMemberInfoVo.setSysCompanyId(Long.valueOf(sysCompanyId));
                        batchUpdateMemberInfoVo.setBrandId(Long.valueOf(brandId));
                        List<String> memberCodes = new ArrayList<>();
                        memberCodes.add(memberCode);
                        batchUpdateMemberInfoVo.setMembersCode(memberCodes);
                        batchUpdateMemberInfoVo.setServiceStoreId(memberInfoModel.getServiceStoreId());
                        batchUpdateMemberInfoVo.setServiceGuideId(guideId);
                        logger.info("companyMemberApiService#batchUpdateServiceGuide param:{}", JacksonUtil.bean2Json(batchUpdateMemberInfoVo));
                        companyMemberApiService.batchUpdateServiceGuide(batchUpdateMemberInfoVo);
                    }
                }
            }
        }
        return new ResponseData();

    }

    /**
     * Builds the standard envelope from SysResponseEnum: the SUCCESS or FAILED code and message,
     * with the given object as data in both cases. A caller passing a text on failure therefore
     * puts it in data, not in message.
     */
    private ResponseData returnMessage(boolean isSuccess, Object data) {
        ResponseData responseData = new ResponseData();
        if (isSuccess) {
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(data);

        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(data);

        }
        return responseData;
    }

    /**
     * 第一步：获取 dbredirect= 后面的内容 第二步：urlencode 该内容
     *
     * @param functionUrl
     * @return
     */
    private  String getEncodeUrl(String functionUrl) {
        // Example: a?dbredirect=x&y=1 splits into a? and x&y=1 and returns a?dbredirect=x%26y%3D1.
        // Only split[1], the text after the first marker and before any second one, is kept. A URL
        // with nothing after the marker comes back unchanged, because split drops trailing empty
        // strings and leaves one element.
        try {
            if (!functionUrl.contains("dbredirect=")) {
                return functionUrl;
            }
            String[] split = functionUrl.split("dbredirect=");
            if (split == null || split.length <= 1) {
                return functionUrl;
            }
            String encode = URLEncoder.encode(split[1], "UTF-8");
            return split[0] + "dbredirect=" + encode;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM supports, so in practice this fallback, which returns
            // the input unencoded, does not run.
            e.printStackTrace();
        }
        return functionUrl;
    }

    /**
     * The profile-completion tasks that the task centre offers the member's brand.
     */
    @Override
    public ResponseData<List<TaskDetailBO>> getAccordWithProfileTask(MemberResoucreBO memberResoucreBO) {
        // Copies the brand, company and member code into the task request, with brandId going to
        // sysBrandId. memberResoucreBO must be non-null, and the RPC result is returned unchanged.
        ProfileSuccessVO profileSuccessVO = new ProfileSuccessVO();
        profileSuccessVO.setSysBrandId(memberResoucreBO.getBrandId());
        profileSuccessVO.setSysCompanyId(memberResoucreBO.getSysCompanyId());
        profileSuccessVO.setMemberCode(memberResoucreBO.getMemberCode());
        return taskProfileServiceRpc.getTaskProfileListApp(profileSuccessVO);
    }
}
