/*
 * Serves the applet's points-activity screens: the activity goods list and goods detail, a check
 * before an exchange, and an activity's coupon list and coupon detail. Goods data comes from
 * IntegralActivityRpcService and is reshaped into ShopStoreVo objects. getGoodsDetail caches the
 * built goods view in Redis under a goods-id key that checkActivityInfo reads, so for goods the
 * detail call has to come before the exchange check. The coupon methods take the member from the
 * "quatatecSessionId" request header through Redis, ask the task RPC for exchangeable coupons or
 * price data, and match that against the activity's own coupon list. Most outcomes, including
 * caught exceptions, come back as a Result or ResponseData carrying a code and message.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityService;
import com.quatatec.appletserviceimpl.utils.CouponUtils;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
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
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityAddResponseVO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityCouponDTO;
import com.lanlania.fastboot.quatatec.vo.Integralstore.activity.IntegralActivityRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRpcGoods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Singleton Spring bean with no mutable fields of its own; per-request data travels through
 * parameters, and cross-request data goes through Redis.
 */
@Service
public class IntegralActivityService {

    private static final Logger log = LoggerFactory.getLogger(IntegralActivityService.class);

    /**
     * Same logger category as log; the coupon methods mostly write through this one and the goods
     * methods through log.
     */
    public static final Logger logger = LoggerFactory.getLogger(IntegralActivityService.class);

    
    /**
     * Redis string store holding goods snapshots under
     * "integralActivity_integrationShopGoodId:<goodsId>", plus session lookups under
     * "<sessionId>memberCode" and "getOpenId<sessionId>".
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Remote activity service used for goods lists, goods details, goods purchase checks and
     * activity/coupon queries.
     */
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;
    /**
     * Used here only to turn an RPC goods record into the goods-detail ShopStoreVo.
     */
    @Autowired
    private SeckillActivityService seckillActivityService;
    /**
     * Supplies the image domain that is joined with each goods cover image path.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    /**
     * Task RPC used for the coupon purchase check, the exchangeable-coupon list and per-coupon
     * price data.
     */
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;
    /**
     * Tells whether the member has opened a card, and which service store serves them.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;
    /**
     * Source of the member's card level id and total points.
     */
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    /**
     * Provides the member-label purchase check, the points configuration per brand and the level
     * transform for parent clubs.
     */
    @Autowired
    private IntegrationShopService integrationShopService;
    /**
     * Brand lookup used to resolve a club's name and its parent club.
     */
    @Autowired
    private BrandService brandService;

