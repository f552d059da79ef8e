/*
 * Serves brand introduction, member card display and points endpoints for the applet, mostly by
 * calling remote member and fitment services and reshaping their replies. selectBrandIntroduce
 * looks up an openId in Redis using the quatatecSessionId header. It attaches subscribe-message
 * data to the first non-null brand entry and reports success.
 * getBaseAndExtendPropertyValueVipCardStyle rewrites card property values in place according to
 * each property code before returning them. The other two endpoints check or enrich their inputs,
 * then delegate and return the remote result as it comes back.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.FitmentService;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.vo.NorthOuBiRecordVO;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.appletservice.models.vo.vg.wrapper.AppletBrandIntroduceWrapperPO;
import com.quatatec.appletserviceimpl.impl.vg.VGCommonService;
import com.quatatec.fitmentservice.models.po.AppletBrandIntroducePO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.bo.MiniProgramPropertyVipCardShowBo;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;
import com.quatatec.unifiedreg.rpc.AppletServiceFeign;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.DecimalFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "fitment")
public class FitmentController {
    @Autowired
    private FitmentService fitmentService;
    @Autowired
    private WxAppletApiService wxAppletApiService;

    @Autowired
    private AppletServiceFeign appletServiceFeign;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private LoginService loginService;

    /**
     * Formats with grouping commas and exactly two decimals, so 1234.5 becomes 1,234.50 and 0.5
     * becomes .50.
     */
    private DecimalFormat df = new DecimalFormat("###,###.00");

    public static final Logger logger = LoggerFactory.getLogger(FitmentController.class);

    @Autowired
    private VGCommonService vgCommonService;

    /**
     * Spring injects a request-scoped proxy here, so each call reads headers of the current HTTP
     * request even though the controller is a singleton.
     */
    @Autowired
    private HttpServletRequest request;

    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;


    /**
     * 查询品牌信息
     *
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/selectBrandIntroduce", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData selectBrandIntroduce(Long sysBrandId) {
        // Built locally rather than reusing the service response, so the service's own code and
        // message are replaced by SUCCESS below.
        ResponseData<AppletBrandIntroducePO> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData<List<AppletBrandIntroduceWrapperPO>> appletBrandIntroduceWrapperPO = fitmentService.selectBrandIntroduce(sysBrandId,Boolean.FALSE);
        List<AppletBrandIntroduceWrapperPO> appletBrandIntroduceWrapperPOs = appletBrandIntroduceWrapperPO.getData();
        if(CollectionUtils.isNotEmpty(appletBrandIntroduceWrapperPOs)) {
            // The openId is cached under the key getOpenId followed by the session id; a missing
            // or blank header skips the lookup and leaves openId null.
            String  openId = StringUtils.isNotBlank(quatatecSessionId) ? redisTemplateService.stringGetStringByKey("getOpenId"+quatatecSessionId) : null;
            VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = null;
            if(StringUtils.isNotBlank(openId)) {
                // Subscribe data is fetched only when an openId is known; without one, the brand
                // entry goes out without this data.
                vgSubscribeMsgAuthResponseVo = vgCommonService.queryBrandWechatAppletSubscribeDataRedis(sysBrandId,openId, WechatSUbscribeMenuEnum.FIELD_23);
            }
            // 只处理第一个非空的品牌信息
            for (AppletBrandIntroduceWrapperPO appletBrandIntroducePO:
                    appletBrandIntroduceWrapperPOs) {
                if(appletBrandIntroducePO==null){
                    continue;
                }
                // Only a non-null subscribe result overwrites the entry's field; otherwise
                // whatever the wrapper already holds is kept.
                if(vgSubscribeMsgAuthResponseVo != null) {
                    appletBrandIntroducePO.setVgSubscribeMsgAuthResponseVo(vgSubscribeMsgAuthResponseVo);
                }
                responseData.setData(appletBrandIntroducePO);
                // Stops at the first non-null entry, so for a list [null, A, B] the response
                // carries A and B is ignored.
                break;
            }
        }
        // Success is set even when the list was empty or held only nulls, in which case data stays
        // null.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * 会员扫码接口
     *
     * @return
     */
    @RequestMapping(value = "/northOuBiRecord")
    public ResponseData northOuBiRecord(NorthOuBiRecordVO northOuBiRecordVO, HttpServletRequest request) {
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(northOuBiRecordVO.getMemberCode());
        MemberInfoModel memberModel = memberInfoApiService.getMemberModel(memberInfoModel).getData();
        // The member is looked up by code alone so its company id can be copied onto the record;
        // if no member is found, the record is forwarded without it.
        if (memberModel != null) {
            northOuBiRecordVO.setSysCompanyId(memberModel.getSysCompanyId());
        }
        return fitmentService.northOuBiRecord(northOuBiRecordVO);
    }

    /**
     * 小程序会员卡配置
     *
     * @param brandId
     * @return ResponseData
     */
    @RequestMapping(value = "/getBaseAndExtendPropertyValueVipCardStyle", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData getBaseAndExtendPropertyValueVipCardStyle(Long brandId, HttpServletRequest request) {

        ResponseData responseData = new ResponseData();
        // 获取memberCode
        String memberCode = loginService.getMemberCode(request);
        // 查询方法
        ResponseData<List<MiniProgramPropertyVipCardShowBo>> miniProgramPropertyVipCardShow = appletServiceFeign.getMiniProgramPropertyVipCardShow(brandId,memberCode);
        List<MiniProgramPropertyVipCardShowBo> cardShowData = miniProgramPropertyVipCardShow.getData();
        // Returned untouched when the remote call yields null data, so no code or data is set on
        // the response in that case.
        if (cardShowData == null) {
            return responseData;
        }
        // Codes are matched by substring, so one entry can hit several branches, and
        // getPropertyCode must be non-null for indexOf to run.
        for (MiniProgramPropertyVipCardShowBo miniProgramPropertyVipCardShowBo : cardShowData) {
            // 判断是否是积分类型 是的话进行处理
            if (miniProgramPropertyVipCardShowBo.getPropertyCode().indexOf("integral_") != -1) {
                // For integral_ codes the value is only parsed to log whether it is an integer;
                // the stored value is left unchanged either way.
                String propertyValueString = miniProgramPropertyVipCardShowBo.getPropertyValue();
                logger.info("integral_+propertyValueString={}", propertyValueString);
                try {
                    Integer integer = Integer.valueOf(propertyValueString);
                    logger.info("integral_+propertyValueInteger={}", integer);
                } catch (NumberFormatException e) {
                    logger.info("integral_+propertyValueString is not an integer={}", propertyValueString);
                }
            }
            // 扩展属性处理
            if (miniProgramPropertyVipCardShowBo.getPropertyCode().indexOf("extend_") != -1) {
                // 扩展属性
                String propertyValue = miniProgramPropertyVipCardShowBo.getPropertyValue();
                String propertyType = miniProgramPropertyVipCardShowBo.getPropertyType();
                // Only extend_ entries of type "4" are defaulted, so a blank value becomes "0",
                // "12" is kept, and blank values of other types stay blank.
                if ("4".equals(propertyType)) {
                    // 数字类型需要如果为空处理为0
                    if (StringUtils.isBlank(propertyValue)) {
                        miniProgramPropertyVipCardShowBo.setPropertyValue("0");
                    }
                }
            }
            if (miniProgramPropertyVipCardShowBo.getPropertyCode().indexOf("gender_") != -1) {
                String propertyValue = miniProgramPropertyVipCardShowBo.getPropertyValue();
                // 性别属性  3 为保密 需要转化为空
                if (StringUtils.isNotBlank(propertyValue) && "3".equals(propertyValue)) {
                    miniProgramPropertyVipCardShowBo.setPropertyValue("");
                }
            }
        }

        // The same list objects, modified in place above, are returned, and no code or message is
        // set on this response.
        responseData.setData(cardShowData);
        return responseData;
    }

    @RequestMapping(value = "/getMiniProgramPropertyIntegralFromOffline")
    public ResponseData getMiniProgramPropertyIntegralFromOffline(Long brandId, String memberCardNo, String memberCode) {

        logger.info("brandId={}", JSON.toJSONString(brandId));
        logger.info("memberCode={}", JSON.toJSONString(memberCode));
        logger.info("memberCardNo={}", JSON.toJSONString(memberCardNo));
        ResponseData responseData = new ResponseData();
        // Only brandId and memberCardNo are required; memberCode may be null and is forwarded as
        // given.
        if (brandId == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("brandId 不能为空");
            return responseData;
        }
        // isEmpty rejects null and "" but lets a blank string such as " " through to the remote
        // call.
        if (StringUtils.isEmpty(memberCardNo)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("memberCardNo 不能为空");
            return responseData;
        }
        // The remote service's response, code and message included, is returned directly.
        ResponseData integral = wxAppletApiService.getMiniProgramPropertyIntegral(brandId, memberCardNo, memberCode);
        return integral;
    }

}
