/*
 * Builds the member-center home page data for an Alipay mini program. getHomePage reads the
 * session's member code from Redis and loads the brand's template row. It then takes one of two
 * paths. For a bound member, it checks the Redis user and app ids, fetches the member's card level
 * and Alipay profile, and picks the card style for that level. For an unbound visitor, it picks
 * the card style for the brand's default new-member level. Both paths then add the share image and
 * member code, and returnMessage wraps the result in a success or failure response.
 */
package com.quatatec.appletserviceimpl.impl.alipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.alipayfacade.interfaces.AlipayChannelMembersFeign;
import com.quatatec.alipayfacade.models.enums.AlipayPublicTypeEnum;
import com.quatatec.alipayfacade.models.vo.AlipayChannelInfoVo;
import com.quatatec.appletservice.interfaces.FitmentService;
import com.quatatec.appletservice.interfaces.MembershipCardService;
import com.quatatec.appletservice.interfaces.alipay.AlipayMemberCenterService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.bo.MemberCardLevelModelBo;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletserviceimpl.mappers.AppletBrandTemplateRelPOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlipayMemberCenterServiceImpl implements AlipayMemberCenterService {

    private static final Logger log = LoggerFactory.getLogger(AlipayMemberCenterServiceImpl.class);

    /**
     * Supplies the brand's template row, and that row becomes the AppletBtfBo returned on success.
     */
    @Resource
    private AppletBrandTemplateRelPOMapper appletBrandTemplateRelPoMapper;
    @Autowired
    // 小程序-模块管理-会员卡
    private MembershipCardService membershipCardService;

    @Autowired
    // 会员等级- 查询指定会员会员卡等级信息，等级权益内容
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private MemberLevelApiService memberLevelApiService;

    /**
     * Its domain is put in front of stored image paths for card styles and the share image.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private FitmentService fitmentService;

    /**
     * Looks up the Alipay channel member, including avatar and nickname, by appid, userId and
     * brand.
     */
    @Autowired
    private AlipayChannelMembersFeign alipayChannelMembersFeign;

    /**
     * Code -100 marks a stale or incomplete session or a failed lookup. A zero brand id gives the
     * FAILED response with no data. Otherwise the SUCCESS response carries the filled AppletBtfBo.
     */
    @Override
    public ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request) {
        log.info("AlipayMemberCenterServiceImpl#getHomePage#appletBrandMenberBo:{}", JSON.toJSONString(appletBrandMenberBo));
        // Used only for the early exits that set their own message and code. Success and the
        // zero-brand failure go through returnMessage instead.
        ResponseData responseData = new ResponseData();
        AppletBtfBo appletBtfBo = new AppletBtfBo();

        //临时会员关联真实会员
        String quatatecSessionId = request.getHeader("quatatecSessionId");//关联标准的key
        log.info("AlipayMemberCenterServiceImpl#getHomePage#quatatecSessionId={}", quatatecSessionId);
        // Redis keys are built from the quatatecSessionId header. This key and the sysBrandId key
        // append a suffix, while the userId and appid keys below use a prefix, so whatever writes
        // these keys must use the same shapes. A missing header is concatenated as the text
        // "null".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // If the request still carries an old member code but the session has no member code in
        // Redis, it is turned away rather than shown as a non-member.
        if (StringUtils.isBlank(memberCode) && StringUtils.isNotBlank(appletBrandMenberBo.getOderMemberCode())) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        log.info("AlipayMemberCenterServiceImpl#getHomePage#memberCode:{}", memberCode);
        // The Redis value replaces whatever member code the caller sent, so everything below works
        // from the session value only.
        appletBrandMenberBo.setMemberCode(memberCode);
        if (appletBrandMenberBo.getSysBrandId() == 0) {
            return returnMessage(false, null);
        }

        // 根据品牌id(sysBrandId)查询 当前品牌小程序模板库
        appletBtfBo = appletBrandTemplateRelPoMapper.selectTemplateCode(appletBrandMenberBo.getSysBrandId());
        //判断当前会员是否是本品牌会员
        if (StringUtils.isNotBlank(memberCode)) {

            String userId = redisTemplateService.stringGetStringByKey("getUserId" + quatatecSessionId);
            String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
            String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");
            log.info("AlipayMemberCenterServiceImpl#userId={},appid={},sysBrandId={},memberCode={}", userId, appid, sysBrandId, appletBrandMenberBo.getMemberCode());
            // Read only for the log line below and not used otherwise.
            String phoneRedis = redisTemplateService.stringGetStringByKey("Phone:" + memberCode);
            log.info("Phone:" + phoneRedis + "||会员code:" + memberCode + "||quatatecSessionId:" + quatatecSessionId);
            // Both Alipay ids are needed for the channel-member lookup. The sysBrandId read from
            // Redis is only logged, and the request's brand id is used instead.
            if (StringUtils.isBlank(userId) || StringUtils.isBlank(appid)) {
                responseData.setMessage("指标失效");
                responseData.setCode(-100);
                return responseData;
            }

            //查询会员卡会员等级-等级权益内容
            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(appletBrandMenberBo.getMemberCode());
            MemberCardLevelModel data = modelResponseData.getData();
            if (data == null) {
                responseData.setMessage("查询会员卡会员等级异常");
                responseData.setCode(-100);
                return responseData;
            }
            Long levelId = data.getLevelId();
            // This exit sets code 100, while the other early exits set -100.
            if (levelId == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(100);
                return responseData;
            }
            //根据appid和userId查支付宝会员信息
            AlipayChannelInfoVo alipayChannelInfoVo = new AlipayChannelInfoVo();
            alipayChannelInfoVo.setAppid(appid);
            alipayChannelInfoVo.setSysBrandId(appletBrandMenberBo.getSysBrandId());
            alipayChannelInfoVo.setUserId(userId);
            alipayChannelInfoVo.setAlipayPublicType(AlipayPublicTypeEnum.MINI.getCode());
            ResponseData<AlipayChannelInfoVo> alipayChannelInfoVoResponseData = alipayChannelMembersFeign.getAlipayChannelMemberInfo(alipayChannelInfoVo);
            log.info("AlipayLoginServiceImpl#getHomePage#alipayChannelInfoVoResponseData:{}", JSONObject.toJSONString(alipayChannelInfoVoResponseData));

            // A missing record, or a record without an id, counts as not linked and stops here.
            if (alipayChannelInfoVoResponseData.getData() == null || alipayChannelInfoVoResponseData.getData().getAlipayChannelMembersId() == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            //org.springframework.beans.BeanUtils 封装Bean
            MemberCardLevelModelBo memberCardLevelModelBo = new MemberCardLevelModelBo();
            // Copies same-named properties from the level model into the bo. The Alipay avatar and
            // nickname are then stored in the fields named for WeChat.
            BeanUtils.copyProperties(data, memberCardLevelModelBo);
            memberCardLevelModelBo.setWxHeadPortraits(alipayChannelInfoVoResponseData.getData().getAvatar());
            //微信昵称
            memberCardLevelModelBo.setWxNick(alipayChannelInfoVoResponseData.getData().getNickname());
            //小程序-模块管理-会员卡  -- 主键查询 *****获取会员卡等级
            ResponseData<List<AppletVipCartPO>> listResponseData = membershipCardService.selectByPrimaryKey(levelId);
            // Each row that has a card style overwrites the one before, so the last such row wins.
            // Image styles get the storage domain put in front and set img; for example, domain d/
            // and style a.png give d/a.png. Plain styles are used as stored and leave img
            // unchanged.
            if (listResponseData.getData() != null)
                for (AppletVipCartPO appletVipCartPo : listResponseData.getData()) {
                    if (appletVipCartPo.getCardStyle() != null) {
                        if (appletVipCartPo.getIsImg()) {
                            appletBtfBo.setImg(appletVipCartPo.getIsImg());
                            appletBtfBo.setCardStyle(qiNiuConfig.getDomain() + appletVipCartPo.getCardStyle());
                        } else {
                            appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                        }
                    }
                }
            appletBtfBo.setMemberCardLevelModelBo(memberCardLevelModelBo);
        } else {
            //统一会员出参 字段 newLevelId  未绑定会员查询等级信息 MembersSysModel
            ResponseData<MembersSysModel> queryMemberSys = memberLevelApiService.queryMemberSys(appletBrandMenberBo.getSysBrandId());
            Long levelId;
            // With no member-system data, or no new level id, the level falls back to 0, which is
            // passed to the card lookup as is.
            if (queryMemberSys.getData() != null) {
                if (queryMemberSys.getData().getNewLevelId() != null) {
                    levelId = queryMemberSys.getData().getNewLevelId();
                } else {
                    levelId = 0L;
                }
            } else {
                levelId = 0L;
            }
            ResponseData<List<AppletVipCartPO>> listResponseData = membershipCardService.selectByPrimaryKey(levelId);
            // Same last-row-wins choice of card style as in the member branch.
            if (listResponseData.getData() != null)
            for (AppletVipCartPO appletVipCartPo : listResponseData.getData()) {
                if (appletVipCartPo.getCardStyle() != null) {
                    if (appletVipCartPo.getIsImg()) {
                        appletBtfBo.setImg(appletVipCartPo.getIsImg());
                        appletBtfBo.setCardStyle(qiNiuConfig.getDomain() + appletVipCartPo.getCardStyle());
                    } else {
                        appletBtfBo.setCardStyle(appletVipCartPo.getCardStyle());
                    }
                }
            }
        }
        //查询模块内-是否加入分享图片 小程序-装修管理-模块内容管理 根据品牌ID
        ResponseData appletResources = fitmentService.getIsShareImg(appletBrandMenberBo.getSysBrandId());
        log.info("AlipayMemberCenterServiceImpl#getHomePage#appletResources 出参：{}", appletResources.getData());
        // A non-null result is turned into text and given the storage domain in front to form the
        // share image path.
        if (appletResources.getData() != null) {
            appletBtfBo.setModularContent(qiNiuConfig.getDomain() + appletResources.getData().toString());
        }
        // Null or blank on the non-member path.
        appletBtfBo.setMemberCode(memberCode);
        log.info("AlipayMemberCenterServiceImpl#getHomePage#appletBtfBo:{}", JSON.toJSONString(appletBtfBo));
        return returnMessage(true, appletBtfBo);
    }

    /**
     * Sets the SUCCESS or FAILED message and code from SysResponseEnum and attaches data in both
     * cases. getHomePage passes null data on failure.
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
}