    /**
     * 活动商品列表
     * @param requestVO
     * @return
     */
    public Result<ActivityGoodsResponseVO> getActivityGoodsList(ActivityGoodsRequestVO requestVO) {
        //memberCode映射
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        // The member lookup only acts as a gate: when no member comes back for memberCode the call
        // fails with a re-login message before any RPC is made, and the member data is not used
        // after that.
        memberInfoModel.setMemberCode(requestVO.getMemberCode());
        //根据memberCode请求会员接口获取会员信息
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("IntegralActivityService|getActivityGoodsList|singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        MemberInfoModel memberModelData = singleMemberModel.getData();
        if (memberModelData == null){
            return Result.failure(SysResponseEnum.FAILED.getCode(), "系统已升级，请退出后重新登录");
        }

        // Everything after the member gate sits inside this try, so any runtime exception,
        // including one from the page conversion, turns into the "activity ended" failure message.
        try {
            ActivityRequestRpcVO request = new ActivityRequestRpcVO();
            //当前活动id
            request.setActivityId(requestVO.getActivityId());
            //商品类型
            request.setGoodsType(requestVO.getGoodsType());
            //页码
            request.setPageNum(requestVO.getPageNum());
            //页大小
            request.setPageSize(requestVO.getPageSize());
            //查询列表Rpc接口调用
            Result<ActivityResponseRpcVO> goodsList = integralActivityRpcService.getActivityGoodsRpcList(request);
            log.info("IntegralActivityService|goodsList={}", JSONObject.toJSONString(goodsList));
            // A failed RPC passes its own code and message through unchanged, while a successful
            // RPC with no data gives success with a null body instead of an empty list.
            if (!goodsList.isSuccess()) {
                return Result.failure(goodsList.getCode(), goodsList.getMessage());
            }
            if (null == goodsList.getData()) {
                return Result.success(null);
            }
            ActivityGoodsResponseVO response = new ActivityGoodsResponseVO();
            //当前活动
            response.setActiveActivity(goodsList.getData().getActiveActivity());
            //商品列表
            PageInfo<ShopStoreVo> storeVoPageInfo = pageMergeShopStoreVo(goodsList.getData().getActivityGoodsList());
            response.setStoreVos(storeVoPageInfo);
            // pageMergeShopStoreVo fills only the list, so the total count reaches the client
            // through the Result built here and not through the PageInfo.
            return Result.success(response, goodsList.getTotal());
        } catch (Exception e) {
            log.error("IntegralActivityService|getActivityGoodsList|msg:{},exception:{}", e.getMessage(), e);
            return Result.failure(SysResponseEnum.FAILED.getCode(), "活动已结束");
        }
    }

    /**
     * 活动商品详情
     * @param requestVO
     * @return
     */
    public Result<ActivityGoodsResponseVO> getGoodsDetail(ActivityGoodsRequestVO requestVO) {
        // goodsId arrives as a String and is parsed with Integer.parseInt; a null or non-numeric
        // id throws, is caught below, and comes back as the generic failure.
        try {
            ActivityRequestRpcVO request = new ActivityRequestRpcVO();
            //活动id
            request.setActivityId(requestVO.getActivityId());
            //商品id
            request.setGoodsId(Integer.parseInt(requestVO.getGoodsId()));
            //商品详情Rpc接口调用
            Result<ActivityResponseRpcVO> detail = integralActivityRpcService.getActivityGoodsRpcDetail(request);
            if (!detail.isSuccess()) {
                return Result.failure(detail.getCode(), detail.getMessage());
            }
            // There are three outcomes: null data gives an empty success, data without integral
            // goods fails as removed or missing, and anything else is built into the detail view.
            if (detail.getData() == null) {
                return Result.success();
            }
            if (detail.getData().getIntegralGoods() == null) {
                return Result.failure(SysResponseEnum.FAILED.getCode(), "商品已下架或不存在~");
            }

            log.info("IntegralActivityService|detail:{}", JSON.toJSONString(detail.getData()));
            //根据返回的商品vo，构建商品详情页的数据
            ShopStoreVo shopStoreVo = seckillActivityService.buildShopStoreVo(detail.getData().getIntegralGoods());

            // After this log the built view is cached as JSON under
            // integralActivity_integrationShopGoodId:<goodsId> with an expiry argument of
            // 5*60*1000 = 300000. The key depends only on the goods id, not the member, and
            // checkActivityInfo refuses a goods exchange when the key is absent.
            log.info("IntegralActivityService|shopStoreVo:{}", JSONObject.toJSONString(shopStoreVo));

            //缓存商品信息
            redisTemplateService.stringSetValueAndExpireTime("integralActivity_integrationShopGoodId:" +
                    requestVO.getGoodsId(), JSON.toJSONString(shopStoreVo), 5 * 60 * 1000);
            //构建商品详情页的vo
            ActivityGoodsResponseVO response = new ActivityGoodsResponseVO();
            //商品详情页数据
            response.setShopStoreVo(shopStoreVo);
            //当前活动
            response.setActiveActivity(detail.getData().getActiveActivity());

            // The response pairs the goods view with the currently active activity, so the page
            // can show both from one call.
            return Result.success(response);
        } catch (Exception e) {
            log.error("IntegralActivityService|getGoodsDetail|msg:{},exception:{}", e.getMessage(), e);
            return Result.failure(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        }
    }

    /**
     * 立即兑换
     * @param requestVO
     * @return
     */
    public Result<Boolean> checkActivityInfo(ActivityRequestVO requestVO) {
        // Branches on goods type. Only the GOODS code takes the cached-goods and RPC purchase
        // path; any other value, null included, is handled as a coupon exchange.
        try {
            //商品
            if (IntegralActivityGoodsTypeEnum.GOODS.getCode().equals(requestVO.getGoodsType())) {
                //校验参数
                if (requestVO.getActivityId() == null || requestVO.getGoodsId() == null
                        || requestVO.getSaleQuantity() == null || requestVO.getPriceType() == null) {
                    // In the goods branch the required fields are checked before the member label;
                    // in the coupon branch below the label check runs first and the field checks
                    // follow.
                    return Result.failure("活动id、商品id、商品兑换数量、商品支付方式不能为空");
                }
                //获取缓存中商品信息
                String redisJsonString = redisTemplateService.
                        stringGetStringByKey("integralActivity_integrationShopGoodId:" + requestVO.getGoodsId());
                log.info("IntegralActivityService|checkActivityInfo|redisJsonString:{}", redisJsonString);
                // The cached value is only tested for presence and never parsed here. It is
                // missing when the detail page was not loaded for this goods id within the expiry,
                // and in that case the user is asked to refresh.
                if (StringUtils.isEmpty(redisJsonString)) {
                    return Result.failure(SysResponseEnum.FAILED.getCode(), "网络异常,刷新当前页面重试");
                }
                //判断会员标签是否允许购买
                if (!integrationShopService.checkMemberLabelMatchNew(buildConfirmGoodsVo(requestVO), requestVO.getMemberCode())) {
                    // A label mismatch returns the business message alone; when it passes, the
                    // goods request goes to the remote purchase check, whose Result is returned as
                    // is.
                    return Result.failure(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getMessage());
                }
                //请求Rpc接口校验
                return integralActivityRpcService.checkActivityPurchase(buildActivityRequestRpcVO(requestVO));
            } else {//优惠券
                //判断会员标签是否允许购买
                if (!integrationShopService.checkMemberLabelMatchNew(buildConfirmGoodsVo(requestVO),
                        requestVO.getMemberCode())) {
                    return Result.failure(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getMessage());
                }
                if (requestVO.getActivityId() == null || requestVO.getExchangeId() == null
                        || requestVO.getExchangeNum() == null) {
                    return Result.failure("活动id、兑换券id、兑换券数量不能为空");
                }
                // Coupon exchange check: activity, exchange id, quantity and member are sent to
                // the task service, which decides whether the member may buy.
                CouponRecordVO recordVO = new CouponRecordVO();
                //活动id
                recordVO.setActivityId(requestVO.getActivityId());
                //兑换券id
                recordVO.setExchangeId(requestVO.getExchangeId());
                //兑换券数量
                recordVO.setExchangeNum(requestVO.getExchangeNum());
                recordVO.setMemberCode(requestVO.getMemberCode());
                //调用task Rpc接口校验
                ResponseData<Boolean> responseData = taskServiceForWXRpc.checkActivityPurchase(recordVO);
                log.info("IntegralActivityService|responseData:{}", JSON.toJSONString(responseData));
                // Passes only when the code is not 100 and the data is Boolean true. For example,
                // code 0 with data false still fails, and it carries the task service's own code
                // and message.
                if (responseData.getCode() == 100 || responseData.getData() == null || !responseData.getData()) {
                    return Result.failure(responseData.getCode(), responseData.getMessage());
                }
                return Result.success(true);
            }
        } catch (Exception e) {
            // Any exception from either branch, including a number parse inside
            // buildActivityRequestRpcVO, becomes the generic failure code and message.
            log.error("IntegralActivityService|checkActivityInfo|msg:{},exception:{}", e.getMessage(), e);
            return Result.failure(SysResponseEnum.FAILED.getCode(), SysResponseEnum.FAILED.getMessage());
        }
    }

    /**
     * 商品标签校验时构建入参
     * @param requestVO
     * @return com.quatatec.appletservice.models.vo.ConfirmGoodsVo
     */
    private ConfirmGoodsVo buildConfirmGoodsVo(ActivityRequestVO requestVO) {
        // Only the activity, brand and company are set, so the label check receives no goods or
        // coupon id.
        ConfirmGoodsVo confirmGoodsVo = new ConfirmGoodsVo();
        confirmGoodsVo.setActivityId(requestVO.getActivityId());
        confirmGoodsVo.setSysBrandId(String.valueOf(requestVO.getBrandId()));
        confirmGoodsVo.setSysCompanyId(requestVO.getCompanyId());
        return confirmGoodsVo;
    }

    /**
     * rpc校验入参
     * @param requestVO
     * @return com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO
     */
    private ActivityRequestRpcVO buildActivityRequestRpcVO(ActivityRequestVO requestVO) {
        // goodsId and saleQuantity are parsed from Strings. checkActivityInfo has already rejected
        // nulls, but text that is not a number throws and is caught by the caller's generic
        // failure.
        ActivityRequestRpcVO rpcVO = new ActivityRequestRpcVO();
        //活动id
        rpcVO.setActivityId(requestVO.getActivityId());
        //构造IntegralOrders
        IntegralOrders orders = new IntegralOrders();
        orders.setGoodId(Integer.parseInt(requestVO.getGoodsId()));
        orders.setSaleQuantity(Integer.parseInt(requestVO.getSaleQuantity()));
        orders.setMemberCode(requestVO.getMemberCode());
        // The order's creation time is stamped with the current time for the remote check; the
        // order is only built here and sent inside the request.
        orders.setGmtCreate(new Date());
        orders.setGoodSkuNo(requestVO.getGoodSkuNo());
        rpcVO.setIntegralOrders(orders);
        rpcVO.setPriceType(requestVO.getPriceType());
        return rpcVO;
    }

    /**
     * 活动商品列表Vo转换，返回PageInfo<ShopStoreVo>对象
     * @param source
     * @return
     */
    public PageInfo<ShopStoreVo> pageMergeShopStoreVo(List<ActivityRpcGoods> source) {
        // Maps each RPC goods item one to one and keeps the source order. source must not be null,
        // because size() is called on it at once.
        List<ShopStoreVo> storeVos = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            //转换
            ActivityRpcGoods integralGoods = source.get(i);
            //分页商品列表
            ShopStoreVo shopStoreVo = new ShopStoreVo();
            // shopId holds the activity goods id, so later detail and exchange calls use the id
            // that is specific to the activity.
            shopStoreVo.setShopId(String.valueOf(integralGoods.getActivityGoodsId()));
            shopStoreVo.setGoodsNo(integralGoods.getGoodsNo());
            shopStoreVo.setGoodsName(integralGoods.getGoodsName());
            // The cover image path is combined with the configured domain through
            // httpUrlCompatible before it reaches the client.
            shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), integralGoods.getCoverImg()));
            shopStoreVo.setPrice(String.valueOf(integralGoods.getActivityPrice()));
            //上架时间
            shopStoreVo.setUpperShelfTime(String.valueOf(integralGoods.getUpperShelfTime()));
            //实际销量
            shopStoreVo.setActualSales(String.valueOf(integralGoods.getOrderGoodsNum()));
            //总库存
            shopStoreVo.setTotalStock(integralGoods.getTotalStock());
            //现金价格
            shopStoreVo.setCashPrice(String.valueOf(integralGoods.getActivityCashPrice()));
            //商品支付方式
            shopStoreVo.setPriceType(integralGoods.getActivityPriceType());
            //兑换积分的俱乐部id
            shopStoreVo.setExchangeClubId(integralGoods.getClubId());
            // A missing level-status flag defaults to false, so the client always gets a boolean.
            if (integralGoods.getMbrLevelStatus() != null) {
                shopStoreVo.setMbrLevelStatus(integralGoods.getMbrLevelStatus());
            } else {
                shopStoreVo.setMbrLevelStatus(false);
            }
            // Absent second prices are shown as fixed text: a null second price gives "0" and a
            // null second cash price gives "0.00".
            shopStoreVo.setSecondPrice(integralGoods.getActivitySecondPrice() == null ? "0" : String.valueOf(integralGoods.getActivitySecondPrice()));
            shopStoreVo.setSecondCashPrice(integralGoods.getActivitySecondCashPrice() == null ? "0.00" :String.valueOf(integralGoods.getActivitySecondCashPrice()));
            //商品类型
            shopStoreVo.setGoodsType(integralGoods.getGoodsType());
            storeVos.add(shopStoreVo);
        }
        // The PageInfo carries only the list; the page number, size and total keep their defaults.
        PageInfo<ShopStoreVo> storeVoPageInfo = new PageInfo<>();
        //设置商品列表
        storeVoPageInfo.setList(storeVos);
        return storeVoPageInfo;
    }

    /**
     * 查询积分活动中优惠券列表
     * @param requestVO
     * @return
     */
    public Result<ActivityCouponsReponseVO> queryActivityCoupons(ActivityCouponsRequestVO requestVO, HttpServletRequest request) {
        //调用商城的积分兑换券内部接口
        ResponseData<CouponIntegralExchangeBO> exchangeCoupon = getExchangeCoupon(requestVO.getBrandId(),
                requestVO.getCompanyId(), requestVO.getPageNumber(), requestVO.getPageSize(),
                false, false, null, null, request);
        // The first fetch uses the caller's page with canConvertCoupon and hotGoods both false and
        // no target or price type; it returns the exchangeable coupons for the member's level.
        logger.info("IntegralActivityService.queryActivityDetail exchangeCoupon:{}",JSON.toJSONString(exchangeCoupon));
        List<MktCouponIntegralExchangeVO> list = new ArrayList<>();
        // Only code 0 goes on to the activity step; any other code falls through to the final
        // failure with the exchange response's message.
        if(exchangeCoupon.getCode() == 0){
            CouponIntegralExchangeBO data = exchangeCoupon.getData();
            //获取分页中的优惠券list集合
            PageInfo<MktCouponIntegralExchangeVO> pageInfo =data.getPageInfo();
            list = pageInfo.getList();
            //活动券可能不在当前页，按总数重新查询全部可兑换券
            if (list != null && pageInfo.getTotal() > list.size()) {
                // When the page holds fewer rows than the total, for example pageSize 10 with
                // total 37, page 1 is fetched again with size 37 so every exchangeable coupon can
                // be matched. If that second call fails or returns no list, the first page is
                // kept.
                ResponseData<CouponIntegralExchangeBO> allExchangeCoupon = getExchangeCoupon(requestVO.getBrandId(),
                        requestVO.getCompanyId(), 1, (int) pageInfo.getTotal(),
                        false, false, null, null, request);
                if (allExchangeCoupon.getCode() == 0 && allExchangeCoupon.getData() != null
                        && allExchangeCoupon.getData().getPageInfo() != null
                        && allExchangeCoupon.getData().getPageInfo().getList() != null) {
                    list = allExchangeCoupon.getData().getPageInfo().getList();
                }
            }
            // The map is keyed by exchange id for the filter below. Collectors.toMap throws
            // IllegalStateException if two entries share an exchange id, and a null list throws
            // before this point.
            Map<Long,MktCouponIntegralExchangeVO> idMapExchange =
                    list.stream().collect(Collectors.toMap(MktCouponIntegralExchangePO::getExchangeId,e -> e));
            //构建活动查询入参
            IntegralActivityRequestVO integralActivityRequestVO=new IntegralActivityRequestVO();
            //活动Id
            integralActivityRequestVO.setActivityId(requestVO.getActivityId());
            //通过Rpc，在活动中获取优惠券列表
            Result<IntegralActivityAddResponseVO> activity = integralActivityRpcService.queryActivities(integralActivityRequestVO);
            // The activity is looked up by activity id alone, and it returns the activity's
            // configured coupons along with its status and time window.
            logger.info("IntegralActivityService.queryActivityDetail activity:{}",JSON.toJSONString(activity));
            ActivityCouponsReponseVO vo=new ActivityCouponsReponseVO();
            if (activity.isSuccess()) {
                //活动信息
                IntegralActivityAddResponseVO result=activity.getData();
                //判断当前活动，有没有结束、没有开始
                boolean status=result.getActivityStatus();
                // The checks run in this order: status flag, begin time still in the future, end
                // time already past. For example, with status true, a begin time of yesterday and
                // an end time of tomorrow, all three pass. The first and third checks return the
                // same "ended" message.
                if (!status){
                    return Result.failure("很抱歉，活动已经结束了更多精彩活动，期待您的参与！");
                }
                boolean activityTimeBegin=result.getBeginTime().after(new Date());
                if (activityTimeBegin){
                    return Result.failure("活动未开始，更多精彩活动，期待您的参与！");
                }
                boolean activityTimeEnd=result.getEndTime().before(new Date());
                if (activityTimeEnd){
                    return Result.failure("很抱歉，活动已经结束了更多精彩活动，期待您的参与！");
                }
                // Properties with matching names are copied from the activity into the response
                // before the filtered coupon list is set.
                BeanUtils.copyProperties(result,vo);
                //过滤下架优惠券
                List<IntegralActivityCouponDTO> coupons = result.getCoupons();
                // Keeps a coupon only if its exchange id is in the map built above and that entry
                // has salesStatus 1.
                List<IntegralActivityAppletCouponDTO> response = coupons.stream()
                		.filter(coupon -> {
							//查询积分售卖优惠券列表 获取 id 和 IntegralActivityCouponDTO 对应的 id 有相同的说明该优惠券可售
		                	  MktCouponIntegralExchangeVO exchangeVO = idMapExchange.get(coupon.getExchangeId());
		                	  //判断所有可售 券 中 没有 IntegralActivityCouponDTO 中的优惠券，就过滤掉， 这样下架的优惠券就被过滤
		                	  return (exchangeVO != null && exchangeVO.getSalesStatus() == 1);
						})
                		.map(coupon ->{
                			  // Each kept coupon is paired with its exchange entry, so the client
                			  // gets the activity settings and the sale data together.
                			  IntegralActivityAppletCouponDTO dto = new IntegralActivityAppletCouponDTO();
                		      dto.setExchangeId(coupon.getExchangeId());
                		      dto.setIntegralActivityCouponDTO(coupon);
                		      dto.setMktCouponIntegralExchangeVO(idMapExchange.get(coupon.getExchangeId()));
                		      return dto;
						}).collect(Collectors.toList());
                //不为空筛选出当前优惠券
                if (requestVO.getExchangeId() != null){
                	//过滤
                    response = response.stream().filter(dto->dto.getExchangeId().equals(requestVO.getExchangeId())).collect(Collectors.toList());
                }
                // With an exchangeId in the request the list shrinks to that coupon alone, or to
                // an empty list if that coupon was filtered out as off sale.
                vo.setCouponDTOS(response);
            }else{
                return Result.failure(activity.getMessage());
            }
            return Result.success(vo);
        }
        // Reached only when the first exchange query returned a non-zero code.
        return Result.failure(exchangeCoupon.getMessage());
    }

    /**
     * 查询积分活动中优惠券当前券信息
     * @param requestVO
     * @return
     */
    public Result<ActivityCouponsReponseVO>queryActivityCouponsDetail(ActivityCouponsRequestVO requestVO,HttpServletRequest request){
        // The activity is queried by both activity id and exchange id, and price data is fetched
        // next whatever the activity result is. A price failure is reported before any activity
        // failure.
        IntegralActivityRequestVO integralActivityRequestVO=new IntegralActivityRequestVO();
        //活动Id
        integralActivityRequestVO.setActivityId(requestVO.getActivityId());
        integralActivityRequestVO.setExchangeId(requestVO.getExchangeId());
        //通过Rpc获取活动信息
        Result<IntegralActivityAddResponseVO> activity = integralActivityRpcService.queryActivities(integralActivityRequestVO);
        // Only exchange, company and brand are set here; getCouponAndPrice adds the member code,
        // level id and openId to this same object.
        CouponRecordVO couponRecordVO = new CouponRecordVO();
        couponRecordVO.setExchangeId(requestVO.getExchangeId());
        couponRecordVO.setSysCompanyId(requestVO.getCompanyId());
        couponRecordVO.setBrandId(requestVO.getBrandId());
        ResponseData couponAndPrice = getCouponAndPrice(request, couponRecordVO);
		// Any non-zero code, including -100 for an unresolved member, stops here with the price
		// service's message.
		if(couponAndPrice.getCode() != 0){
			return Result.failure(couponAndPrice.getMessage());
		}  
        ActivityCouponsReponseVO vo=new ActivityCouponsReponseVO();
        if (activity.isSuccess()) {
            IntegralActivityAddResponseVO result=activity.getData();
            //属性赋值
            BeanUtils.copyProperties(result,vo);
            // The untyped price data is cast to CouponIntegralExchangeVO, which is the data type
            // that getCouponAndPrice's RPC returns.
            vo.setPriceData((CouponIntegralExchangeVO)couponAndPrice.getData());
            //优惠券详情也属于列表，所以取第一个优惠券
            if (!CollectionUtils.isEmpty(result.getCoupons())){
                // An empty coupons list leaves couponDTO unset instead of failing, and the
                // response still carries the activity fields and price data.
                vo.setCouponDTO(result.getCoupons().get(0));
            }
        }else{
            return Result.failure(activity.getMessage());
        }
        return Result.success(vo);
    }

    /**
     * 查询积分组合并返回该会员当前等级所对应的积分兑换券
     * @param brandId 品牌id
     * @param companyId 公司id
     * @param pageNumber 当前页
     * @param pageSize   每页数量
     * @param canConvertCoupon  优惠券状态
     * @param hotGoods          是否热门商品
     * @param getTarget         领取目标
     * @param exchangePriceType  兑换价格类型
     * @return
     */
    public ResponseData<CouponIntegralExchangeBO> getExchangeCoupon(Long brandId,Long companyId,Integer pageNumber,Integer pageSize,Boolean canConvertCoupon,Boolean hotGoods,
                                                                    Integer getTarget,Integer exchangePriceType,HttpServletRequest  request) {
        // Fallback response used for the early exits: a missing session sets only a message, a
        // missing member sets code -100, a null checkbox sets code 100, and an exception sets its
        // message.
        ResponseData responseData =new ResponseData();
        try {
            CouponRecordVO couponRecordVO = new CouponRecordVO();
		    //设置页码
		    couponRecordVO.setPageNumber(pageNumber);
		    //每页数量
		    couponRecordVO.setPageSize(pageSize);
		    //品牌id
            couponRecordVO.setBrandId(brandId);
            //优惠券状态
            couponRecordVO.setCanConvertCoupon(canConvertCoupon);
            //是否热门商品
            couponRecordVO.setHotGoods(hotGoods);
            //兑换价格类型
            couponRecordVO.setExchangePriceType(exchangePriceType);
            //公司
            couponRecordVO.setSysCompanyId(companyId);
            logger.info("IntegrationShopController#getExchangeCoupon#couponRecordVO:{}", JSON.toJSONString(couponRecordVO));
            // The session id in this header is the only link to the member; the member code itself
            // is read from Redis under "<sessionId>memberCode".
            String quatatecSessionId = request.getHeader("quatatecSessionId");
            //未登录
            if (quatatecSessionId == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            logger.info("integrationShopGetall memberCode:{}", memberCode);
            if (memberCode == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return  responseData;
            }
            // The canConvertCoupon null check runs only after the session and member lookups have
            // passed.
            if (couponRecordVO.getCanConvertCoupon() == null) {
                responseData.setMessage("查询勾选框为null");
                responseData.setCode(100);
                return  responseData;
            }
            couponRecordVO.setMemberCode(memberCode);
            Long serviceStoreId;
            //为null时 表示会员未开卡，小程序新用户登入
            if (wxAppletApiService.getOpenCardStoreId(memberCode).getData() == null) {
                serviceStoreId = 0L;
            } else {
                 //获取服务门店id
                serviceStoreId = (Long)wxAppletApiService.getServiceStoreId(memberCode).getData();
            }
            // The config lookup has its own try block. Any failure there, such as a null brandId
            // or config data that is not a JSON object, is logged, and the query goes on without
            // hiddenGoods.
            try {
                //查询积分配置表数据
                ResponseData config = integrationShopService.getConfig(couponRecordVO.getBrandId().intValue());
                Object data = config.getData();
                JSONObject json = (JSONObject) JSON.toJSON(data);
                logger.info("IntegrationShopController#integrationShopGetall#169# configMap:{}", json);
                //判断积分配置表中是否设置可兑换券隐藏兑换非可兑换券商品  false为不隐藏  true为隐藏
                if (!couponRecordVO.getCanConvertCoupon()) {
                    logger.info("hiddenGoods:{}", json.getBoolean("hiddenGoods"));
                    couponRecordVO.setHiddenGoods(json.getBoolean("hiddenGoods"));
                }
            } catch (Exception e) {
                logger.info("IntegrationShopController#integrationShopGetall#157 Exception :{},:{}", e.getMessage(), e);
            }
            couponRecordVO.setOpenCardStoreId(serviceStoreId);
            //获取会员信息
            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
            // The member card data is used without a null check; an exception here reaches the
            // outer catch and comes back as the fallback response with the exception message.
            MemberCardLevelModel data = modelResponseData.getData();
            //获取会员积分
            Integer integral = data.getCountIntegral();
            logger.info("integrationShopGetall memberCode:{},memberResp:{}", memberCode, JSONObject.toJSONString(modelResponseData));
            // Points are set only when the card reports them, so a null total leaves the record's
            // points field untouched.
            if (integral != null) {
                couponRecordVO.setCountIntegral(integral);
            }
            //会员等级id
            couponRecordVO.setMbrLevelId(data.getLevelId());
            logger.info("入参222222222====" + JSON.toJSON(couponRecordVO));
            //获取信息
            ResponseData<CouponIntegralExchangeBO> convernCouponLists = taskServiceForWXRpc.getConvernCouponListsForActivity(couponRecordVO);
            // The task RPC result is the method's return value; only the store formatting below is
            // applied to it.
            logger.info("integrationShopGetall convernCouponLists:{}", JSON.toJSONString(convernCouponLists));
            //格式化门店数据
            try {
                // Reformats the applicable brand codes inside the response in place. If that
                // throws, the error is logged and the unformatted list is still returned.
                CouponUtils.mergeCouponListsApplicableBrandCodes(convernCouponLists);
                log.info("格式化后数据:{}",JSON.toJSONString(convernCouponLists));
            } catch (Exception e) {
                log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]", e.getMessage(), e);
            }
            return convernCouponLists;  //返回优惠券列表数据
        } catch (Exception e) {
            // Any exception outside the config block returns the fallback object carrying the
            // exception message.
            log.warn("IntegrationShopController#getExchangeCoupon异常:[{}]_[{}]", e.getMessage(), e);
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }

    /**
     * 查询优惠券和积分价格数据
     */
    public ResponseData getCouponAndPrice(HttpServletRequest request,CouponRecordVO couponRecordVO){
        // Resolves the member the same way as getExchangeCoupon, then also reads the openId under
        // "getOpenId<sessionId>". A null openId is passed on as is.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        //获取会员code
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        //获取openid
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        //获取会员卡信息
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // The member card data is used without a null check; its level id and the member code are
        // written into the caller's couponRecordVO.
        MemberCardLevelModel data = modelResponseData.getData();
        couponRecordVO.setMemberCode(memberCode);
        couponRecordVO.setMbrLevelId(data.getLevelId());
        couponRecordVO.setOpenId(openId);
        logger.info("入参====" + JSON.toJSON(couponRecordVO.toString()));
        //调用rpc接口查询价格
        ResponseData<CouponIntegralExchangeVO> couponAndPrice = taskServiceForWXRpc.getCouponAndPriceForActivity(couponRecordVO);
        CouponIntegralExchangeVO priceData = couponAndPrice.getData();
        // For an object argument StringUtils.isEmpty is true only for null, so the raw RPC
        // response is returned untouched when there is no price data.
        if(StringUtils.isEmpty(priceData)){
        	log.info("priceData=======null");
            return couponAndPrice;
        }
        // Club remap. If exchangeClubId is set and that brand exists, its name is used and its
        // parent id is kept. If a parent exists, the club id and name switch to the parent's and
        // the member-level list is transformed for it. For example, club "12" whose brand has
        // parent 3 ends up as exchangeClubId "3" with brand 3's name.
        Long twCLubBrandId = null;
        //俱乐部和等级相关逻辑

        if(!StringUtils.isEmpty(priceData.getExchangeClubId())) {
	        // exchangeClubId is parsed with Long.valueOf, so it has to be numeric; nothing in this
	        // method catches a parse error.
	        SysBrandPo sysBrandPo = brandService.getBrandById(Long.valueOf(priceData.getExchangeClubId()));

	        if(sysBrandPo != null) {
	            twCLubBrandId = sysBrandPo.getParentId();
	            //更新俱乐部名称
	            priceData.setExchangeClubName(sysBrandPo.getBrandName());
	        }
        }
        //如果存在上级俱乐部
        if(twCLubBrandId != null){
            SysBrandPo twSysBrandPo = brandService.getBrandById(twCLubBrandId);
             //更新俱乐部
            priceData.setExchangeClubId(twCLubBrandId.toString());
            priceData.setExchangeClubName(twSysBrandPo.getBrandName());
            List<MbrLevelModel> mbrLevelModelList = priceData.getMbrLevelModelList();
            if(!CollectionUtils.isEmpty(mbrLevelModelList)){
                // The level list is transformed only when it is non-empty; otherwise it stays as
                // returned.
                List<MbrLevelModel> transformTwLevel = integrationShopService.transformTwLevel(twCLubBrandId, mbrLevelModelList);
                priceData.setMbrLevelModelList(transformTwLevel);
            }
        }
        // The BLOB-bearing exchange record is cleared before the response goes back to the client.
        priceData.setMktCouponIntegralExchangePOWithBLOBs(null);
        // A gift bag takes priority: its coupons' brand codes are merged into one synthetic coupon
        // definition. Without a gift bag, the single coupon definition is converted in place.
        MktGiftBagVO giftBagVO = priceData.getGiftBagVO();
        //礼包转化处理
        if(!StringUtils.isEmpty(giftBagVO)){
            //礼包显示
        	log.info("劵包转化显示");
        	//礼包中的优惠券定义集合
            List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = giftBagVO.getCouponDefinitionPOList();
            //设置新对象
            CouponDefinitionPO couponDefinition2 = new CouponDefinitionPO();
            // Each coupon's converted codes are appended with a trailing comma, so two coupons
            // whose codes convert to A and B give "A,B,". That joined string is converted again on
            // a new CouponDefinitionPO, which replaces the price data's coupon definition.
            StringBuilder listCodeBuilder = new StringBuilder();
            //如果礼包里存在
            if(!CollectionUtils.isEmpty(couponDefinitionPOList)){
                //集合遍历
            	for(CouponDefinitionPOWithBLOBs coupon : couponDefinitionPOList){
                    CouponUtils.convertApplicableBrandCodes(coupon,2);
                    listCodeBuilder.append(coupon.getApplicableBrandCodes());
                    listCodeBuilder.append(",");
                }
                //处理好之后不为空
            	if( !StringUtils.isEmpty(listCodeBuilder)){
                	//List设置进对象
	            	couponDefinition2.setApplicableBrandCodes(listCodeBuilder.toString());
	            	//将处理好的对象进行本地化处理
	            	CouponUtils.convertApplicableBrandCodes(couponDefinition2, 2);
	            	//优惠券设置对象
	            	priceData.setCouponDefinitionPO(couponDefinition2);
            	}            	
            }
        }else{//券转化显示
        	log.info("券转化显示");
        	//优惠券定义
            CouponDefinitionPO couponDefinitionPo = priceData.getCouponDefinitionPO();
            if(!StringUtils.isEmpty(couponDefinitionPo)){
                CouponUtils.convertApplicableBrandCodes(couponDefinitionPo,2); //处理优惠券适合门店的问题
            }
        }
        // Returns the same response object that arrived from the RPC, with its data changed in
        // place by the steps above.
        return couponAndPrice;
    }
}
