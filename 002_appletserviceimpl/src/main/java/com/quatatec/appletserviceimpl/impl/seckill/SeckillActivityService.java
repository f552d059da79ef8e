/*
 * Serves the applet's seckill activity endpoints by turning request VOs into
 * SeckillActivityBaseSearchVO queries for SeckillActivityRpcService and reshaping the replies into
 * Result objects. A goods detail lookup builds a ShopStoreVo from the RPC's IntegralGoods: image
 * paths joined to the qiNiuConfig domain, club and member-level data from the brand and level
 * services, SKU and spec trees, and classifies. That ShopStoreVo is cached in Redis under a key
 * per goods id, and createOrder reads the same key, so the detail call has to come before an order
 * for that goods. Coupon list and coupon detail calls find the member through the
 * quatatecSessionId header and Redis, then query the marketing task RPC. Order creation checks
 * points against the price type, joins the goods' club, checks level eligibility, builds an
 * IntegralOrders record, submits it through the RPC and then may send a channel event.
 */
package com.quatatec.appletserviceimpl.impl.seckill;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.vo.ChildsVo;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.GoodSkuSpecDetailsVo;
import com.quatatec.appletservice.models.vo.MainSpecVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopStoreSkuVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletservice.models.vo.ShopVo;
import com.quatatec.appletservice.models.vo.seckill.SeckillActivityBaseRequestVO;
import com.quatatec.appletserviceimpl.channel.action.ChannelActionMessage;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.mappers.LocalHandwrittenMapper;
import com.quatatec.appletserviceimpl.utils.CouponUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.mktcenterservice.models.bo.CouponIntegralExchangeBO;
import com.quatatec.mktcenterservice.models.po.MktCouponIntegralExchangePO;
import com.quatatec.mktcenterservice.models.vo.CouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.vo.StoreOrderInformVO;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.dto.integral.GoodSkuSpecDTO;
import com.lanlania.fastboot.quatatec.entity.IntegralClassify;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.entity.IntegralGoodsSku;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.entity.IntegralSpec;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
import com.lanlania.fastboot.quatatec.exception.MallCommonException;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralGoodsRpcService;
import com.lanlania.fastboot.quatatec.service.seckill.SeckillActivityRpcService;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityBaseSearchVO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityCouponDTO;
import com.lanlania.fastboot.quatatec.service.seckill.vo.SeckillActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.goodsgroup.SysStoreInfoVO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service bean whose instance fields are only injected collaborators and the configured
 * order domain, so per-request data moves through method parameters and the Redis cache rather
 * than through object state.
 */
@Service
public class  SeckillActivityService {
    private static final Logger log = LoggerFactory.getLogger(SeckillActivityService.class);


    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private BrandService brandService;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private VGLoginService vgLoginService;
    @Autowired
    private IntegrationShopService integrationShopService;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private IntegralGoodsRpcService integralGoodsRpcService;
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;
    @Resource
    private LocalHandwrittenMapper localHandwrittenMapper;
    /**
     * Used for two kinds of keys: session lookups (session id + "memberCode", "getOpenId" +
     * session id) and the goods detail cache written by getGoodsDetail and read back by
     * createOrder and generateOrderWithLable.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    SeckillActivityRpcService seckillActivityRpcService;
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;
    @Autowired
    private ChannelActionMessage channelActionMessage;


    /**
     * Path appended to DOMAINNAME in generateOrderWithLable to form the URL of the
     * order-generation POST.
     */
    private static final String GENERATEORDEER = "api/wx/orders/confirmGoods"; // 生成订单 URL
    /**
     * Read from the wxStore.baseUrl property and joined to GENERATEORDEER with plain string
     * concatenation, so any separator between them has to be part of the property value.
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;//生成订单域名 URL

    /**
     * @description:获取商品列表
     */

    public Result<SeckillActivityResponseVO> getActivityGoodsList(SeckillActivityBaseRequestVO requestVO) {
        // The member record is loaded only to confirm the member exists; none of its fields are
        // used later in this method, and a missing record ends the call with a message asking the
        // user to log out and back in.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(requestVO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("SeckillActivityServiceImpl|getActivityGoodsList|singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        MemberInfoModel memberModelData = singleMemberModel.getData();
        if (memberModelData == null) {
            return Result.failure(SysResponseEnum.FAILED.getCode(), "系统已升级，请退出后重新登录");
        }
        // Any exception from the RPC part is logged and rethrown as AppletQuatatecException, so
        // callers see an exception here rather than a failure Result, unlike getGoodsDetail which
        // turns exceptions into a failure Result.
        try {
            SeckillActivityBaseSearchVO search = new SeckillActivityBaseSearchVO();
            search.setActivityCode(requestVO.getActivityCode());
            search.setPageSize(requestVO.getPageSize());
            search.setPageIndex(requestVO.getPageIndex());
            Result<SeckillActivityResponseRpcVO> result = seckillActivityRpcService.getSeckillActivityGoodsList(search);
            log.info("SeckillActivityServiceImpl|goodsList={}", JSONObject.toJSONString(result));
            SeckillActivityResponseVO response = new SeckillActivityResponseVO();
            // An unsuccessful reply or one with no data is passed on with the RPC's own code and
            // message.
            if (!result.isSuccess() || result.getData() == null) {
                return Result.failure(result.getCode(), result.getMessage());
            }
            response.setGoodsRpcVOList(result.getData().getGoodsRpcVOList());
            response.setActivityVO(result.getData().getActivityVO());
            // The RPC's total is carried into the success Result so the caller can page through
            // the goods list.
            return Result.success(response, result.getTotal());
        } catch (Exception e) {
            log.error("SeckillActivityServiceImpl|getActivityGoodsList|msg:{},exception:{}", e.getMessage(), e);
            throw new AppletQuatatecException("获取秒杀活动商品列表失败");
        }
    }

