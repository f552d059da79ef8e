/*
 * Member-facing REST endpoints for a points shop: listing and exchanging coupons for points,
 * browsing goods, placing and paying for orders, managing delivery addresses, tracking logistics,
 * handling returns, and reading or writing shop configuration. Almost every handler first reads
 * the quatatecSessionId request header and looks up the member code in Redis under that id with
 * "memberCode" appended. If either is missing, it stops early, usually with code -100. Coupon
 * handlers then add the store id, member level, points balance and open id to a CouponRecordVO
 * before passing it to taskServiceForWXRpc. Most other handlers hand straight off to
 * IntegrationShopService. Redis is the only state shared between calls: the session-to-member and
 * session-to-open-id entries, plus a short-lived per-record key that blocks repeat
 * payCouponSuccess calls.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletservice.models.vo.ActivityImgQueryResponseVO;
import com.quatatec.appletservice.models.vo.AllMerchandiseVo;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.IntegralOrderFeightVO;
import com.quatatec.appletservice.models.vo.IntegralQRCodeRequestVO;
import com.quatatec.appletservice.models.vo.IntegralShopGetHomePageHotCommodityRequestVO;
import com.quatatec.appletservice.models.vo.RefundLogisticsVo;
import com.quatatec.appletservice.models.vo.ReturnGoodsVo;
import com.quatatec.appletservice.models.vo.ShopHomePageVo;
import com.quatatec.appletservice.models.vo.UserAddressPutVo;
import com.quatatec.appletservice.models.vo.classifiedGoodsVo;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.appletserviceimpl.utils.CouponUtils;
import com.quatatec.appletserviceimpl.utils.PageUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponAuthTmallServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.models.bo.CouponIntegralExchangeBO;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.models.po.MktCouponIntegralExchangePOWithBLOBs;
import com.quatatec.mktcenterservice.models.vo.CouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.commonutils.CustomException;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping(value = "/integrationShop", method = RequestMethod.POST)
public class IntegrationShopController {
    /**
     * Remote marketing service for coupon exchange: lists exchangeable coupons, prices one
     * exchange rule, performs the exchange and loads an exchange record's details.
     */
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    /**
     * Redis access keyed by strings. It resolves quatatecSessionId to the member code (key
     * sessionId + "memberCode") and to the open id (key "getOpenId" + sessionId), and it holds the
     * payCouponSuccess guard key.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Supplies a member's open-card store id and service store id. The coupon handlers use these
     * to set openCardStoreId on the request VO, with 0 when no store is found.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;

    /**
     * Returns the member's card record. The coupon handlers read the points balance and level id
     * from it, and a null record makes them fail the request.
     */
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    /**
     * MyBatis mapper for applet resource rows, used here only by integrationShopResources.
     */
    @Autowired
    private AppletResourcesPOMapper appletResourcesPOMapper;

    /**
     * Gives the domain prefix used to turn stored resource paths into full URLs in
     * integrationShopResources.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Main shop service. Most handlers delegate to it after the session check, and it also stores
     * and serves the per-merchant configuration map.
     */
    @Autowired
    private IntegrationShopService integrationShopService;

    /**
     * Loads a full member model by member code, and offline member info by company, brand and
     * member code.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    /**
     * Remote client that getTmallNick forwards its enriched coupon request to.
     */
    @Autowired
    private CouponAuthTmallServiceFeign couponAuthTmallServiceFeign;

    /**
     * Provides the full level list for a brand, returned as-is by getMemberLevelBySysBrandId.
     */
    @Autowired
    private MemberLevelApiService memberLevelApiService;

    /**
     * Brand and store lookups; getStoreListByBrandId passes its request body straight through to
     * it.
     */
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;

    /**
     * Joins a member to a club in integrationShopStallInfo and returns the member's club-side
     * model, whose level is checked against the exchange rule.
     */
    @Autowired
    private VGLoginService vgLoginService;

    /**
     * Returns ids of activity goods that must not be shown. getExchangeCoupon uses it to hide
     * coupon exchanges.
     */
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    /**
     * Explicit logger for the same class; it sits alongside Lombok's `log`, and the handlers use
     * either one.
     */
    public static final Logger logger = LoggerFactory.getLogger(IntegrationShopController.class);

    /**
     * Resolves a brand by id in getCouponAndPrice, where an exchange club's brand is replaced by
     * its parent brand.
     */
    @Autowired
    private BrandService brandService;

    /**
     * Returns the valid applet resources of module "M006", type "2", for the brand in the request.
     * Each row's modularContent is rewritten into a URL on the configured domain before the list
     * is returned with code 0. When no rows match, the data is an empty list, not an error.
     */
    @RequestMapping(value = "/integrationShopResources", method = RequestMethod.POST)
    public ResponseData integrationShopResources(HttpServletRequest request, CouponRecordVO couponRecordVO) {
        ResponseData responseData = new ResponseData();
        // A missing session header ends the call with only a message set; no code is assigned on
        // this path.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // For session id "abc" the lookup key is "abcmemberCode". A null result means the session
        // is unknown or has expired in Redis.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Filter conditions are combined with AND: valid flag true, module code M006, the caller's
        // brand id and module type "2".
        AppletResourcesPOExample appletResourcesPOExample = new AppletResourcesPOExample();
        //查询有效的
        appletResourcesPOExample.createCriteria()
                .andValidEqualTo(true)
                .andModularCodeEqualTo("M006")
                .andSysBrandIdEqualTo(couponRecordVO.getBrandId())
                .andModularTypeEqualTo("2");
        List<AppletResourcesPO> resourcesPOS = appletResourcesPOMapper.selectByExample(appletResourcesPOExample);
        // The rows are changed in place, so the list placed in the response already carries the
        // full URLs.
        for (AppletResourcesPO appletResourcesPO : resourcesPOS) {
            appletResourcesPO.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPO.getModularContent()));
        }
        responseData.setCode(0);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(resourcesPOS);
        return responseData;
    }

    /**
     * 积分商城可兑换优惠券列表接口
     * @param couponRecordVO
     * @param request
     * @return
     */
    @RequestMapping("/integrationShopGetall")
    public ResponseData integrationShopGetall(CouponRecordVO couponRecordVO, HttpServletRequest request ) {
        // Builds the member-specific coupon list. It requires a session, a brand id and the
        // canConvertCoupon flag, adds store, config, level, points and open id to the VO, and then
        // returns the RPC response unchanged.
        logger.info("IntegrationShopController#integrationShopGetall#134# couponRecordVO:{}" , JSON.toJSONString(couponRecordVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Unlike some later handlers, only null is rejected here; an empty string stored in Redis
        // passes through as the member code.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("integrationShopGetall memberCode:{}" , memberCode);
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Brand id is checked before the config lookup below, which calls intValue() on it and
        // would otherwise throw.
        if (couponRecordVO.getBrandId() == null) {
            responseData.setMessage("品牌为 null");
            responseData.setCode(100);
            return responseData;
        }
        // canConvertCoupon must be present because it is unboxed below to decide whether the
        // brand's hiddenGoods setting applies.
        if (couponRecordVO.getCanConvertCoupon() == null) {
            responseData.setMessage("查询勾选框为null");
            responseData.setCode(100);
            return responseData;
        }
        // The open-id key puts the prefix before the session id ("getOpenId" + "abc"), the reverse
        // of the member-code key. A missing entry leaves openId null on the VO.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        couponRecordVO.setMemberCode(memberCode);
        Long serviceStoreId;
        // The open-card store lookup only decides whether the member has a store. When it returns
        // data, the id stored on the VO comes from a second call, getServiceStoreId. Without an
        // open-card store the VO gets 0L.
        if (wxAppletApiService.getOpenCardStoreId(memberCode).getData() == null) {
            serviceStoreId = 0L;
        } else {
            serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();
        }
        //查询配置是否隐藏商品
        try {
            ResponseData config = integrationShopService.getConfig(couponRecordVO.getBrandId().intValue());
            Object data = config.getData();
            JSONObject json = (JSONObject) JSON.toJSON(data);
            logger.info("IntegrationShopController#integrationShopGetall#169# configMap:{}", json);
            if (!couponRecordVO.getCanConvertCoupon()) {
                logger.info("hiddenGoods:{}", json.getBoolean("hiddenGoods"));
                couponRecordVO.setHiddenGoods(json.getBoolean("hiddenGoods"));
            }
        } catch (Exception e) {
            logger.info("IntegrationShopController#integrationShopGetall#157 Exception :{},:{}", e.getMessage(), e);
        }
        couponRecordVO.setOpenCardStoreId(serviceStoreId);
        // The card record supplies both the points balance and the level. Without it the request
        // fails with the generic FAILED code and message.
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        if (data == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        Integer integral = data.getCountIntegral();
        logger.info("integrationShopGetall memberCode:{},memberResp:{}" , memberCode, JSONObject.toJSONString(modelResponseData));
        // A null points balance leaves any countIntegral already bound from the request in place
        // instead of clearing it.
        if (integral != null) {
            couponRecordVO.setCountIntegral(integral);
        }
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setOpenId(openId);
        logger.info("入参====" + JSON.toJSON(couponRecordVO));
        // The fully enriched VO goes to the marketing service, and its response, including a
        // non-zero code, is returned without changes.
        ResponseData<CouponIntegralExchangeBO> convernCouponLists = taskServiceForWXRpc.getConvernCouponLists(couponRecordVO);
        logger.info("integrationShopGetall convernCouponLists:{}" , JSON.toJSONString(convernCouponLists));
        return convernCouponLists;
    }

    /**
     * GET variant of the coupon list. Brand and company come from required headers and paging and
     * filters from query parameters. After the same enrichment as integrationShopGetall, it
     * normalises applicable brand codes and drops exchanges flagged as not to be displayed. Any
     * exception anywhere in the body produces a response carrying the exception message.
     */
    @GetMapping("/getExchangeCoupon")
    public ResponseData getExchangeCoupon(@RequestHeader("sysBrandId") Long brandId,
                                          @RequestHeader("sysCompanyId") Long companyId,
                                          @RequestParam(value = "pageNumber",required = false) Integer pageNumber,
                                          @RequestParam(value = "pageSize",required = false) Integer pageSize,
                                          @RequestParam(value = "canConvertCoupon", required = false) Boolean canConvertCoupon,
                                          @RequestParam(value = "hotGoods", required = false) Boolean hotGoods,
                                          @RequestParam(value = "getTarget", required = false) Integer getTarget,
                                          @RequestParam(value = "exchangePriceType",required = false) Integer exchangePriceType,
                                          HttpServletRequest request){
        ResponseData responseData = new ResponseData();
        try{
            // The VO is built only from explicit parameters; no form binding happens here, so
            // fields not copied stay null.
            CouponRecordVO couponRecordVO = new CouponRecordVO();
            couponRecordVO.setPageNumber(pageNumber);
            couponRecordVO.setPageSize(pageSize);
            couponRecordVO.setBrandId(brandId);
            couponRecordVO.setCanConvertCoupon(canConvertCoupon);
            couponRecordVO.setHotGoods(hotGoods);
            couponRecordVO.setExchangePriceType(exchangePriceType);
            couponRecordVO.setSysCompanyId(companyId);
            logger.info("IntegrationShopController#getExchangeCoupon#couponRecordVO:{}",JSON.toJSONString(couponRecordVO));
            String quatatecSessionId = request.getHeader("quatatecSessionId");
            if (quatatecSessionId == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            // The open id is read before the member-code check. It is only used once that check
            // passes.
            String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
            logger.info("integrationShopGetall memberCode:{}" , memberCode);
            if (memberCode == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            // Brand id is not rechecked here: it comes from a required header, so Spring rejects
            // the request before this point if it is missing.
            if (couponRecordVO.getCanConvertCoupon() == null) {
                responseData.setMessage("查询勾选框为null");
                responseData.setCode(100);
                return responseData;
            }
            couponRecordVO.setMemberCode(memberCode);
            Long serviceStoreId;
            if (wxAppletApiService.getOpenCardStoreId(memberCode).getData() == null) {
                serviceStoreId = 0L;
            } else {
                serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();
            }
            //查询配置是否隐藏商品
            try {
                // Same hiddenGoods rule as integrationShopGetall: the brand config applies only
                // when canConvertCoupon is false, and any error in reading it is logged and
                // skipped.
                ResponseData config = integrationShopService.getConfig(couponRecordVO.getBrandId().intValue());
                Object data = config.getData();
                JSONObject json = (JSONObject) JSON.toJSON(data);
                logger.info("IntegrationShopController#integrationShopGetall#169# configMap:{}", json);
                if (!couponRecordVO.getCanConvertCoupon()) {
                    logger.info("hiddenGoods:{}", json.getBoolean("hiddenGoods"));
                    couponRecordVO.setHiddenGoods(json.getBoolean("hiddenGoods"));
                }
            } catch (Exception e) {
                logger.info("IntegrationShopController#integrationShopGetall#157 Exception :{},:{}", e.getMessage(), e);
            }
            couponRecordVO.setOpenCardStoreId(serviceStoreId);
            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
            MemberCardLevelModel data = modelResponseData.getData();
            if (data == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
            Integer integral = data.getCountIntegral();
            logger.info("integrationShopGetall memberCode:{},memberResp:{}" , memberCode, JSONObject.toJSONString(modelResponseData));
            if (integral != null) {
                couponRecordVO.setCountIntegral(integral);
            }
            couponRecordVO.setMbrLevelId(data.getLevelId());
            couponRecordVO.setOpenId(openId);
            logger.info("入参222222222====" + JSON.toJSON(couponRecordVO));
            // The RPC response object is kept and changed in place by the steps below, then
            // returned.
            ResponseData<CouponIntegralExchangeBO> convernCouponLists = taskServiceForWXRpc.getConvernCouponLists(couponRecordVO);
            logger.info("integrationShopGetall convernCouponLists:{}" , JSON.toJSONString(convernCouponLists));

            //格式化适用品牌code
            try {
                // Applicable brand codes are formatted inside the response in place. A failure is
                // logged, and the unformatted response still goes through the filtering below.
                CouponUtils.mergeCouponListsApplicableBrandCodes(convernCouponLists);
                log.info("格式化后数据:{}", JSON.toJSONString(convernCouponLists));
            } catch (Exception e) {
                log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]", e.getMessage(), e);
            }

            // A failed RPC result is passed back as-is, before any access to its page data.
            if(convernCouponLists.getCode() != 0){
                return convernCouponLists;
            }
            CouponIntegralExchangeBO exchangeBO = convernCouponLists.getData();
            PageInfo<MktCouponIntegralExchangeVO> pageInfo = exchangeBO.getPageInfo();
            // With no page or an empty page, there is nothing to filter.
            if(pageInfo == null || CollectionUtils.isEmpty(pageInfo.getList())){
                return convernCouponLists;
            }

            // Fetches the ids of coupon-type activity goods marked as hidden. If this lookup fails
            // or returns nothing, the list is returned unfiltered rather than treated as an error.
            Result<List<Long>> notDisplayGoodsResult =  integralActivityRpcService.queryNotDisplayGoods(IntegralActivityGoodsTypeEnum.CONPON);
            log.info("IntegrationShopController.getExchangeCoupon notDisplayGoodsResult:{}", notDisplayGoodsResult);
            if(!notDisplayGoodsResult.isSuccess() || CollectionUtils.isEmpty(notDisplayGoodsResult.getData())){
                return convernCouponLists;
            }

            List<Long> notDisplayGoods = notDisplayGoodsResult.getData();
            List<MktCouponIntegralExchangeVO> list = pageInfo.getList();
            //将不展示的活动过滤
            list = list.stream().filter(exchange -> !notDisplayGoods.contains(exchange.getExchangeId())).collect(Collectors.toList());
            // Must run before setList: pageInfo.getList() here is still the unfiltered page.
            // Example: total 25, page of 10, 3 hidden, filtered 7, so the new total is 25 - (10 -
            // 7) = 22. Only removals from the current page are subtracted.
            pageInfo.setTotal(pageInfo.getTotal() - (pageInfo.getList().size() - list.size()));
            pageInfo.setList(list);

            return convernCouponLists;
        }catch (Exception e){
            // The catch covers the session checks, RPC calls and filtering alike; the response
            // carries the exception's message and no code is set.
            log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]",e.getMessage(),e);
            responseData.setMessage(e.getMessage());
            return responseData;
        }

    }
    private ResponseData<CouponIntegralExchangeBO> filterMasterCouponList(Long companyId, ResponseData<CouponIntegralExchangeBO> convernCouponLists, Integer pageNumber, Integer pageSize) {
        //通过公司ID获取主卡品牌ID
        ResponseData<SysBrandPo> brandPoResponseData = brandServiceRpc.getMastCardBrandByCompanyId(companyId);
        SysBrandPo brandPo = brandPoResponseData.getData();
        if (StringUtils.isEmpty(brandPo)) {
            throw new CustomException("暂无数据004！");
        }
        //取出主卡品牌ID
        Long sysBrandId = brandPo.getSysBrandId();
        //获取积分兑换优惠集合
        CouponIntegralExchangeBO data = convernCouponLists.getData();
        if (StringUtils.isEmpty(data)) {
            throw new CustomException("暂无数据001！");
        }
        PageInfo<MktCouponIntegralExchangeVO> pageInfo = data.getPageInfo();
        if (StringUtils.isEmpty(pageInfo)) {
            throw new CustomException("暂无数据002！");
        }
        List<MktCouponIntegralExchangeVO> list = pageInfo.getList();
        if (CollectionUtils.isEmpty(list)) {
            throw new CustomException("暂无数据003！");
        }
        List<MktCouponIntegralExchangeVO> integralExchangeArrayList = new ArrayList<>();
        list.forEach(vo -> {
            //获取优惠集合品牌ID
            Long sysBrandId1 = vo.getSysBrandId();
            //如果主卡品牌ID 与 优惠品牌ID不同则添加
            if (!sysBrandId.equals(sysBrandId1)) {
                integralExchangeArrayList.add(vo);
            }
        });
        log.info("过滤后劵：{}",JSON.toJSONString(integralExchangeArrayList));
        PageInfo<MktCouponIntegralExchangeVO> info = PageUtils.getPageInfo(pageNumber, pageSize, integralExchangeArrayList);
        data.setPageInfo(info);
        convernCouponLists.setData(data);
        return convernCouponLists;
    }

    @PostMapping("/updateIntegralConfig")
    public void updateIntegralConfig(@RequestBody JSONObject json) {
        logger.info("IntegrationShopController#getExchangeCoupon#updateVO:{}", JSON.toJSONString(json));
        Map<String, Object> map = new HashMap<>();
        // A direct cast: a JSON boolean arrives as Boolean, and an absent key yields null, which
        // is stored as null.
        Boolean customerService = (Boolean) json.get("customerService");
        Boolean refundSingle = (Boolean) json.get("refundSingle");
        // Boolean.TRUE.equals treats null as false, so the condition list is stored only when
        // refundSingle is explicitly true.
        if (Boolean.TRUE.equals(refundSingle)){
            map.put("refundSingleConditionList", json.get("refundSingleConditionList"));
        }
        map.put("awaitOrderCancel", json.get("awaitOrderCancel"));
        map.put("customerService", customerService);
        map.put("refundSingle", refundSingle);
        // These four values are stored as strings through getString, so a JSON number or boolean
        // is stored in its string form.
        map.put("integralRule", json.getString("integralRule"));
        map.put("isDeliverCheck", json.getString("isDeliverCheck"));
        map.put("deliverAuditorMark", json.getString("deliverAuditorMark"));
        map.put("isWholeStore", json.getString("isWholeStore"));
        // getBooleanValue returns false for a missing key, so an omitted flag is saved as false
        // rather than left out.
        map.put("hiddenGoods", json.getBooleanValue("hiddenGoods"));
        map.put("showCoupon", json.getBooleanValue("showCoupon"));
        map.put("showCouponInGoods", json.getBooleanValue("showCouponInGoods"));
        // getIntValue turns a missing isTimedCancelOrder into 0.
        map.put("isTimedCancelOrder", json.getIntValue("isTimedCancelOrder"));
        map.put("selfPickTimeJudge", json.getBooleanValue("selfPickTimeJudge"));
        // The map is stored under the merchantId from the body. getInteger yields null when that
        // key is absent.
        integrationShopService.setIntegralConfig2Redis(map, json.getInteger("merchantId"));
    }

    /**
     * 积分兑换券
     *
     * @param couponRecordVO
     * @param request
     * @return
     */
    @RequestMapping(value = "/integrationShopStallInfo", method = RequestMethod.POST)
    public ResponseData integrationShopStallInfo(HttpServletRequest request, CouponRecordVO couponRecordVO) {
        // Exchanges points for a coupon. It resolves the member, loads the exchange rule through
        // getCouponAndPrice, and, if the rule belongs to a club, joins the member to that club and
        // checks the club level. Only then does it validate brand, rule id and quantity and call
        // doConvernCoupon. Any exception is logged with the member code and answered with code 1.
        logger.info("integrationShopStallInfo#couponRecordVO:{}", JSON.toJSONString(couponRecordVO));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Both Redis reads happen before the try block so that the catch block can include
        // memberCode in its log line.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);

        try {

            // StringUtils.isEmpty rejects both a null and an empty member code here.
            if (StringUtils.isEmpty(memberCode)){
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            logger.info("积分兑换券的redis获取memberCode:{}" , memberCode);

            Long serviceStoreId;
            // Without a service store the VO gets 0L; otherwise getServiceStoreId is queried again
            // for the value.
            if (wxAppletApiService.getServiceStoreId(memberCode).getData() == null) {
                serviceStoreId = 0L;
            } else {
                serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();
            }
            MemberInfoModel memberInfoModelSearch = new MemberInfoModel();
            memberInfoModelSearch.setMemberCode(memberCode);
            // Points and level come from the full member model here, not from the card record used
            // by the list handlers. A null model raises an exception on the next lines, which the
            // catch turns into code 1.
            ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
            logger.info("积分兑换券获取crm的memberCode:{},用户信息:{}", memberCode, JSON.toJSON(modelResponseData));
            MemberInfoModel masterMemberInfo = modelResponseData.getData();
            Integer integral = masterMemberInfo.getCountIntegral();
            if (integral != null) {
                couponRecordVO.setCountIntegral(integral);
            }
            couponRecordVO.setMbrLevelId(masterMemberInfo.getLevelId());
            couponRecordVO.setOpenCardStoreId(serviceStoreId);
            couponRecordVO.setMemberCode(memberCode);
            couponRecordVO.setOpenId(openId);
            // The rule lookup runs before exchangeId is validated below. A missing rule or missing
            // data surfaces as an exception and the code-1 response.
            CouponIntegralExchangeVO couponIntegralExchangeVO = taskServiceForWXRpc.getCouponAndPrice(couponRecordVO).getData();
            MktCouponIntegralExchangePOWithBLOBs mktCouponIntegralExchangePOWithBLOBs = couponIntegralExchangeVO.getMktCouponIntegralExchangePOWithBLOBs();
            String clubId = mktCouponIntegralExchangePOWithBLOBs.getClubId();
            // A non-empty clubId ties the rule to a club. The member is joined first, and the
            // level check uses the club-side member, not the master record.
            if (!StringUtils.isEmpty(clubId)) {
                Boolean mbrLevelStatus = mktCouponIntegralExchangePOWithBLOBs.getMbrLevelStatus();
                // Long.valueOf throws NumberFormatException for a non-numeric clubId; that also
                // ends in the code-1 response.
                MemberInfoModel memberInfoModelClub = vgLoginService.simpleJoinClub(request, masterMemberInfo, Long.valueOf(clubId));
                if(memberInfoModelClub == null){
                    responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
                // mbrLevelStatus is unboxed, so a null value raises an exception and the code-1
                // response.
                if (mbrLevelStatus) {
                    // Example: mbrLevelIds "3,5,8" and club level 5 gives "5", which is in the
                    // list, so the exchange continues. Level 4 is rejected with the business
                    // not-allowed code. split does not trim, so "3, 5" produces " 5", which never
                    // matches.
                    List<String> mbrLevelIds = Arrays.asList(mktCouponIntegralExchangePOWithBLOBs.getMbrLevelIds().split(","));
                    if (!mbrLevelIds.contains(memberInfoModelClub.getLevelId().toString())) {
                        responseData.setMessage(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getMessage());
                        responseData.setCode(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getCode());
                        return responseData;
                    }
                }
            }
            // These three checks come after the club join. A request that fails them may already
            // have joined the member to the club.
            if (couponRecordVO.getBrandId() == null) {
                responseData.setMessage("品牌为 null");
                responseData.setCode(100);
                return responseData;
            }
            if (couponRecordVO.getExchangeId() == null) {
                responseData.setMessage("规则 id 为空");
                responseData.setCode(100);
                return responseData;
            }
            if (couponRecordVO.getExchangeNum() == null) {
                responseData.setMessage("兑换数 为空");
                responseData.setCode(100);
                return responseData;
            }

            logger.info("积分兑换券入参====" + JSON.toJSON(couponRecordVO.toString()));
            // The exchange itself is performed remotely, and its response is returned unchanged.
            return taskServiceForWXRpc.doConvernCoupon(couponRecordVO);


        } catch (Exception e) {
            logger.error(memberCode +":"+e.getMessage(), e);
            responseData.setMessage("操作异常");
            responseData.setCode(1);
            return responseData;
        }

    }

    @RequestMapping(value = "/getTmallNick", method = RequestMethod.POST)
    ResponseData<String> getTmallNick(CouponRecordVO couponRecordVO, HttpServletRequest request) {
        logger.info("enter IntegrationShopController getTmallNick method! ");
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
        if (couponRecordVO.getBrandId() == null) {
            responseData.setMessage("品牌为 null");
            responseData.setCode(100);
            return responseData;
        }
        if (couponRecordVO.getExchangeId() == null) {
            responseData.setMessage("规则 id 为空");
            responseData.setCode(100);
            return responseData;
        }
        if (couponRecordVO.getExchangeNum() == null) {
            responseData.setMessage("兑换数 为空");
            responseData.setCode(100);
            return responseData;
        }
        Long openCardStoreId;
        // Unlike the list handlers, the id stored here is the open-card store id itself, with 0L
        // when there is none.
        if (wxAppletApiService.getOpenCardStoreId(memberCode).getData() == null) {
            openCardStoreId = 0L;
        } else {
            openCardStoreId = wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        }
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        // A missing card record fails the request before the remote call is made.
        if (data == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        Integer integral = data.getCountIntegral();
        if (integral != null) {
            couponRecordVO.setCountIntegral(integral);
        }
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setOpenCardStoreId(openCardStoreId);
        couponRecordVO.setMemberCode(memberCode);


        logger.info("校验入参====" + JSON.toJSON(couponRecordVO.toString()));

        return couponAuthTmallServiceFeign.getTmallNick(couponRecordVO);

    }




    /**
     *积分商城积分兑换劵老接口
     * @param request
     * @param couponRecordVO
     * @return
     */
    @RequestMapping(value = "/integrationShopGetOld", method = RequestMethod.POST)
    public ResponseData integrationShopGetOld(HttpServletRequest request, CouponRecordVO couponRecordVO) {
        // Older coupon-list endpoint. It needs a brand id but sends only the member code and level
        // to getConvernConpouByMember; no store, points or open id are added.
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
        if (couponRecordVO.getBrandId() == null) {
            responseData.setMessage("品牌为 null");
            responseData.setCode(100);
            return responseData;
        }
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        if (data == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setMemberCode(memberCode);


        logger.info("入参====" + JSON.toJSON(couponRecordVO.toString()));

        return taskServiceForWXRpc.getConvernConpouByMember(couponRecordVO);

    }

    /**
     * 积分商城根据规则id获取费用
     *
     * @param request
     * @param couponRecordVO
     * @return
     */
    @RequestMapping(value = "/getCouponAndPrice", method = RequestMethod.POST)
    public ResponseData getCouponAndPrice(HttpServletRequest request, CouponRecordVO couponRecordVO) {
        // Prices one exchange rule for the member. It resolves club names, promoting a sub-club to
        // its parent brand and mapping the level list to that parent. It removes the raw exchange
        // entity and normalises the applicable brand codes of either the gift bag's coupons or the
        // single coupon, all in place in the RPC response.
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
        // The open id is read only after the member-code check. It may be null and is sent that
        // way.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        if (data == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }

        couponRecordVO.setMemberCode(memberCode);
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setOpenId(openId);

        logger.info("入参====" + JSON.toJSON(couponRecordVO.toString()));


        ResponseData<CouponIntegralExchangeVO> couponAndPrice = taskServiceForWXRpc.getCouponAndPrice(couponRecordVO);
        CouponIntegralExchangeVO priceData = couponAndPrice.getData();
        // Spring's StringUtils.isEmpty(Object) is true only for null or "". For this VO it is a
        // null check, and a null data field returns the RPC response untouched.
        if (StringUtils.isEmpty(priceData)) {
            log.info("priceData=======null");
            return couponAndPrice;
        }
        Long twCLubBrandId = null;
        // A club id is treated as a brand id. If that brand exists, its name is shown and its
        // parentId becomes the candidate parent brand; a null parentId leaves the club as it is.
        if (!StringUtils.isEmpty(priceData.getExchangeClubId())) {
            SysBrandPo sysBrandPo = brandService.getBrandById(Long.valueOf(priceData.getExchangeClubId()));
            if (sysBrandPo != null) {
                twCLubBrandId = sysBrandPo.getParentId();
                priceData.setExchangeClubName(sysBrandPo.getBrandName());
            }
        }
        // When a parent brand exists, the club id and name are replaced by the parent's. Any level
        // list is converted by transformTwLevel to that parent's levels.
        if (twCLubBrandId != null) {
            SysBrandPo twSysBrandPo = brandService.getBrandById(twCLubBrandId);
            priceData.setExchangeClubId(twCLubBrandId.toString());
            priceData.setExchangeClubName(twSysBrandPo.getBrandName());
            List<MbrLevelModel> mbrLevelModelList = priceData.getMbrLevelModelList();
            if (!CollectionUtils.isEmpty(mbrLevelModelList)) {
                List<MbrLevelModel> transformTwLevel = integrationShopService.transformTwLevel(twCLubBrandId, mbrLevelModelList);
                priceData.setMbrLevelModelList(transformTwLevel);
            }
        }
        //剔除核心数据返回
        priceData.setMktCouponIntegralExchangePOWithBLOBs(null);
        MktGiftBagVO giftBagVO = priceData.getGiftBagVO();
        //判断显示 礼包 和 单券适用品牌
        if (!StringUtils.isEmpty(giftBagVO)) {
            log.info("劵包转化显示");
            List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = giftBagVO.getCouponDefinitionPOList();
            CouponDefinitionPO couponDefinition2 = new CouponDefinitionPO();
            // Each coupon's converted codes are appended with a trailing comma. If the conversions
            // give "a" and "b,c", the builder holds "a,b,c,". That combined string is converted
            // once more on a fresh CouponDefinitionPO, which becomes the displayed coupon. An
            // empty bag sets nothing.
            StringBuilder listCodeBuilder = new StringBuilder();
            if (!CollectionUtils.isEmpty(couponDefinitionPOList)) {
                for (CouponDefinitionPOWithBLOBs coupon : couponDefinitionPOList) {
                    CouponUtils.convertApplicableBrandCodes(coupon,2);
                    listCodeBuilder.append(coupon.getApplicableBrandCodes());
                    listCodeBuilder.append(",");
                }
                if (!StringUtils.isEmpty(listCodeBuilder)) {
                    couponDefinition2.setApplicableBrandCodes(listCodeBuilder.toString());
                    CouponUtils.convertApplicableBrandCodes(couponDefinition2,2);
                    priceData.setCouponDefinitionPO(couponDefinition2);
                }
            }
        } else {
            log.info("劵转化显示");
            // With no gift bag, only the existing coupon definition is normalised, in place.
            CouponDefinitionPO couponDefinitionPo = priceData.getCouponDefinitionPO();
            if (!StringUtils.isEmpty(couponDefinitionPo)) {
                CouponUtils.convertApplicableBrandCodes(couponDefinitionPo,2);
            }
        }
        return couponAndPrice;

    }


    @Deprecated
    @RequestMapping(value = "/shopHomePage", method = RequestMethod.POST)
    public ResponseData shopHomePage(String sysBrandId, HttpServletRequest request) {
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

        return integrationShopService.shopHomePage(sysBrandId, memberCode);
    }


    /**
     * 秒杀活动配置列表
     *
     * @param request
     * @return
     */
    @Deprecated
    @RequestMapping(value = "/querySecKillActivityConfigList", method = RequestMethod.POST)
    public ResponseData querySecKillActivityConfigList(HttpServletRequest request) {
        // Deprecated. The session only gates access: the service call takes no arguments, so the
        // result does not depend on the member.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            // This missing-member path uses ResponseUtils.getFailedData, not the -100 code used
            // elsewhere.
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        log.info("querySecKillActivityConfigList begin");
        return integrationShopService.querySecKillActivityConfigList();
    }

    /**
     * 获取积分商城首页轮播图, 活动入口
     *
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/shopHomePage/rotationChartAndClass", method = RequestMethod.GET)
    public ResponseData<ShopHomePageVo> getHomePageRotationChart(@RequestHeader(value = "sysCompanyId") Long sysCompanyId,
                                                                 @RequestParam String sysBrandId
            , HttpServletRequest request) {
        // Returns carousel and activity entries for the brand in the required query parameter and
        // the company in the required header. Both session failures go through
        // ResponseUtils.getFailedData.
        logger.info("IntegrationShopController#getHomePageRotationChart#sysBrandId:{}==========:sysCompanyId{}", sysBrandId, sysCompanyId);
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        return integrationShopService.getHomePageRotationChart(sysBrandId, sysCompanyId, memberCode);
    }

    /**
     * 获取商城首页弹窗广告图
     * @param sysCompanyId
     * @param sysBrandId
     * @param request
     * @return
     */
    @RequestMapping(value = "/shopHomePage/alertImages", method = RequestMethod.GET)
    public Result<List<ActivityImgQueryResponseVO>> getHomePagealertImages(@RequestHeader(value = "sysCompanyId") Long sysCompanyId,
                                                                 @RequestParam String sysBrandId
            , HttpServletRequest request) {
        // Returns the brand's pop-up advert images wrapped in Result, not ResponseData. Session
        // failures use Result.failure, and the service list is wrapped by Result.success.
        logger.info("IntegrationShopController#getHomePagealertImages#sysBrandId:{}==========:sysCompanyId{}", sysBrandId, sysCompanyId);
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return Result.failure("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return Result.failure("系统升级中，请稍后再试");
        }
        return Result.success(integrationShopService.queryActivityAlertImages(sysBrandId, memberCode));
    }

    /**
     * 获取首页-热门商品
     *
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/shopHomePage/getHomePageHotCommodity", method = RequestMethod.GET)
    public ResponseData<JSONObject> getHomePageHotCommodity(@RequestParam(value = "sysBrandId") Long sysBrandId
            , @RequestParam(value = "pageSize") Integer pageSize
            , @RequestParam(value = "pageIndex") Integer pageIndex, HttpServletRequest request) {
        // The request VO is built before the session check. The member code is added only after it
        // resolves, so the service always receives a member code.
        IntegralShopGetHomePageHotCommodityRequestVO requestVO = IntegralShopGetHomePageHotCommodityRequestVO.builder().sysBrandId(sysBrandId).pageIndex(pageIndex).pageSize(pageSize).build();
        logger.info("IntegrationShopController#getHomePageRotationChart#requestVO:{}", JSON.toJSON(requestVO));
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        requestVO.setMemberCode(memberCode);
        return integrationShopService.getHomePageHotCommodity(requestVO);
    }

    /**
     * 获取首页-可用积分和可用余额
     *
     * @param sysBrandId
     * @return
     */
    @RequestMapping(value = "/shopHomePage/getHomePageMemberInfo", method = RequestMethod.GET)
    public ResponseData<ShopHomePageVo> getHomePageMemberInfo(HttpServletRequest request, @RequestParam(value = "sysBrandId") Long sysBrandId) {
        // Returns the member's usable points and balance for the brand. All three inputs (session,
        // member, brand) are required to reach the service.
        logger.info("IntegrationShopController#getHomePageMemberInfo#sysBrandId:{} ", sysBrandId);
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        return integrationShopService.getHomePageMemberInfo(memberCode, sysBrandId);
    }


    /**
     * 全部商品展示
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/fullMerchandiseDisplay", method = RequestMethod.POST)
    public ResponseData fullMerchandiseDisplay(AllMerchandiseVo allMerchandiseVo, HttpServletRequest request) {
        // The member code from the session replaces any memberCode bound from the request, so
        // callers cannot list goods as another member.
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
        allMerchandiseVo.setMemberCode(memberCode);
        return integrationShopService.fullMerchandiseDisplay(allMerchandiseVo);


    }

    /**
     * 商品详情接口
     *
     * @param request
     * @param hostId
     * @return
     */
    @RequestMapping(value = "/commodityDetails", method = RequestMethod.POST)
    public ResponseData commodityDetails(String hostId, HttpServletRequest request) {
        // The session only gates access. The goods id alone is passed on, so the details returned
        // do not depend on the member.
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
        return integrationShopService.commodityDetails(hostId);


    }

    /**
     * 分类商品
     *
     * @param request
     * @param classifiedGoodsVo
     * @return
     */
    @RequestMapping(value = "/classifiedGoods", method = RequestMethod.POST)
    public ResponseData classifiedGoods(@RequestHeader(value = "sysCompanyId") Long sysCompanyId,
                                        classifiedGoodsVo classifiedGoodsVo, HttpServletRequest request) {
        // The company id comes from the required header and overwrites the VO's field. The member
        // code is checked but not passed on.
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
        classifiedGoodsVo.setSysCompanyId(sysCompanyId);
        return integrationShopService.classifiedGoods(classifiedGoodsVo);

    }

    /**
     * 分类商品尾页
     *
     * @param allMerchandiseVo
     * @return
     */
    @RequestMapping(value = "/tailForClassifiedGoods", method = RequestMethod.POST)
    public ResponseData tailForClassifiedGoods(AllMerchandiseVo allMerchandiseVo, HttpServletRequest request) {
        // Same shape as fullMerchandiseDisplay: the session's member code is forced onto the VO
        // before delegation.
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
        allMerchandiseVo.setMemberCode(memberCode);
        return integrationShopService.tailForClassifiedGoods(allMerchandiseVo);
    }

    /**
     * 查询活动主题商品
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/activitySubjectGoods", method = RequestMethod.GET)
    public ResponseData activitySubjectGoods(AllMerchandiseVo allMerchandiseVo, HttpServletRequest request) {
        // GET handler binding query parameters into the VO. The member code from the session
        // overrides any value sent in.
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
        allMerchandiseVo.setMemberCode(memberCode);
        return integrationShopService.activitySubjectGoods(allMerchandiseVo);
    }


    /**
     * 积分商城运费计算
     *
     * @param integralOrderFeightVO
     * @return
     */
    @PostMapping("/getFeight")
    public ResponseData getFeight(@RequestBody IntegralOrderFeightVO integralOrderFeightVO) {
        // Freight calculation from a JSON body with no session check. The empty ResponseData
        // created first is replaced by the service result.
        ResponseData responseData = new ResponseData();
        logger.info("IntegrationShopController_getFeight:{}" , JSON.toJSONString(integralOrderFeightVO));
        responseData = integrationShopService.getFeight(integralOrderFeightVO);
        return responseData;
    }

    @RequestMapping(value = "/queryOfflineMemberInfo", method = RequestMethod.POST)
    public ResponseData<MemberInfoModel> queryOfflineMemberInfo(@RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam(value = "brandId") Long brandId, @RequestParam("memberCode") String memberCode) {
        logger.info("IntegrationShopController#brandId:{},memberCode:{}" , brandId, memberCode);
        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.queryOfflineMemberInfo(sysCompanyId, brandId, memberCode);
        logger.info("IntegrationShopController#modelResponseData:{}", JSON.toJSONString(modelResponseData));
        return modelResponseData;
    }

    /**
     * 生成订单
     *
     * @param confirmGoodsVo
     * @param request
     * @return
     */
    @RequestMapping(value = "/generateOrder", method = RequestMethod.POST)
    public ResponseData generateOrder(ConfirmGoodsVo confirmGoodsVo, HttpServletRequest request) {
        // Creates an order for the session's member. The request itself is passed on so the
        // service can read more from it, and any exception becomes code 1 with a generic message.
        logger.info("IntegrationShopController#generateOrder#confirmGoodsVo :{}" , JSONObject.toJSON(confirmGoodsVo));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Read before the try block so that the catch can log it. An empty string is rejected
        // below, as well as null.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        try {
            logger.info("generateOrder的redis获取memberCode:{}" , memberCode);
            if (StringUtils.isEmpty(memberCode)) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            // Overrides any bound member code with the session's, so an order is always placed for
            // the logged-in member.
            confirmGoodsVo.setMemberCode(memberCode);
            logger.info("积分生成订单generateOrder的memberCode:{},进入积分商城入参:{}", memberCode, JSON.toJSON(confirmGoodsVo));
            return integrationShopService.generateOrder(request, confirmGoodsVo);

        } catch (Exception e) {
            logger.error(memberCode +":"+e.getMessage(), e);
            responseData.setMessage("操作异常");
            responseData.setCode(1);
            return responseData;
        }
    }

    /**
     * 生成订单前检测标签
     * @param confirmGoodsVo
     * @param request
     * @return
     */
    @RequestMapping(value = "/generateOrderCheckLable", method = RequestMethod.POST)
    public ResponseData generateOrderCheckLable(ConfirmGoodsVo confirmGoodsVo, HttpServletRequest request) {
        // Pre-order check with the same structure as generateOrder: session gate, member code
        // forced onto the VO, and exceptions mapped to code 1.
        logger.info("IntegrationShopController#generateOrderCheckLable#confirmGoodsVo :{}" , JSONObject.toJSON(confirmGoodsVo));
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        try {
            logger.info("generateOrderCheckLable的redis获取memberCode:{}" , memberCode);
            if (StringUtils.isEmpty(memberCode)) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            confirmGoodsVo.setMemberCode(memberCode);
            logger.info("积分生成订单generateOrderCheckLable的memberCode:{},进入积分商城入参:{}", memberCode, JSON.toJSON(confirmGoodsVo));
            return integrationShopService.generateOrderCheckLable(request, confirmGoodsVo);

        } catch (Exception e) {
            logger.error(memberCode +":"+e.getMessage(), e);
            responseData.setMessage("操作异常");
            responseData.setCode(1);
            return responseData;
        }
    }

    /**
     * 提交订单库存状态接口
     *
     * @param confirmGoodsVo
     * @param request
     * @return
     */
    @RequestMapping(value = "/inventoryStatus", method = RequestMethod.POST)
    public ResponseData inventoryStatus(ConfirmGoodsVo confirmGoodsVo, String hostId, HttpServletRequest request) {
        // On a missing session this handler, unlike most, also sets the FAILED code. The member
        // code is checked but not put on the VO sent to the service.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return integrationShopService.inventoryStatus(confirmGoodsVo);


    }

    /**
     * 增加收货地址接口
     *
     * @param UserAddressPutVo
     * @param request
     * @return
     */
    @RequestMapping(value = "/increaseReceivingAddress", method = RequestMethod.POST)
    public ResponseData increaseReceivingAddress(UserAddressPutVo UserAddressPutVo, HttpServletRequest request) {
        // The member code from the session is set on the address VO, so addresses are always
        // created under the logged-in member.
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
        UserAddressPutVo.setMemberCode(memberCode);
        return integrationShopService.increaseReceivingAddress(UserAddressPutVo);


    }

    /**
     * 收货地址编辑接口
     *
     * @param UserAddressPutVo
     * @param request
     * @return
     */
    @RequestMapping(value = "/editReceivingAddress", method = RequestMethod.POST)
    public ResponseData editReceivingAddress(UserAddressPutVo UserAddressPutVo, HttpServletRequest request) {
        // Same member-code override as address creation, applied before the edit is delegated.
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
        UserAddressPutVo.setMemberCode(memberCode);
        return integrationShopService.editReceivingAddress(UserAddressPutVo);


    }

    /**
     * 删除收货地址
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/eliminateReceivingAddress", method = RequestMethod.POST)
    public ResponseData eliminateReceivingAddress(UserAddressPutVo UserAddressPutVo, HttpServletRequest request) {
        // The member code from the session goes onto the VO, and the service receives it together
        // with the address identifiers bound from the request.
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
        UserAddressPutVo.setMemberCode(memberCode);

        return integrationShopService.eliminateReceivingAddress(UserAddressPutVo);
    }

    /**
     * 取所有收货地址
     *
     * @param request
     * @return
     */

    @RequestMapping(value = "/addressuery", method = RequestMethod.POST)
    ResponseData addressuery(HttpServletRequest request) {
        // Package-private handler. Lists addresses only for the session's member; nothing from the
        // request besides the header is used.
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
        return integrationShopService.addressuery(memberCode);


    }


    /**
     * 手动签收
     *
     * @return
     */
    @RequestMapping(value = "/manualSign", method = RequestMethod.GET)
    public ResponseData manualSign(@RequestParam("orderNo") String orderNo, HttpServletRequest request) {
        // Confirms receipt of an order on the member's behalf. The service gets the member code
        // with the order number, and any exception is returned as FAILED with the exception's
        // message.
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        try {
            log.info("WxIntegralOrdersController.manualSign,orderNo:{}", orderNo);
            return integrationShopService.manualSign(orderNo, memberCode);
        } catch (Exception e) {
            log.error("WxIntegralOrdersController.manualSign,orderNo:{}", orderNo, e);
            ResponseData responseData = new ResponseData();
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }

    /**
     * 校验是否可以手动签收
     *
     * @return
     */
    @RequestMapping(value = "/checkCanManualSign", method = RequestMethod.GET)
    public ResponseData checkCanManualSign(@RequestParam("orderNo") String orderNo) {
        // No session check here: the order number alone is passed on, and exceptions become FAILED
        // with their message.
        try {
            log.info("WxIntegralOrdersController.checkCanManualSign,orderNo:{}", orderNo);
            return integrationShopService.checkCanManualSign(orderNo);
        } catch (Exception e) {
            log.error("WxIntegralOrdersController.checkCanManualSign,orderNo:{}", orderNo, e);
            ResponseData responseData = new ResponseData();
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }


    @RequestMapping(value = "/fullOrderDisplayNew", method = RequestMethod.POST)
    ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, HttpServletRequest request, Integer pageNum, Integer pageSize) {
        log.info("---------------------------" + orderStatus);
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
        return integrationShopService.fullOrderDisplay(sysCompanyId, sysBrandId, orderStatus, memberCode, pageNum, pageSize);
    }

    /**
     * 全部订单
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/fullOrderDisplay", method = RequestMethod.POST)
    ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, HttpServletRequest request) {
        // Unpaged order list for the session's member, filtered by company, brand and order
        // status.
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
        return integrationShopService.fullOrderDisplay(sysCompanyId, sysBrandId, orderStatus, memberCode);
    }


    /**
     * 全部劵订单
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/fullCouponDisplay", method = RequestMethod.POST)
    ResponseData<PageInfo<MktConvertCouponRecordBo>> fullCouponDisplay(CouponRecordVO couponRecordVO, HttpServletRequest request) {
        // Lists the member's coupon exchange records. A zero-code result is returned as-is. Any
        // other code is replaced by an empty response carrying a fixed message, with no code set,
        // so the service's own message is lost.
        ResponseData<PageInfo<MktConvertCouponRecordBo>> responseData = new ResponseData<>();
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

        couponRecordVO.setMemberCode(memberCode);

        ResponseData<PageInfo<MktConvertCouponRecordBo>> pageInfoResponseData = integrationShopService.fullCouponDisplay(couponRecordVO);
        // Unboxing getCode into an int assumes the service always sets a code.
        int code = pageInfoResponseData.getCode();
        if (code == 0) {
            return pageInfoResponseData;
        } else {
            responseData.setMessage("暂时还没有你想要的数据！");
            return responseData;
        }


    }

    /**
     * 列表页查看实体劵尾页
     *
     * @param convertCouponRecordId
     * @param request
     * @return
     */
    @RequestMapping(value = "/tailForFullCouponDisplay", method = RequestMethod.POST)
    ResponseData tailForFullCouponDisplay(Long convertCouponRecordId, HttpServletRequest request) {
        // Shows one exchange record's detail. The member code goes to the service with the record
        // id.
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

        return integrationShopService.tailForFullCouponDisplay(convertCouponRecordId, memberCode);


    }

    /**
     * 查看订单
     *
     * @param orderId
     * @param request
     * @return
     */
    @RequestMapping(value = "/viewOrder", method = RequestMethod.POST)
    ResponseData viewOrder(String orderId, HttpServletRequest request) {
        // The order id is paired with the session's member code when delegating.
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
        return integrationShopService.viewOrder(orderId, memberCode);

    }




 //获取积分兑换功能卡，文案模块卡
    @RequestMapping(value = "/integralAcquisition", method = RequestMethod.POST)
    ResponseData integralAcquisition(String sysBrandId, HttpServletRequest request) {
        // The session only gates access; the brand id is the only argument, so the cards returned
        // are the same for every member of the brand.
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


        return integrationShopService.integralAcquisition(sysBrandId);


    }

    /**
     * 积分商城到店自提，查询可以到店自提的门店
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/storeSelfMention", method = RequestMethod.POST)
    ResponseData storeSelfMention(HttpServletRequest request) {
        // Store list for in-store pickup. After the session check the service is called with no
        // arguments.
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
        return integrationShopService.storeSelfMention();
    }

    /**
     * 物流公司分组查询接口
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/logisticsCompanyGroup", method = RequestMethod.POST)
    ResponseData logisticsCompanyGroup(HttpServletRequest request) {
        // Logistics company grouping. The session gates access, and the call takes no arguments.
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
        return integrationShopService.logisticsCompanyGroup();
    }

    /**
     * 快递公司查询接口
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/displayLogistics", method = RequestMethod.POST)
    ResponseData displayLogistics(String companyCode, String num, String phone, HttpServletRequest request) {
        // Tracks a shipment by company code, tracking number and phone. The member code is checked
        // but not passed on.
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
        return integrationShopService.displayLogistics(companyCode, num, phone);

    }

    /**
     * 申请退换货——已提交，已完成退换货申请
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/applyeturnSubmission", method = RequestMethod.POST)
    ResponseData applyeturnSubmission(ReturnGoodsVo returnGoodsVo, HttpServletRequest request) {
        // Submits a return or exchange request. The session's member code is put on the VO first.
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
        returnGoodsVo.setMemberCode(memberCode);
        return integrationShopService.applyeturnSubmission(returnGoodsVo);
    }

    /**
     * 申请退换货——还未提交
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/applyeturnNotSubmitted", method = RequestMethod.POST)
    ResponseData applyeturnNotSubmitted(RefundLogisticsVo refundLogisticsVo, HttpServletRequest request) {
        // Handles a return not yet submitted. The refund logistics VO is passed on without the
        // member code.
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
        return integrationShopService.applyeturnNotSubmitted(refundLogisticsVo);
    }

    /**
     * 查看退换货须知
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/instructions", method = RequestMethod.POST)
    ResponseData instructions(String sysBrandId, HttpServletRequest request) {
        // Returns the brand's return and exchange instructions; the session is only a gate.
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
        return integrationShopService.instructions(sysBrandId);
    }

    /**
     * 获取积分商城基础配置
     *
     * @param merchantId
     * @return
     * @throws
     */
    @GetMapping("/getConfig")
    public ResponseData getConfig(String merchantId) throws IOException {
        // Returns the merchant's shop config without a session check. Both an empty merchantId and
        // a non-numeric one such as "12a" give the same -100 reply; "12" is parsed to 12 and
        // passed on.
        log.info("IntegrationShopController#getConfig获取基础配置:{}", merchantId);
        if (StringUtils.isEmpty(merchantId)) {
            ResponseData<Object> responseData = new ResponseData<>();
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        try {
            // Integer.valueOf accepts an optional sign and decimal digits only. Surrounding spaces
            // or a value beyond the int range throw NumberFormatException, which is caught below.
            Integer integer = Integer.valueOf(merchantId);
            return integrationShopService.getConfig(integer);
        } catch (NumberFormatException e) {
            ResponseData<Object> responseData = new ResponseData<>();
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
    }

    /**
     * 根据品牌ID返回对应品牌等级
     *
     * @param brandId
     * @return
     */
    @GetMapping("/getMemberLevelBySysBrandId")
    public ResponseData getMemberLevelBySysBrandId(@RequestParam("brandid") Long brandId) {
        // The query parameter is named "brandid" in lower case. The level list from the member
        // service is returned unchanged.
        logger.info("getMemberLevelBySysBrandId入参:[{}]", brandId);
        ResponseData<List<MbrLevelModel>> listResponseData = memberLevelApiService.queryAllLevelList(brandId);
        return listResponseData;
    }

    @PostMapping("getStoreListByBrandId")
    public ResponseData getStoreListByBrandId(@RequestBody SysStoreVo vo) {
        logger.info("getStoreListByBrandId入参:[{}]", JSON.toJSON(vo));
        ResponseData<PageInfo<SysStorePo>> sysStoreList = brandServiceRpc.getSysStoreList(vo);
        return sysStoreList;
    }

    /**
     * 获取vg订单列表
     *
     * @param sysBrandId
     * @return
     */
    @PostMapping("integralOrdersByPage")
    public ResponseData getIntegralOrdersByPage(int pageNum, int pageSize, Integer sysBrandId, HttpServletRequest request) {
        // pageNum and pageSize are primitive ints, so Spring cannot bind a missing value to them
        // and the request fails before this method runs. The brand id may be null.
        logger.info("integralOrdersByPage入参:pageNum[{}],pageSize[{}],sysBrandId[{}]", pageNum, pageSize, sysBrandId);
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("获取到的bizvaneSessionId --------------- = {}", quatatecSessionId);
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        logger.info("获取到的memberCode --------------- = {}", memberCode);
        logger.info("查询memberCode 的key值 --------------- = {}", quatatecSessionId + "memberCode");
        // Both null and empty member codes are rejected. The member code from the session then
        // scopes the order list.
        if (StringUtils.isEmpty(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return integrationShopService.getAllOrdersPages(pageNum, pageSize, sysBrandId, memberCode);

    }


    @GetMapping("payment")
    public ResponseData payment(Integer ordersId, HttpServletRequest request) {
        // Starts payment of an order for the session's member. A null ordersId is passed on as
        // null.
        logger.info("payment入参:ordersId[{}]", ordersId);
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("获取到的bizvaneSessionId --------------- = {}", quatatecSessionId);
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isEmpty(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        return integrationShopService.payment(ordersId, memberCode);
    }

    /**
     * 实体券支付
     * @param convertCouponRecordId
     * @param request
     * @return
     */
    @GetMapping("paymentWithCoupon")
    public ResponseData paymentWithCoupon(Integer convertCouponRecordId, HttpServletRequest request) {
        // Coupon payment receives the session id itself rather than a member code, and this
        // handler does not check that the member code resolves.
        logger.info("paymentWithCoupon入参:convertCouponRecordId[{}]", convertCouponRecordId);
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        logger.info("获取到的bizvaneSessionId --------------- = {}", quatatecSessionId);
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        return integrationShopService.paymentWithCoupon(convertCouponRecordId, quatatecSessionId);
    }

    /**
     * 实体券支付成功
     * @param convertCouponRecordId
     * @param request
     * @return
     */
    @GetMapping("payCouponSuccess")
    public ResponseData payCouponSuccess(Integer convertCouponRecordId, HttpServletRequest request) {
        // Confirms a coupon payment. The record must exist and belong to the session's member, and
        // a Redis guard key rejects a second concurrent call for the same record. The key is
        // deleted in finally, so a later call can run again.
        logger.info("payCouponSuccess入参:convertCouponRecordId[{}]", convertCouponRecordId);
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            return ResponseUtils.getFailedData("系统升级中，请稍后再试");
        }
        // The ownership check comes before the guard, so requests for someone else's record never
        // create a guard key.
        MktConvertCouponRecordPO convertCouponRecord = taskServiceForWXRpc.getConvernConpouDetail(convertCouponRecordId.longValue()).getData();
        if (convertCouponRecord == null || !memberCode.equals(convertCouponRecord.getMemberCode())) {
            return ResponseUtils.getFailedData("未找到数据");
        }
        String redisKey = "payCouponSuccess"+convertCouponRecordId;
        // setIfAbsent is the atomic part. With record 42, the first call stores
        // "payCouponSuccess42" and proceeds, and an overlapping second call gets false and the
        // repeat-request reply.
        if (!redisTemplateService.setIfAbsent(redisKey, convertCouponRecordId+"")) {
            ResponseData responseData = new ResponseData();
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请不要重复请求");
            return responseData;
        }else {
            // Rewrites the same key with an expiry so that it is removed even if the finally block
            // never runs.
            redisTemplateService.stringSetValueAndExpireTime(redisKey, convertCouponRecordId+"", 3000L);
        }

        ResponseData responseData;
        try {
            responseData = integrationShopService.payCouponSuccess(convertCouponRecordId);
        } finally {
            // The guard is released after the service call whether it returns or throws, so it
            // blocks only requests that overlap in time.
            redisTemplateService.deleteFromRedis(redisKey);
        }
        return responseData;
    }

    @PostMapping("/getIntegralClassifyQRCordUrl")
    public ResponseData getIntegralClassifyQRCordUrl(@RequestBody IntegralQRCodeRequestVO integralQRCodeRequestVO) {
        logger.info("IntegrationShopController_getIntegralClassifyQRCordUrl:{}" , JSON.toJSONString(integralQRCodeRequestVO));
        ResponseData responseData = integrationShopService.getIntegralClassifyQRCord(integralQRCodeRequestVO);
        return responseData;
    }


    @RequestMapping(value = "/getGoodsClubInfo", method = RequestMethod.POST)
    public ResponseData getGoodsClubInfo(String goodsId, HttpServletRequest request) {
        // Returns club info for a goods id; the session only gates access and the goods id is the
        // only argument.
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
        return integrationShopService.getGoodsClubInfo(goodsId);

    }
}