    /**
     * @description:获取商品详情
     */
    public Result<SeckillActivityResponseVO> getGoodsDetail(SeckillActivityBaseRequestVO requestVO) {
        // No member check happens here; the detail is looked up by activity code and goods id
        // alone.
        try {
            SeckillActivityBaseSearchVO search = new SeckillActivityBaseSearchVO();
            search.setActivityCode(requestVO.getActivityCode());
            // The goods id arrives as a String; a non-numeric value makes parseInt throw, which
            // the catch below turns into the generic failure Result.
            search.setGoodsId(Integer.parseInt(requestVO.getGoodsId()));
            Result<SeckillActivityResponseRpcVO> result = seckillActivityRpcService.getGoodsDetail(search);
            if (!result.isSuccess() || result.getData() == null) {
                return Result.failure(result.getCode(), result.getMessage());
            }
            // A successful reply can still carry no IntegralGoods; that case is reported as the
            // goods being off the shelf or missing rather than as an RPC failure.
            if (result.getData().getIntegralGoods() == null) {
                return Result.failure(SysResponseEnum.FAILED.getCode(), "商品已下架或不存在~");
            }
            log.info("SeckillActivityServiceImpl|goodsDetail:{}", JSON.toJSONString(result.getData()));
            // buildShopStoreVo may throw (for example a level lookup failure or a null banner path
            // string); those exceptions also end in the catch and yield the generic failure.
            ShopStoreVo shopStoreVo = buildShopStoreVo(result.getData().getIntegralGoods());
            log.info("SeckillActivityServiceImpl|shopStoreVo:{}", JSONObject.toJSONString(shopStoreVo));
            // Caches the built detail with an expiry value of 1000 * 60 * 5 = 300000. createOrder
            // and generateOrderWithLable rebuild the key from ConfirmGoodsVo.getGoodId(), so the
            // id text must match exactly: a detail cached for "12" is not found by an order for
            // "012".
            redisTemplateService.stringSetValueAndExpireTime("seckillActivity_integrationShopGoodId:" + requestVO.getGoodsId(), JSON.toJSONString(shopStoreVo), 1000 * 60 * 5L);
            SeckillActivityResponseVO response = new SeckillActivityResponseVO();
            response.setShopStoreVo(shopStoreVo);
            response.setActivityVO(result.getData().getActivityVO());
            return Result.success(response);
        } catch (Exception e) {
            log.error("SeckillActivityServiceImpl|goodsDetail|msg:{},exception:{}", e.getMessage(), e);
            return Result.failure(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        }
    }

    /**
     * @description:获取秒杀活动的兑换卷券列表
     */

    public Result<SeckillActivityCouponResponseVO> getActivityExchangeCouponList(SeckillActivityBaseRequestVO requestVO, HttpServletRequest request) {

        // Same member existence check as getActivityGoodsList; the loaded member data is not used
        // further.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(requestVO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("SeckillActivityServiceImpl|getActivityGoodsList|singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        MemberInfoModel memberModelData = singleMemberModel.getData();
        if (memberModelData == null) {
            return Result.failure(SysResponseEnum.FAILED.getCode(), "系统已升级，请退出后重新登录");
        }
        try {
            SeckillActivityBaseSearchVO search = new SeckillActivityBaseSearchVO();
            search.setActivityCode(requestVO.getActivityCode());
            search.setPageSize(requestVO.getPageSize());
            search.setPageIndex(requestVO.getPageIndex());
            Result<SeckillActivityResponseRpcVO> result = seckillActivityRpcService.getExchangeCouponsList(search);
            log.info("SeckillActivityServiceImpl|couponList={}", JSONObject.toJSONString(result));
            if (!result.isSuccess() || result.getData() == null) {
                return Result.failure(result.getCode(), result.getMessage());
            }
            SeckillActivityCouponResponseVO vo = new SeckillActivityCouponResponseVO();
            List<SecKillActivityAppletCouponDTO> response = null;
            // The marketing exchange list is fetched only when the activity actually has coupons;
            // otherwise response stays null and the returned couponDTOList is null rather than an
            // empty list.
            if (CollectionUtils.isNotEmpty(result.getData().getCoupons())) {
                // Asks for page 1 with 200 rows and both canConvertCoupon and hotGoods false, so
                // only exchanges within that first page of 200 can be matched to the activity's
                // coupons below.
                ResponseData<CouponIntegralExchangeBO> exchangeCoupon = getExchangeCoupon(requestVO.getSysBrandId(), requestVO.getSysCompanyId(),
                        1, 200, false, false, null, null, request);
                log.info("SeckillActivityService.getActivityExchangeCouponList exchangeCoupon:{}",
                        JSON.toJSONString(exchangeCoupon));
                List<MktCouponIntegralExchangeVO> list = new ArrayList<>();
                // A non-zero code from getExchangeCoupon ends the call with that message;
                // getExchangeCoupon uses codes such as -100 and 100 for missing session member and
                // missing checkbox value.
                if (exchangeCoupon.getCode() != 0) {
                    return Result.failure(exchangeCoupon.getMessage());
                }
                CouponIntegralExchangeBO data = exchangeCoupon.getData();
                PageInfo<MktCouponIntegralExchangeVO> pageInfo = data.getPageInfo();
                list = pageInfo.getList();
                // Indexes the exchanges by exchangeId for the lookups below. Collectors.toMap
                // throws IllegalStateException on a duplicate exchangeId, which reaches the catch
                // and becomes AppletQuatatecException.
                Map<Long, MktCouponIntegralExchangeVO> idMapExchange = list.stream().collect(Collectors.toMap(MktCouponIntegralExchangePO::getExchangeId, e -> e));
                List<SeckillActivityCouponDTO> coupons = result.getData().getCoupons();

                // Keeps only activity coupons whose exchange appears in the fetched page and has
                // salesStatus 1; a coupon whose exchangeId is absent from the map is dropped
                // instead of failing.
                response = coupons.stream().filter(
                        coupon -> {
                            MktCouponIntegralExchangeVO exchangeVO = idMapExchange.get(coupon.getExchangeId());
                            if(exchangeVO == null) {
                                return false;
                            }else  {
                                return  exchangeVO.getSalesStatus() == 1;
                            }
                        }
                ).map(
                        coupon -> {
                            // Each kept coupon is wrapped with both its activity data and its
                            // matching marketing exchange record, so the applet gets redeemed
                            // quantity and exchange details together.
                            SecKillActivityAppletCouponDTO dto = new SecKillActivityAppletCouponDTO();
                            dto.setExchangeId(coupon.getExchangeId());
                            dto.setSeckilllActivityCouponDTO(coupon);
                            dto.setQuantityRedeemed(coupon.getQuantityRedeemed());
                            dto.setMktCouponIntegralExchangeVO(idMapExchange.get(coupon.getExchangeId()));
                            return dto;
                        }
                ).collect(Collectors.toList());


                // When the request names one exchangeId the list is narrowed to it; for example
                // exchangeId 5 leaves only the DTO whose exchangeId equals 5, or an empty list if
                // that exchange was filtered out above.
                if (requestVO.getExchangeId() != null) {
                    response = response.stream()
                            .filter(dto -> dto.getExchangeId().equals(requestVO.getExchangeId())).collect(Collectors.toList());
                }


            }
            //兑换券为空，返回result
            vo.setCouponDTOList(response);
            // The activity info is set even when no coupons were found, so the page can still show
            // the activity itself.
            vo.setActivityVO(result.getData().getActivityVO());
            // The total comes from the activity RPC, so it counts the activity's coupons before
            // the sales-status and exchangeId filters applied above.
            return Result.success(vo, result.getTotal());
        } catch (Exception e) {
            log.error("SeckillActivityServiceImpl|getActivitycouponList|msg:{},exception:{}", e.getMessage(), e);
            throw new AppletQuatatecException("获取秒杀活动兑换券列表失败");
        }
    }

    /**
     * @description:获取单个兑换卷详情
     */
    public Result<SeckillActivityCouponResponseVO> getExchangeCouponDetail(SeckillActivityBaseRequestVO requestVO, HttpServletRequest request) {
        // Unlike the list method there is no member lookup here; the member is resolved inside
        // getCouponAndPrice from the session header instead.
        try {
            SeckillActivityBaseSearchVO search = new SeckillActivityBaseSearchVO();
            search.setActivityCode(requestVO.getActivityCode());
            search.setExchangeId(requestVO.getExchangeId());
            search.setPageSize(requestVO.getPageSize());
            search.setPageIndex(requestVO.getPageIndex());
            // Uses the RPC's coupon detail query; paging fields are passed along as given in the
            // request.
            Result<SeckillActivityResponseRpcVO> rpcResult = seckillActivityRpcService.getExchangeCouponsDetail(search);
            log.info("SeckillActivityServiceImpl|coupondetail={}", JSONObject.toJSONString(rpcResult));
            if (!rpcResult.isSuccess() || rpcResult.getData() == null) {
                return Result.failure(rpcResult.getCode(), rpcResult.getMessage());
            }
            // Only exchange id, company and brand are filled here; getCouponAndPrice adds member
            // code, level id and openId from the session before calling the task RPC.
            CouponRecordVO couponRecordVO = new CouponRecordVO();
            couponRecordVO.setExchangeId(requestVO.getExchangeId());
            couponRecordVO.setSysCompanyId(requestVO.getSysCompanyId());
            couponRecordVO.setBrandId(requestVO.getSysBrandId());
            ResponseData couponAndPrice = getCouponAndPrice(request, couponRecordVO);
            // A non-zero code from getCouponAndPrice, such as -100 when the session has no member
            // code, ends the call with its message.
            if (couponAndPrice.getCode() != 0) {
                return Result.failure(couponAndPrice.getMessage());
            }
            SeckillActivityCouponResponseVO vo = new SeckillActivityCouponResponseVO();
            SeckillActivityResponseRpcVO result = rpcResult.getData();
            // The raw ResponseData's data is cast to CouponIntegralExchangeVO, which is the type
            // getCouponAndPrice obtains from getCouponAndPriceForActivity.
            vo.setPriceData((CouponIntegralExchangeVO) couponAndPrice.getData());
            vo.setActivityVO(rpcResult.getData().getActivityVO());
            // Only the first activity coupon is returned as the detail; any further entries in the
            // RPC reply are ignored.
            if (!CollectionUtils.isEmpty(result.getCoupons())) {
                vo.setCouponDTO(result.getCoupons().get(0));
            }
            return Result.success(vo);
        } catch (Exception e) {
            log.error("SeckillActivityServiceImpl|couponsDetail|msg:{},exception:{}", e.getMessage(), e);
            return Result.failure(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        }
    }

    /**
     * @description:获取兑换卷列表
     */
    private ResponseData<CouponIntegralExchangeBO> getExchangeCoupon(Long brandId,
                                                                     Long companyId,
                                                                     Integer pageNumber,
                                                                     Integer pageSize,
                                                                     Boolean canConvertCoupon,
                                                                     Boolean hotGoods,
                                                                     Integer getTarget,
                                                                     Integer exchangePriceType,
                                                                     HttpServletRequest request) {
        // Returns early with a ResponseData holding only a message or a code, or the task RPC's
        // own reply; exceptions in the main body are caught and their message returned, so this
        // method does not throw to its caller.
        ResponseData responseData = new ResponseData();
        try {
            CouponRecordVO couponRecordVO = new CouponRecordVO();
            couponRecordVO.setPageNumber(pageNumber);
            couponRecordVO.setPageSize(pageSize);
            couponRecordVO.setBrandId(brandId);
            couponRecordVO.setCanConvertCoupon(canConvertCoupon);
            couponRecordVO.setHotGoods(hotGoods);
            couponRecordVO.setExchangePriceType(exchangePriceType);
            couponRecordVO.setSysCompanyId(companyId);
            log.info("IntegrationShopController#getExchangeCoupon#couponRecordVO:{}", JSON.toJSONString(couponRecordVO));
            // The session id header is the key into Redis; without it only a message is set and
            // the call stops.
            String quatatecSessionId = request.getHeader("quatatecSessionId");
            if (quatatecSessionId == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            // The member code is stored in Redis under the session id followed by "memberCode"; a
            // missing entry stops the call with code -100.
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            log.info("integrationShopGetall memberCode:{}", memberCode);
            if (memberCode == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }
            // canConvertCoupon decides below whether the hidden-goods setting applies, so a null
            // value stops the call with code 100.
            if (couponRecordVO.getCanConvertCoupon() == null) {
                responseData.setMessage("查询勾选框为null");
                responseData.setCode(100);
                return responseData;
            }

            couponRecordVO.setMemberCode(memberCode);
            Long serviceStoreId;
            // A member with no open-card store gets store id 0L; otherwise the service store id is
            // fetched with a second call to the applet API.
            if (wxAppletApiService.getOpenCardStoreId(memberCode).getData() == null) {
                // 未成为会员
                serviceStoreId = 0L;
            } else {
                // 已经成为会员
                serviceStoreId = wxAppletApiService.getServiceStoreId(memberCode).getData();

            }
            // 获取隐藏未兑换商品配置
            try {
                // Brand config lookup is wrapped in its own try: a null brandId or a failing
                // config call is only logged, and the query then proceeds without the hiddenGoods
                // flag.
                ResponseData config = integrationShopService.getConfig(couponRecordVO.getBrandId().intValue());
                Object data = config.getData();
                JSONObject json = (JSONObject) JSON.toJSON(data);
                log.info("IntegrationShopController#integrationShopGetall#169# configMap:{}", json);
                // hiddenGoods is copied only when canConvertCoupon is false, the "query all" case;
                // the call from getActivityExchangeCouponList passes false, so it always takes
                // this branch.
                if (!couponRecordVO.getCanConvertCoupon()) {
                    // 查询全部时生效
                    log.info("hiddenGoods:{}", json.getBoolean("hiddenGoods"));
                    couponRecordVO.setHiddenGoods(json.getBoolean("hiddenGoods"));
                }
            } catch (Exception e) {
                log.info("IntegrationShopController#integrationShopGetall#157 Exception :{},:{}",
                        e.getMessage(), e);
            }
            couponRecordVO.setOpenCardStoreId(serviceStoreId);
            // Card info supplies the member's point total and level id; a null data object throws
            // here and the outer catch returns the exception message.
            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);

            MemberCardLevelModel data = modelResponseData.getData();
            Integer integral = data.getCountIntegral();
            log.info("integrationShopGetall memberCode:{},memberResp:{}", memberCode, JSONObject.toJSONString(modelResponseData));
            // countIntegral is set only when the card info has a value, leaving the record's field
            // unset otherwise.
            if (integral != null) {
                couponRecordVO.setCountIntegral(integral);
            }
            couponRecordVO.setMbrLevelId(data.getLevelId());

            log.info("\u5165\u53c2222222222====" + JSON.toJSON(couponRecordVO));

            // The same CouponRecordVO, now holding paging, brand, member, store, level and
            // hidden-goods fields, drives the task RPC query for exchangeable coupons.
            ResponseData<CouponIntegralExchangeBO> convernCouponLists = taskServiceForWXRpc.getConvernCouponListsForActivity(couponRecordVO);
            log.info("integrationShopGetall convernCouponLists:{}", JSON.toJSONString(convernCouponLists));

            try {
                // Reformatting brand codes is best effort: if it throws, the warning is logged and
                // the unformatted reply is returned.
                CouponUtils.mergeCouponListsApplicableBrandCodes(convernCouponLists);
                log.info("格式化后数据:{}", JSON.toJSONString(convernCouponLists));
            } catch (Exception e) {
                log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]", e.getMessage(), e);
            }

            return convernCouponLists;
        } catch (Exception e) {
            log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]", e.getMessage(), e);
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }

    /**
     * @description:获取卷与价格
     */
    public ResponseData getCouponAndPrice(HttpServletRequest request, CouponRecordVO couponRecordVO) {
        // Fills the caller's CouponRecordVO with member data from the session, then asks the task
        // RPC for the exchange's coupon and price and adjusts the returned VO in place.
        ResponseData responseData = new ResponseData();

        // Same session checks as getExchangeCoupon: no header returns a message only, and no
        // cached member code returns code -100.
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
        // The openId is read from Redis under "getOpenId" plus the session id; a missing entry
        // leaves it null and it is passed on as null.
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        // Card info gives the member's level id; a null data object makes the next lines throw,
        // which this method does not catch.
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel data = modelResponseData.getData();
        couponRecordVO.setMemberCode(memberCode);
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setOpenId(openId);

        log.info("入参====" + JSON.toJSON(couponRecordVO.toString()));

        ResponseData<CouponIntegralExchangeVO> couponAndPrice = taskServiceForWXRpc.getCouponAndPriceForActivity(couponRecordVO);
        CouponIntegralExchangeVO priceData = couponAndPrice.getData();
        // Spring's StringUtils.isEmpty(Object) is true for null, so an RPC reply without price
        // data is returned unchanged.
        if (StringUtils.isEmpty(priceData)) {
            log.info("priceData=======null");
            return couponAndPrice;
        }
        Long twCLubBrandId = null;

        // When the exchange names a club, its brand record supplies the display name and a parent
        // id; a non-numeric club id makes Long.valueOf throw.
        if (!StringUtils.isEmpty(priceData.getExchangeClubId())) {
            SysBrandPo sysBrandPo = brandService.getBrandById(Long.valueOf(priceData.getExchangeClubId()));
            if (sysBrandPo != null) {
                twCLubBrandId = sysBrandPo.getParentId();
                priceData.setExchangeClubName(sysBrandPo.getBrandName());
            }
        }
        // 台湾渠道转化
        if (twCLubBrandId != null) {
            // A club that has a parent is shown as its parent: id and name are replaced and member
            // levels are mapped with integrationShopService.transformTwLevel, not the private
            // method of the same name in this class.
            SysBrandPo twSysBrandPo = brandService.getBrandById(twCLubBrandId);
            priceData.setExchangeClubId(twCLubBrandId.toString());
            priceData.setExchangeClubName(twSysBrandPo.getBrandName());
            List<MbrLevelModel> mbrLevelModelList = priceData.getMbrLevelModelList();
            if (!CollectionUtils.isEmpty(mbrLevelModelList)) {
                List<MbrLevelModel> transformTwLevel = integrationShopService.transformTwLevel(twCLubBrandId, mbrLevelModelList);
                priceData.setMbrLevelModelList(transformTwLevel);
            }
        }
        // Clears the BLOB-bearing exchange record from the reply before it is returned.
        priceData.setMktCouponIntegralExchangePOWithBLOBs(null);
        // Gift bag exchanges and single coupon exchanges are formatted differently: a bag gets one
        // combined definition built from all its coupons, a single coupon is converted in place.
        MktGiftBagVO giftBagVO = priceData.getGiftBagVO();
        if (!StringUtils.isEmpty(giftBagVO)) {
            log.info("劵包转化显示");
            List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = giftBagVO.getCouponDefinitionPOList();
            CouponDefinitionPO couponDefinition2 = new CouponDefinitionPO();
            StringBuilder listCodeBuilder = new StringBuilder();
            if (!CollectionUtils.isEmpty(couponDefinitionPOList)) {
                for (CouponDefinitionPOWithBLOBs coupon : couponDefinitionPOList) {
                    // Each coupon's applicable brand codes are converted with mode 2 and then
                    // appended with a trailing comma; for codes X and Y the builder holds "X,Y,"
                    // before the combined definition is converted once more.
                    CouponUtils.convertApplicableBrandCodes(coupon, 2);
                    listCodeBuilder.append(coupon.getApplicableBrandCodes());
                    listCodeBuilder.append(",");
                }
                if (!StringUtils.isEmpty(listCodeBuilder)) {
                    // The joined codes go into a new CouponDefinitionPO that is set on priceData,
                    // replacing any single-coupon definition it held.
                    couponDefinition2.setApplicableBrandCodes(listCodeBuilder.toString());
                    CouponUtils.convertApplicableBrandCodes(couponDefinition2, 2);
                    priceData.setCouponDefinitionPO(couponDefinition2);
                }
            }
        } else {
            log.info("劵转化显示");
            // Without a gift bag, only the exchange's own coupon definition is converted, and only
            // when it is not null.
            CouponDefinitionPO couponDefinitionPo = priceData.getCouponDefinitionPO();
            if (!StringUtils.isEmpty(couponDefinitionPo)) {
                CouponUtils.convertApplicableBrandCodes(couponDefinitionPo, 2);
            }

        }

        return couponAndPrice;
    }


    /**
     * @description:商品详情构建(查询商品详情时候会更新到redis->再次点击购买时候取redis)
     */
    public ShopStoreVo buildShopStoreVo(IntegralGoods goods) {
        // Maps an IntegralGoods into the applet's ShopStoreVo; getGoodsDetail caches the result in
        // Redis, and createOrder later reads club id and member level list back from that cache.
        ShopStoreVo shopStoreVo = new ShopStoreVo();
        //商品信息
        shopStoreVo.setShopId(String.valueOf(goods.getId()));//商品id
        shopStoreVo.setGoodsNo(goods.getGoodsNo());//商品编号
        shopStoreVo.setGoodsName(goods.getGoodsName());//商品名称
        shopStoreVo.setShelf(String.valueOf(goods.getShelf()));//商品上下架（0：下架 1：上架）
        shopStoreVo.setClassifyId(goods.getClassifyId());//商品默认分类id
        // Stored image paths are turned into displayable URLs with QiNiuUtil.httpUrlCompatible and
        // the configured domain; the cover, banner, SKU and classify images all go through it
        // except the short SKU list in buildGoodsSkus.
        shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), goods.getCoverImg()));//商品封面图
        // Banner paths are one comma-separated string: "a.jpg,b.jpg" gives two URLs, a trailing
        // comma adds nothing because split drops trailing empty strings, and a null string throws
        // here.
        String[] splits = goods.getBannerImgPaths().split(",");
        List<String> stringList = new ArrayList<>();
        for (String split : splits) {
            String splitsDome = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), split);
            stringList.add(splitsDome);
        }
        shopStoreVo.setBannerImgPaths(stringList);                      //商品轮播图
        // String.valueOf turns a null wrapper into the text "null", so hot, price, shelf time,
        // limits and sales show "null" when unset; only the two second-price fields below get
        // numeric defaults.
        shopStoreVo.setHot(String.valueOf(goods.getHot()));
        shopStoreVo.setPrice(String.valueOf(goods.getPrice()));         //商品积分价
        shopStoreVo.setUpperShelfTime(String.valueOf(goods.getUpperShelfTime()));//上架时间
        shopStoreVo.setRestrictedNum(String.valueOf(goods.getRestrictedNum()));//限购数量
        shopStoreVo.setActualSales(String.valueOf(goods.getActualSales()));//实际销量
        shopStoreVo.setDistributionMode(goods.getDistributionMode());//配送方式
        shopStoreVo.setExchangeInstructions(goods.getExchangeInstructions());
        shopStoreVo.setGoodsDetails(goods.getGoodsDetails());
        shopStoreVo.setExchangeStatus(goods.getExchangeStatus());
        shopStoreVo.setExchangeCount(goods.getExchangeCount());
        shopStoreVo.setIsWholeStore(goods.getIsWholeStore());         //是否支持全渠道使用
        shopStoreVo.setGoodsType(goods.getGoodsType());           //商品类型
        shopStoreVo.setTotalStock(goods.getTotalStock());         //商品sku总库存
        shopStoreVo.setPriceType(goods.getPriceType());           //积分商品兑换支付类型
        shopStoreVo.setCashPrice(String.valueOf(goods.getCashPrice()));           // 现金兑换金额
        shopStoreVo.setTemplateId(goods.getIntegralExpressTemplateId());   //邮费模板id
        shopStoreVo.setFreightType(goods.getFreightType());               //运费类型
        shopStoreVo.setDefaultFreight(goods.getDefaultFreight());         //商品运费
        shopStoreVo.setVideoUrl(goods.getVideoUrl());//商品视频
        shopStoreVo.setVideoPictureUrl(goods.getVideoPictureUrl());//商品视频封面图
        List<SysStoreInfoVO> storeInfoList = goods.getStoreInfoList();
        //门店信息
        List<com.quatatec.appletservice.models.vo.SysStoreInfoVO> storeList = new ArrayList<>();
        // Each store is copied by matching property names into the applet-side SysStoreInfoVO, a
        // different class with the same simple name; an empty or null list leaves storeList empty
        // rather than null.
        if (CollectionUtils.isNotEmpty(storeInfoList)) {
            storeInfoList.forEach(
                    store -> {
                        com.quatatec.appletservice.models.vo.SysStoreInfoVO dto = new com.quatatec.appletservice.models.vo.SysStoreInfoVO();
                        BeanUtils.copyProperties(store, dto);
                        storeList.add(dto);
                    }
            );
        }
        // Missing mixed-payment amounts become "0" points and "0.00" cash, so these two fields
        // never read "null".
        shopStoreVo.setSecondPrice(goods.getSecondPrice() == null ? "0" : String.valueOf(goods.getSecondPrice())); //现金+积分商品积分金额
        shopStoreVo.setSecondCashPrice(goods.getSecondCashPrice() == null ? "0.00" : String.valueOf((goods.getSecondCashPrice()))); //现金+积分商品现金金额
        shopStoreVo.setStoreInfoList(storeList);//门店配置

        //俱乐部信息
        buildCLubMerInfo(shopStoreVo, goods);
        //商品属性信息构建
        buildGoodsSkus(shopStoreVo, goods);
        //商品默认分类构建
        buildGoodsClassify(shopStoreVo, goods);
        return shopStoreVo;
    }

    /**
     * Sets club id, club name and member-level restrictions on the VO; a club with a parent brand
     * is replaced by that parent, and a failed level lookup throws MallCommonException.
     */
    private void buildCLubMerInfo(ShopStoreVo shopStoreVo, IntegralGoods goods) {
        String clubId = goods.getClubId();
        Boolean mbrLevelStatus = goods.getMbrLevelStatus();
        Long parentClubId = null;

        // The raw club id is copied even when blank, so a blank id reaches the VO and createOrder
        // then skips the club steps.
        shopStoreVo.setExchangeClubId(clubId);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(clubId)) {
            SysBrandPo sysBrandPo = brandService.getBrandById(Long.valueOf(clubId));
            if (sysBrandPo != null) {
                parentClubId = sysBrandPo.getParentId();
                shopStoreVo.setExchangeClubName(sysBrandPo.getBrandName());
            }
        }
        //俱乐部等级
        if (org.apache.commons.lang3.StringUtils.isNotBlank(clubId) && mbrLevelStatus != null && mbrLevelStatus) {
            ResponseData<List<MbrLevelModel>> levelListResponseData = memberLevelApiService.queryAllLevelList(Long.valueOf(clubId));
            List<MbrLevelModel> levelList = levelListResponseData.getData();

            // A failed or empty level list throws MallCommonException instead of returning goods
            // without level data; getGoodsDetail turns that into its generic failure.
            if (SysResponseEnum.SUCCESS.getCode() != levelListResponseData.getCode() || CollectionUtils.isEmpty(levelList)) {
                throw new MallCommonException("等级列表查询失败");
            }
            // mbrLevelIds is a comma-separated id string compared as text: "3,5" keeps the levels
            // whose id prints as 3 or 5, while an entry with a space such as " 5" matches nothing.
            List<String> mbrLevelIdList = Arrays.asList(goods.getMbrLevelIds().split(","));
            List<MbrLevelModel> mbrLevelModelList = levelList.stream().filter(mbrLevelModel -> mbrLevelIdList.contains(mbrLevelModel.getMbrLevelId().toString())).collect(Collectors.toList());
            shopStoreVo.setMbrLevelModelList(mbrLevelModelList);
            shopStoreVo.setMbrLevelStatus(mbrLevelStatus);
        } else {
            shopStoreVo.setMbrLevelStatus(false);
        }
        // 若俱乐部为台湾子渠道，返回台湾父渠道
        if (parentClubId != null) {
            // The parent brand replaces club id and name, and the filtered levels are mapped to
            // the parent's levels by offline level code through transformTwLevel.
            SysBrandPo twSysBrandPo = brandService.getBrandById(parentClubId);
            shopStoreVo.setExchangeClubId(parentClubId.toString());
            shopStoreVo.setExchangeClubName(twSysBrandPo.getBrandName());
            List<MbrLevelModel> mbrLevelModelList = shopStoreVo.getMbrLevelModelList();
            if (CollectionUtils.isNotEmpty(mbrLevelModelList)) {
                List<MbrLevelModel> transformTwLevel = transformTwLevel(parentClubId, mbrLevelModelList);
                shopStoreVo.setMbrLevelModelList(transformTwLevel);
            }
        }
    }

    /**
     * @description:商品属性信息构建
     */
    private void buildGoodsSkus(ShopStoreVo shopStoreVo, IntegralGoods goods) {

        // Builds two views of the SKUs: the full per-SKU stock list on ShopStoreVo and a ShopVo
        // with flat lists of SKUs, main specs and child specs for the front end; goods with no
        // SKUs get a null stock list and no ShopVo.
        if (CollectionUtils.isNotEmpty(goods.getSkus())) {
            //小程序商品
            ShopVo shopVo = new ShopVo();
            //库存管理
            List<ShopStoreSkuVo> shopStoreSkuVos = new ArrayList<>();
            //商品
            List<ShopStoreSkuVo> shopSkuVo = new ArrayList<>();
            //主规格
            List<MainSpecVo> shopMainSpecVo = new ArrayList<>();
            //子规格
            List<ChildsVo> shopChildsVoList = new ArrayList<>();


            for (IntegralGoodsSku sku : goods.getSkus()) {
                ShopStoreSkuVo shopStoreSkuVo = new ShopStoreSkuVo();
                // A second, shorter VO per SKU carries only id, names and image for the front
                // end's flat SKU list.
                ShopStoreSkuVo storeSkuVo = new ShopStoreSkuVo();
                String skuId = String.valueOf(sku.getId());
                shopStoreSkuVo.setSkuId(String.valueOf(sku.getId()));//sku id
                shopStoreSkuVo.setGoodsId(String.valueOf(sku.getGoodsId()));//商品id
                shopStoreSkuVo.setSpecNames(sku.getSpecNames());    //sku 名称
                shopStoreSkuVo.setSpecIds(sku.getSpecIds());        //sku id 拼接
                shopStoreSkuVo.setSkuNo(sku.getSkuNo());        //sku 编号
                shopStoreSkuVo.setSkuImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), sku.getSkuImg()));        //sku 图片
                shopStoreSkuVo.setSkuPrice(String.valueOf(sku.getPrice()));       //sku 积分价
                shopStoreSkuVo.setStock(String.valueOf(sku.getStock()));        //sku 库存
                shopStoreSkuVo.setEnabled(String.valueOf(sku.getEnabled()));    //是否可用状态
                shopStoreSkuVo.setCashPrice(String.valueOf(sku.getCashPrice()));
                shopStoreSkuVo.setSecondPrice(String.valueOf(sku.getSecondPrice()));
                shopStoreSkuVo.setSecondCashPrice(String.valueOf(sku.getSecondCashPrice()));
                // The three stock counts are converted with toString, so a null value in any of
                // them throws here, unlike the String.valueOf fields above.
                shopStoreSkuVo.setPriceStock(sku.getPriceStock().toString());
                shopStoreSkuVo.setCashPriceStock(sku.getCashPriceStock().toString());
                shopStoreSkuVo.setCashBonusStock(sku.getCashBonusStock().toString());
                //前端商品返回属性
                storeSkuVo.setSkuId(String.valueOf(sku.getId()));//skuId
                storeSkuVo.setSpecNames(sku.getSpecNames());     //sku- 名称
                // This image path is copied as stored and is not resolved against the domain,
                // unlike the SKU image set on the full VO above.
                storeSkuVo.setSkuImg(sku.getSkuImg());//规格图片
                shopSkuVo.add(storeSkuVo);

                List<GoodSkuSpecDTO> goodSkuSpecDetails = sku.getGoodSkuSpecDetails();
                List<GoodSkuSpecDetailsVo> detailsVoList = new ArrayList<>();
                for (GoodSkuSpecDTO skuSpec : goodSkuSpecDetails) {
                    // A fresh UUID per spec group ties the main spec, the detail VO and all its
                    // children together through goodSkuSpecDetailsID, alongside the SKU id.
                    String uuid = UUIDUtils.getUUID();
                    GoodSkuSpecDetailsVo goodSkuSpecDetailsVo = new GoodSkuSpecDetailsVo();
                    MainSpecVo mainSpecVo = new MainSpecVo();
                    mainSpecVo.setMainSpecName(skuSpec.getMainSpec().getSpecName());//主规格名称
                    mainSpecVo.setMainSpecPid(String.valueOf(skuSpec.getMainSpec().getPid()));//主规格pid
                    mainSpecVo.setMainSpecId(String.valueOf(skuSpec.getMainSpec().getId()));  //主规格id

                    mainSpecVo.setGoodSkuSpecDetailsID(uuid);//商品规格属性的id
                    mainSpecVo.setSkuId(skuId);
                    // Main specs and children are added to flat lists that span every SKU: two
                    // SKUs each with one spec group of two children give 2 main spec entries and 4
                    // child entries, each pair with its own UUID even if the specs are the same.
                    shopMainSpecVo.add(mainSpecVo);

                    goodSkuSpecDetailsVo.setSkuId(skuId);
                    goodSkuSpecDetailsVo.setMainSpecVo(mainSpecVo);
                    goodSkuSpecDetailsVo.setGoodSkuSpecDetailsID(uuid);
                    List<IntegralSpec> childs = skuSpec.getChilds();

                    List<ChildsVo> childsVoList = new ArrayList<>();
                    for (IntegralSpec child : childs) {
                        ChildsVo childsVo = new ChildsVo();
                        childsVo.setChildsId(String.valueOf(child.getId()));    //子规格id
                        childsVo.setChildsSpecPid(String.valueOf(child.getPid()));    //子规格pid
                        childsVo.setChildsSpecName(child.getSpecName());//子规格名称
                        childsVo.setGoodSkuSpecDetailsID(uuid);
                        childsVo.setSkuId(skuId);
                        childsVoList.add(childsVo);
                        shopChildsVoList.add(childsVo);
                    }
                    goodSkuSpecDetailsVo.setChildsVoList(childsVoList);
                    detailsVoList.add(goodSkuSpecDetailsVo);

                }
                shopStoreSkuVo.setGoodSkuSpecDetails(detailsVoList);
                shopStoreSkuVos.add(shopStoreSkuVo);
            }
            shopStoreVo.setShopStoreSkuVos(shopStoreSkuVos);
            shopVo.setShopSkuVo(shopSkuVo);
            shopVo.setShopMainSpecVo(shopMainSpecVo);
            shopVo.setShopChildsVoList(shopChildsVoList);
            shopStoreVo.setShopVo(shopVo);
        } else {
            shopStoreVo.setShopStoreSkuVos(null);
        }
    }

    /**
     * @description:商品分类构建
     */
    private void buildGoodsClassify(ShopStoreVo shopStoreVo, IntegralGoods goods) {
        // Copies each classify with its three images resolved against the domain; a null or empty
        // classify list sets null instead of an empty list.
        List<IntegralClassify> classifyList = goods.getClassifyList();

        if (CollectionUtils.isNotEmpty(classifyList)) {
            List<ShopClassifyMapVo> shopClassifyMapVos = new ArrayList<>();
            for (IntegralClassify classify : classifyList) {
                ShopClassifyMapVo shopClassifyMapVo = new ShopClassifyMapVo();
                shopClassifyMapVo.setClassID(String.valueOf(classify.getId()));//分类ID
                shopClassifyMapVo.setClassifyName(classify.getName());//分类名称
                shopClassifyMapVo.setClassifyNo(classify.getClassifyNo());//分类编号
                shopClassifyMapVo.setClassifyDescribe(classify.getClassifyDescribe());//分类描述
                shopClassifyMapVo.setSort(String.valueOf(classify.getSort()));//排序
                shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classify.getClassifyImg()));//分类图
                shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classify.getClassifyHome()));//首页推荐图
                shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classify.getClassifyIcon()));//分类图标
                shopClassifyMapVos.add(shopClassifyMapVo);
            }
            shopStoreVo.setClassifyMapVos(shopClassifyMapVos);
        } else {
            shopStoreVo.setClassifyMapVos(null);
        }
    }

    /**
     * @description:创建订单
     */
    public Result<IntegralOrders> createOrder(SeckillActivityBaseRequestVO requestVO, HttpServletRequest request) {

        // Preconditions: getGoodsDetail must have cached this goods id recently, the member must
        // exist, and points must cover the price; any of these failing returns a failure Result
        // or, for a missing member, throws MallCommonException.
        ConfirmGoodsVo confirmGoodsVo = requestVO.getConfirmGoodsVo();
        // The cached detail written by getGoodsDetail is required; after the entry expires or if
        // the detail was never loaded, the user is asked to refresh the page.
        String redisJsonString = redisTemplateService.stringGetStringByKey("seckillActivity_integrationShopGoodId:" + confirmGoodsVo.getGoodId());
        if (StringUtils.isEmpty(redisJsonString)) {
            log.error("SeckillActivityServiceImpl|redisJsonString is null");
            return Result.failure(SysResponseEnum.FAILED.getCode(), "网络异常,刷新当前页面重试");
        }
        MemberInfoModel memberInfo = getMemberInfo(confirmGoodsVo.getMemberCode());
        // Cash orders skip the points check. Mixed orders compare secondPrice with the member's
        // point total only when secondPrice is non-empty; points orders compare saleIntegral. For
        // example secondPrice "500" against a total of 300 fails with the not-enough-points
        // message.
        if(!IntegralGoodsPriceTypeEnum.CASH.getType().equals(confirmGoodsVo.getPriceType())){
            //积分抵扣
            if (IntegralGoodsPriceTypeEnum.INTEGRAL_AND_CASH.getType().equals(confirmGoodsVo.getPriceType())) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(confirmGoodsVo.getSecondPrice()) && Integer.valueOf(confirmGoodsVo.getSecondPrice()) > memberInfo.getCountIntegral()) {
                    return Result.failure(SysResponseEnum.FAILED.getCode(), "您的积分好像不够了哦");
                }
            }else if(IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(confirmGoodsVo.getPriceType())) {
                // saleIntegral is parsed with Integer.valueOf, so a missing or non-numeric value
                // throws NumberFormatException, which this method does not catch.
                if (Integer.valueOf(confirmGoodsVo.getSaleIntegral()) > memberInfo.getCountIntegral()) {
                    return Result.failure(SysResponseEnum.FAILED.getCode(), "您的积分好像不够了哦");
                }
            }
        }

        // Club id and level list come from the cached detail, not from the request, so they
        // reflect the goods as last loaded by getGoodsDetail.
        ShopStoreVo shopStoreVo = JSON.parseObject(redisJsonString, ShopStoreVo.class);
        String clubId = shopStoreVo.getExchangeClubId();

        if (org.apache.commons.lang3.StringUtils.isNotBlank(clubId)) {
            // 发送验证俱乐部信息及加入俱乐部
            MemberInfoModel memberInfoModelClub = vgLoginService.simpleJoinClub(request, memberInfo, Long.valueOf(clubId));
            if (memberInfoModelClub == null) {
                return Result.failure(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
            }
            // 判断用户是否为兑换指定等级
            if (CollectionUtils.isNotEmpty(shopStoreVo.getMbrLevelModelList())) {
                // Level eligibility uses the member's level in the club as returned by the join
                // call: with cached levels 3 and 5 a member at level 4 gets the
                // not-exchange-allowed code.
                List<Long> mbrLevelIds = shopStoreVo.getMbrLevelModelList().stream().map(MbrLevelModel::getMbrLevelId).collect(Collectors.toList());
                if (!mbrLevelIds.contains(memberInfoModelClub.getLevelId())) {
                    return Result.failure(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getCode(), SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getMessage());
                }
            }
        }

        IntegralOrders integralOrders = buildIntegralOrder(confirmGoodsVo, memberInfo);

        // The remark from the request VO overwrites the one buildIntegralOrder copied from
        // ConfirmGoodsVo.
        integralOrders.setOrderRemark(requestVO.getOrderRemark());
        log.info("SeckillActivityService|integralOrders:{}", JSON.toJSONString(integralOrders));

        SeckillActivityBaseSearchVO createOrder = new SeckillActivityBaseSearchVO();
        createOrder.setActivityCode(requestVO.getActivityCode());
        createOrder.setIntegralOrders(integralOrders);

        // The seckill RPC receives the activity code with the built order; its Result is returned
        // as is after the channel step.
        Result<IntegralOrders> result = seckillActivityRpcService.createOrder(createOrder);

        // 发送渠道事件消息
        toSendChannelActionMessage(requestVO.getSourceId(), result);

        return result;
    }

    /**
     * description: 下单成功且有渠道来源时，发送对应渠道事件消息
     */
    private void toSendChannelActionMessage(Long sourceId, Result<IntegralOrders> result) {
        log.info("toSendChannelActionMessage, sourceId:{}, result:{}", sourceId, result);
        // A message is sent only when the order came from a channel (sourceId present) and the RPC
        // reported the success code; the created order from the Result is passed along.
        if (sourceId != null && result.getCode() == SysResponseEnum.SUCCESS.getCode()) {
            channelActionMessage.sendChannelActionPartakenMessageByIntegralOrders(sourceId, result.getData());
        } else {
            log.info("toSendChannelActionMessage, 不符合要求，不触发渠道事件");
        }
    }


    /**
     * 性别字符串转为数字，为空或无法解析时返回null
     */
    private Integer caseMemberGender(String memberGender) {
        // "1" becomes 1; blank, null or non-numeric text such as "M" or " 1" becomes null because
        // the parse exception is swallowed.
        Integer result = null;
        try {
            result = org.apache.commons.lang3.StringUtils.isNotBlank(memberGender) ? Integer.valueOf(memberGender) : null;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @description:生成订单
     */
    private ResponseData generateOrderWithLable(ConfirmGoodsVo confirmGoodsVo) {
        // Builds a flat string map of member, goods, shipping, delivery-check and store fields and
        // POSTs it as JSON to the order-generation URL; failures come back as a ResponseData with
        // the FAILED code rather than as exceptions.
        ResponseData responseData = new ResponseData();
        String memberCode = confirmGoodsVo.getMemberCode();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("积分生成订单generateOrder的memberCode:{},获取crm用户信息为:{}", memberCode, JSON.toJSON(singleMemberModel));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        log.info("会员中心查询SingleMemberModel返回:[{}]", JSON.toJSON(singleMemberModel));

        // The member's phone, name, card number, brand and company overwrite whatever the
        // ConfirmGoodsVo carried before the request is assembled.
        MemberInfoModel memberInfo = singleMemberModel.getData();
        confirmGoodsVo.setMemberCode(memberCode);
        confirmGoodsVo.setMemberPhone(memberInfo.getPhone());
        confirmGoodsVo.setMemberName(memberInfo.getName());
        confirmGoodsVo.setMemberCardNo(memberInfo.getCardNo());
        confirmGoodsVo.setSysBrandId(String.valueOf(memberInfo.getBrandId()));
        confirmGoodsVo.setSysCompanyId(memberInfo.getSysCompanyId());
        // 获取redis
        String redisJsonString = redisTemplateService.stringGetStringByKey("seckillActivity_integrationShopGoodId:" + confirmGoodsVo.getGoodId());
        // Only the presence of the cached goods detail is checked here; its contents are not read
        // by this method.
        if (StringUtils.isEmpty(redisJsonString)) {
            responseData.setMessage("网络异常,刷新当前页面重试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("merchantId", confirmGoodsVo.getSysBrandId());
            // Appending "" turns a null company id into the text "null" in the request body.
            stringMap.put("sysCompanyId", confirmGoodsVo.getSysCompanyId() + "");
            stringMap.put("memberCode", confirmGoodsVo.getMemberCode());
            stringMap.put("memberCardNo", confirmGoodsVo.getMemberCardNo());
            stringMap.put("memberName", confirmGoodsVo.getMemberName());
            stringMap.put("memberPhone", confirmGoodsVo.getMemberPhone());
            stringMap.put("goodId", confirmGoodsVo.getGoodId());
            stringMap.put("goodNo", confirmGoodsVo.getGoodNo());
            stringMap.put("shippingName", confirmGoodsVo.getShippingName());
            stringMap.put("shippingMobile", confirmGoodsVo.getShippingMobile());
            stringMap.put("shippingProvince", confirmGoodsVo.getShippingProvince());
            stringMap.put("shippingCity", confirmGoodsVo.getShippingCity());
            stringMap.put("shippingDistrict", confirmGoodsVo.getShippingDistrict());
            stringMap.put("shippingAddress", confirmGoodsVo.getShippingAddress());
            stringMap.put("userComments", confirmGoodsVo.getUserComments());
            stringMap.put("goodSkuNo", confirmGoodsVo.getGoodSkuNo());
            stringMap.put("goodSkuSpecNames", confirmGoodsVo.getGoodSkuSpecNames());
            stringMap.put("saleQuantity", confirmGoodsVo.getSaleQuantity());
            //1、积分商品  0、兑换商品
            stringMap.put("orderType", confirmGoodsVo.getOrderType());
            stringMap.put("openId", confirmGoodsVo.getOpenId());
            stringMap.put("templateId", confirmGoodsVo.getTemplateId());
            // Exchange status and count default to "0" when empty, the same defaults
            // buildIntegralOrder uses.
            stringMap.put("exchangeStatus", org.apache.commons.lang3.StringUtils.isEmpty(confirmGoodsVo.getExchangeStatus()) ? "0" : confirmGoodsVo.getExchangeStatus());
            stringMap.put("exchangeCount", org.apache.commons.lang3.StringUtils.isEmpty(confirmGoodsVo.getExchangeCount()) ? "0" : confirmGoodsVo.getExchangeCount());
            if (org.apache.commons.lang3.StringUtils.isNotBlank(confirmGoodsVo.getSelfPickTime())) {
                stringMap.put("selfPickTimeStr", confirmGoodsVo.getSelfPickTime());
            }
            // The brand id was set from String.valueOf of the member's brand id, so a null brand
            // id becomes "null" and parseInt throws into the catch below.
            ResponseData configData = integrationShopService.getConfig(Integer.parseInt(confirmGoodsVo.getSysBrandId()));
            log.info("所获取的配置:{}", JSONObject.toJSONString(configData));
            Object data = configData.getData();

            JSONObject json = (JSONObject) JSON.toJSON(data);
            String isDeliverCheck = json.getString("isDeliverCheck");
            String deliverAuditorMark = json.getString("deliverAuditorMark");

            // Delivery check is on only when the config value parses to 1; then the auditor mark
            // is sent too. Blank or any other number sends "0", and non-numeric text like "yes"
            // throws and ends in the generic failure.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(isDeliverCheck) && 1 == Integer.parseInt(isDeliverCheck)) {
                log.info("执行了需要发货逻辑=======:{}", JSONObject.toJSONString(isDeliverCheck));
                stringMap.put("isDeliverCheck", "1");  //需要审核发货时带上 deliverAuditorMark
                stringMap.put("deliverAuditorMark", deliverAuditorMark);
            } else {
                log.info("执行了不需要发货逻辑====:{}", JSONObject.toJSONString(isDeliverCheck));
                stringMap.put("isDeliverCheck", "0");//不需要审核发货
            }
            if (memberInfo.getLevelId() != null) {
                // Level name lookup assumes the level service returns data; a null data object
                // throws and is caught as a generic failure.
                ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(memberInfo.getLevelId());
                String levelName = mbrLevelModelResponseData.getData().getLevelName();
                stringMap.put("levelName", levelName);
            }
            String storeCode = "";
            // Store code and distributor name are fetched only when the request names a store;
            // otherwise storeCode stays "" and no distributor name is sent.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(confirmGoodsVo.getStoreId())) {
                ResponseData<String> codeById = storeServiceRpc.getStoreCodeById(Long.valueOf(confirmGoodsVo.getStoreId()));
                storeCode = codeById.getData();
                ResponseData distributorNameResponseData = storeServiceRpc.getDistributorName(Long.valueOf(confirmGoodsVo.getStoreId()));
                log.info("generateOrder#distributorNameResponseData#814:{}", JSON.toJSONString(distributorNameResponseData));
                if (distributorNameResponseData.getData() != null) {
                    String distributorName = distributorNameResponseData.getData().toString();
                    stringMap.put("distributorName", distributorName);
                }
            }
            stringMap.put("storeCode", storeCode);
            stringMap.put("storeName", confirmGoodsVo.getStoreName());
            stringMap.put("storeId", confirmGoodsVo.getStoreId());

            log.info("generateOrder={}", JSON.toJSONString(stringMap));
            // The body is the JSON form of stringMap and the only header is Content-Type
            // application/json.
            String generateOrder = HttpUtil.post(DOMAINNAME + GENERATEORDEER, JSON.toJSONString(stringMap), map);
            JSONObject jsonObject = JSON.parseObject(generateOrder);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String orderNo = jsonObject.getString("data"); // orderNo
            log.info("generateOrderResult={}", generateOrder);
            // Success is the string code "0" in the remote reply; any other code returns the
            // remote message with the FAILED code.
            if ("0".equals(code)) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(confirmGoodsVo.getStoreId())) {
                    StoreOrderInformVO soiVO = new StoreOrderInformVO();
                    soiVO.setMemberName(confirmGoodsVo.getMemberName());
                    soiVO.setMemberPhone(confirmGoodsVo.getMemberPhone());
                    soiVO.setOrderDate(sdf.format(new Date()));
                    soiVO.setOrderNo(orderNo);
                    soiVO.setStoreName(confirmGoodsVo.getStoreName());
                    soiVO.setSysBrandId(singleMemberModel.getData().getBrandId());
                    soiVO.setSysCompanyId(singleMemberModel.getData().getSysCompanyId());
                    soiVO.setSysStoreId(Long.valueOf(confirmGoodsVo.getStoreId()));
                    soiVO.setSysStoreOfflineCode(storeCode);
                    log.info("memberInfoModel={}", singleMemberModel.getData().getSysCompanyId());
                    log.info("通知企微接口入参{}", JSON.toJSONString(soiVO));
                }

                // The same "data" field read above as a string is also read as a JSON object and
                // returned as the response data.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                responseData.setData(dataJson);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            } else {
                responseData.setMessage(msg);
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        } catch (Exception e) {
            log.info("进入Exception20191230");
            log.error(e.getMessage(), e);
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * description: 构造mall业务订单信息model
     */
    public IntegralOrders buildIntegralOrder(ConfirmGoodsVo confirmGoodsVo, MemberInfoModel memberInfo) {
        // Maps member data, request fields, brand delivery-check config, member level name and
        // store data into a new IntegralOrders; a failing config call becomes MallCommonException
        // and the caller does not catch it.
        IntegralOrders order = new IntegralOrders();
        // The member's brand id becomes the merchant id; a null brand id throws here.
        order.setMerchantId(memberInfo.getBrandId().intValue());
        order.setSysCompanyId(memberInfo.getSysCompanyId());
        order.setMemberCode(memberInfo.getMemberCode());
        order.setMemberCardNo(memberInfo.getCardNo());
        order.setMemberName(memberInfo.getName());
        order.setMemberPhone(memberInfo.getPhone());
        Integer memberGender = caseMemberGender(memberInfo.getGender());
        order.setMemberGender(memberGender);
        // Goods id and sale quantity are parsed from strings, so non-numeric values throw
        // NumberFormatException out of this method.
        order.setGoodId(Integer.parseInt(confirmGoodsVo.getGoodId()));
        order.setGoodNo(confirmGoodsVo.getGoodNo());
        order.setShippingName(confirmGoodsVo.getShippingName());
        order.setShippingMobile(confirmGoodsVo.getShippingMobile());
        order.setShippingProvince(confirmGoodsVo.getShippingProvince());
        order.setShippingCity(confirmGoodsVo.getShippingCity());
        order.setShippingDistrict(confirmGoodsVo.getShippingDistrict());
        order.setShippingAddress(confirmGoodsVo.getShippingAddress());
        order.setUserComments(confirmGoodsVo.getUserComments());
        order.setGoodSkuNo(confirmGoodsVo.getGoodSkuNo());
        order.setGoodSkuSpecNames(confirmGoodsVo.getGoodSkuSpecNames());
        order.setSaleQuantity(Integer.parseInt(confirmGoodsVo.getSaleQuantity()));
        order.setOrderType(confirmGoodsVo.getOrderType()); //1、积分商品  0、兑换商品
        order.setOpenId(confirmGoodsVo.getOpenId());
        order.setTemplateId(confirmGoodsVo.getTemplateId());
        order.setExchangeStatus(org.apache.commons.lang3.StringUtils.isEmpty(confirmGoodsVo.getExchangeStatus()) ? "0" : confirmGoodsVo.getExchangeStatus());
        order.setExchangeCount(org.apache.commons.lang3.StringUtils.isEmpty(confirmGoodsVo.getExchangeCount()) ? "0" : confirmGoodsVo.getExchangeCount());
        order.setOrderRemark(confirmGoodsVo.getOrderRemark());// 订单备注
        order.setGoodsType(confirmGoodsVo.getGoodsType());
        if (org.apache.commons.lang3.StringUtils.isNotBlank(confirmGoodsVo.getSelfPickTime())) {
            order.setSelfPickTimeStr(confirmGoodsVo.getSelfPickTime());
        }
        //发货配置
        ResponseData configData = new ResponseData();
        // getConfig declares IOException; it is logged and rethrown as MallCommonException so
        // createOrder stops without submitting an order.
        try {
            configData = integrationShopService.getConfig(memberInfo.getBrandId().intValue());
        } catch (IOException e) {
            log.error("buildIntegralOrder|configData:{},{}", e.getMessage(), e);
            throw new MallCommonException("发货配置获取失败");
        }

        log.info("所获取的配置:{}", JSONObject.toJSONString(configData));
        Object data = configData.getData();

        JSONObject json = (JSONObject) JSON.toJSON(data);
        String isDeliverCheck = json.getString("isDeliverCheck");
        String deliverAuditorMark = json.getString("deliverAuditorMark");

        // Same rule as generateOrderWithLable: a config value of "1" sets isDeliverCheck "1" with
        // the auditor mark, while blank or other numbers give "0".
        if (org.apache.commons.lang3.StringUtils.isNotBlank(isDeliverCheck) && 1 == Integer.parseInt(isDeliverCheck)) {
            log.info("执行了需要发货逻辑=======:{}", JSONObject.toJSONString(isDeliverCheck));
            order.setIsDeliverCheck("1");  //需要审核发货时带上 deliverAuditorMark
            order.setDeliverAuditorMark(deliverAuditorMark);
        } else {
            log.info("执行了不需要发货逻辑====:{}", JSONObject.toJSONString(isDeliverCheck));
            order.setIsDeliverCheck("0");//不需要审核发货
        }
        // 会员等级
        if (memberInfo.getLevelId() != null) {
            // Unlike generateOrderWithLable, a level reply with no data is tolerated and just
            // leaves levelName unset.
            ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(memberInfo.getLevelId());
            if (mbrLevelModelResponseData.getData() != null) {
                String levelName = mbrLevelModelResponseData.getData().getLevelName();
                order.setLevelName(levelName);
            }
        }
        String storeCode = "";
        // Store code and distributor name here come from the member's open-card store, not from
        // the store chosen in the request.
        if (memberInfo.getOpenCardStoreId() != null) {
            ResponseData<String> codeById = storeServiceRpc.getStoreCodeById(memberInfo.getOpenCardStoreId());
            storeCode = codeById.getData();
            ResponseData distributorNameResponseData = storeServiceRpc.getDistributorName(memberInfo.getOpenCardStoreId());
            log.info("generateOrder#distributorNameResponseData#814:{}", JSON.toJSONString(distributorNameResponseData));
            if (distributorNameResponseData.getData() != null) {
                String distributorName = distributorNameResponseData.getData().toString();
                order.setDistributorName(distributorName);
            }
        }
        // 门店信息
        order.setStoreCode(storeCode);
        order.setStoreName(confirmGoodsVo.getStoreName());
        // The request's store id wins when present, otherwise the member's open-card store id is
        // used; at least one of the two must be present or this line throws.
        order.setStoreId(org.apache.commons.lang3.StringUtils.isEmpty(confirmGoodsVo.getStoreId()) ? memberInfo.getOpenCardStoreId().intValue() : Integer.parseInt(confirmGoodsVo.getStoreId()));
        order.setGmtCreate(new Date());
        order.setPriceType(confirmGoodsVo.getPriceType());
        return order;
    }


    /**
     * @description: 获取会员信息
     */
    private MemberInfoModel getMemberInfo(String memberCode) {
        // Unlike the other member lookups in this class, a null reply or null data throws
        // MallCommonException instead of returning a failure.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (singleMemberModel == null || singleMemberModel.getData() == null) {
            log.error("SeckillActivityService|秒杀订单的memberCode:{}", memberCode);
            throw new MallCommonException("会员信息不存在");
        }
        log.info("SeckillActivityService|秒杀订单的memberCode:{},获取crm用户信息为:{}", memberCode, JSON.toJSON(singleMemberModel.getData()));
        return singleMemberModel.getData();
    }

    /**
     * @description: 达人用户标签准入 的判断
     */
    private Boolean checkMemberLabelMatch(ConfirmGoodsVo confirmGoodsVo, String memberCode) {
        // Runs a chain of gates and returns true as soon as one grants access, false when one
        // refuses; every RPC failure, null reply or exception, including any from the mapper,
        // yields false.
        try {
            //商品是否参与当前生效的活动
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralGoods> goodsInfo = integralGoodsRpcService.getGoodsInfo(Integer.valueOf(confirmGoodsVo.getGoodId()));
            IntegralGoods integralGoods;
            if (goodsInfo.getCode() == SysResponseEnum.SUCCESS.getCode() && (integralGoods = goodsInfo.getData()) != null) {
                Boolean activityJudge = integralGoods.getActivityJudge();
                // Goods not flagged for activity judgement pass immediately; a null flag fails
                // unboxing and the catch returns false.
                if (!activityJudge) {
                    log.info("checkMemberLabelMatch activityJudge is false,return");
                    return true;
                }
            } else {
                log.info("checkMemberLabelMatch integralGoods is null");
                return false;
            }
            //商品是否在积分活动中
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> activeActivityMatchResponse = integralActivityRpcService.checkActiveActivityMatchAnyGoodsId(Long.valueOf(confirmGoodsVo.getGoodId()));
            Boolean matchActivity;
            if (activeActivityMatchResponse.getCode() == SysResponseEnum.SUCCESS.getCode() && (matchActivity = activeActivityMatchResponse.getData()) != null) {
                log.info("checkMemberLabelMatch matchActivity is :{}", matchActivity);
                if (!matchActivity) {
                    log.info("checkMemberLabelMatch matchActivity is not match");
                    return false;
                }
            } else {
                log.info("checkMemberLabelMatch checkActiveActivityMatchAnyGoodsId is null");
                return false;
            }
            //获取当前品牌生效的积分活动
            Long sysBrandId = Long.valueOf(confirmGoodsVo.getSysBrandId());
            // Only one active activity per brand is fetched; the remaining checks all refer to it.
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralActivityPOWithBLOBs> activeActivityOne = integralActivityRpcService.getActiveActivityOne(sysBrandId);
            IntegralActivityPOWithBLOBs enableIntegralActivity;
            if (activeActivityOne.getCode() == SysResponseEnum.SUCCESS.getCode() && (enableIntegralActivity = activeActivityOne.getData()) != null) {

                //商品是否在生效的积分活动中
                com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> enableActivityMatchResponse =
                        integralActivityRpcService.checkActiveActivityMatchGoodsId(enableIntegralActivity.getIntegralActivityId(),
                                Long.valueOf(confirmGoodsVo.getGoodId()));
                Boolean enableMatchActivity;
                if (enableActivityMatchResponse.getCode() == SysResponseEnum.SUCCESS.getCode() && (enableMatchActivity = enableActivityMatchResponse.getData()) != null) {
                    if (!enableMatchActivity) {
                        log.info("checkMemberLabelMatch enableMatchActivity is false");
                        return false;
                    }
                } else {
                    log.info("checkMemberLabelMatch checkActiveActivityMatchGoodsId is null");
                    return false;
                }

                //判断当前时间是否在活动时间内
                if (enableIntegralActivity.getBeginTime() == null || enableIntegralActivity.getEndTime() == null) {
                    log.info("checkMemberLabelMatch activity beginTime and endTime is any null");
                    return false;
                }


                // The mapper returns a count from its date query; 0 means the current time is
                // treated as outside the activity and access is refused.
                int matchDate = localHandwrittenMapper.queryBetweenTwoDate(enableIntegralActivity.getBeginTime(), enableIntegralActivity.getEndTime());
                if (matchDate == 0) {
                    log.info("checkMemberLabelMatch matchDate is 0 , not need check autolabel");
                    return false;
                }
                MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
                membersInfoSearchVo.setMemberCode(memberCode);
                // activityRange drives the label rule: null refuses, 0 lets every member in, and
                // any other value requires the member to carry the activity's auto label.
                Byte activityRange = enableIntegralActivity.getActivityRange();
                if (activityRange == null) {
                    log.info("checkMemberLabelMatch activityRange is null");
                    return false;
                } else if (activityRange == 0) {
                    log.info("checkMemberLabelMatch activityRange is 0");
                    return true;
                } else {
                    // Searches for this member with the activity's auto label id, one row on page
                    // one, so only whether any row exists matters.
                    membersInfoSearchVo.setAutoLabel(true);
                    membersInfoSearchVo.setAutoLabelIdList(Arrays.asList(new Long[]{enableIntegralActivity.getAutoLabelId()}));
                    membersInfoSearchVo.setPageNumber(1);
                    membersInfoSearchVo.setPageSize(1);
                    membersInfoSearchVo.setBrandId(Long.valueOf(confirmGoodsVo.getSysBrandId()));
                    membersInfoSearchVo.setSysCompanyId(confirmGoodsVo.getSysCompanyId());
                    ResponseData<com.quatatec.utils.responseinfo.PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
                    log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
                    com.quatatec.utils.responseinfo.PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
                    // activeActivityOne's code was already confirmed as success above, so the
                    // outcome here turns on whether the search returned a page and whether its
                    // list has at least one member.
                    if (activeActivityOne.getCode() == SysResponseEnum.SUCCESS.getCode() && memberInfoVoPageInfo != null) {
                        List<MemberInfoVo> memberInfoVoList = memberInfoVoPageInfo.getList();
                        if (CollectionUtils.isEmpty(memberInfoVoList)) {
                            log.info("checkMemberLabelMatch memberInfoVoList is null");
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        log.info("checkMemberLabelMatch pageInfoResponseData is null");
                        return false;
                    }
                }
            } else {
                log.info("checkMemberLabelMatch enableIntegralActivity is null");
                return false;
            }
        } catch (Exception e) {
            log.info("checkMemberLabelMatch_error:{}", e);
            return false;
        }
    }

    /**
     * Maps each club level to the first parent level with the same offline level code, keeping the
     * input order and dropping levels with no match: club codes A1, A2 against parent codes A2
     * only give just the parent's A2 level.
     */
    private List<MbrLevelModel> transformTwLevel(Long parentClubId, List<MbrLevelModel> mbrLevelModelList) {
        List<MbrLevelModel> twMbrLevelModels = new ArrayList<>();
        ResponseData<List<MbrLevelModel>> twLevelListResponseData = memberLevelApiService.queryAllLevelList(parentClubId);
        List<MbrLevelModel> twLevelList = twLevelListResponseData.getData();
        // Each club level scans the whole parent list, so the work grows with the product of the
        // two list sizes.
        for (int i = 0; i < mbrLevelModelList.size(); i++) {
            MbrLevelModel mbrLevelModelClub = mbrLevelModelList.get(i);
            MbrLevelModel mbrLevelModelTw = twLevelList.stream().filter(
                    mbrLevelModel -> mbrLevelModel.getOfflineLevelCode().equals(mbrLevelModelClub.getOfflineLevelCode())
            ).findFirst().orElse(null);
            if (mbrLevelModelTw != null) {
                twMbrLevelModels.add(mbrLevelModelTw);
            }
        }
        log.info("transformTwLevel:{}", JSON.toJSONString(twMbrLevelModels));
        return twMbrLevelModels;
    }

    /**
     * @description:校验下单库存
     */
    public Result<SeckillActivityResponseVO> checkOrder(SeckillActivityBaseRequestVO requestVO) {
        // Collects goods, SKU, quantity and member into an IntegralOrders stamped with the current
        // time and lets the seckill RPC check stock; only success or the RPC's failure code and
        // message are returned.
        log.info("SeckillActivityServiceImpl|checkOrder|request={}", JSONObject.toJSONString(requestVO));
        // The price type is read from the request VO itself, not from ConfirmGoodsVo; a null
        // ConfirmGoodsVo throws here before any check.
        if (requestVO.getConfirmGoodsVo().getGoodSkuNo() == null || requestVO.getConfirmGoodsVo().getGoodId() == null
                || requestVO.getConfirmGoodsVo().getSaleQuantity() == null || requestVO.getPriceType() == null) {
            return Result.failure("sku编码、商品id、商品数量、商品支付方式不能为空");
        }
        SeckillActivityBaseSearchVO search = new SeckillActivityBaseSearchVO();
        search.setActivityCode(requestVO.getActivityCode());
        search.setPriceType(requestVO.getPriceType());
        IntegralOrders orders = new IntegralOrders();
        // Goods id and quantity are parsed with parseInt outside any try, so non-numeric values
        // throw NumberFormatException to the caller.
        orders.setGoodId(Integer.parseInt(requestVO.getConfirmGoodsVo().getGoodId()));
        orders.setGoodSkuNo(requestVO.getConfirmGoodsVo().getGoodSkuNo());
        orders.setSaleQuantity(Integer.parseInt(requestVO.getConfirmGoodsVo().getSaleQuantity()));
        orders.setMemberCode(requestVO.getConfirmGoodsVo().getMemberCode());
        orders.setGmtCreate(new Date());
        search.setIntegralOrders(orders);
        Result<SeckillActivityResponseRpcVO> result = seckillActivityRpcService.checkOrder(search);
        log.info("SeckillActivityServiceImpl|checkOrder|result={}", JSONObject.toJSONString(result));
        // Any data in a successful RPC reply is dropped; the caller receives an empty success
        // Result.
        if (result.isSuccess()) {
            return Result.success();
        }
        return Result.failure(result.getCode(), result.getMessage());
    }
}
