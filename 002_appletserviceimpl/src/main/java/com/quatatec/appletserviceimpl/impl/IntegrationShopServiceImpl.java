/*
 * Serves the points-mall screens of an applet by joining member, level, channel, coupon and
 * activity data from RPC clients with JSON fetched over HTTP from the shop at DOMAINNAME. Most
 * methods resolve the member by memberCode, build a URL or JSON body, call HttpUtil, parse the
 * reply with fastjson and copy fields into VO objects, turning image paths into URLs through
 * QiNiuUtil.httpUrlCompatible. Redis carries state between calls, such as the goods detail that
 * commodityDetails caches and generateOrderWithLable requires, so a detail view must precede an
 * order within the cache expiry. Activity orders go to an activity RPC, ordinary ones to the shop,
 * and paid orders to a RocketMQ topic.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.vo.RotationChartVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopHomePageVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.impl.seckill.SeckillActivityService;
import com.quatatec.appletserviceimpl.mappers.LocalHandwrittenMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponDefinitionServiceFeign;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.MembersAdvancedSearchApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.vo.WxChannelRelationVo;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.commonutils.CustomException;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralGoodsRpcService;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import com.quatatec.appletservice.models.vo.IntegralShopGetHomePageHotCommodityRequestVO;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.appletservice.models.vo.AllMerchandiseVo;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import java.util.Arrays;
import java.util.Date;
import org.apache.commons.collections.CollectionUtils;
import com.quatatec.appletservice.models.vo.ChildsVo;
import com.quatatec.appletservice.models.vo.GoodSkuSpecDetailsVo;
import com.quatatec.appletservice.models.vo.MainSpecVo;
import com.quatatec.appletservice.models.vo.ShopStoreSkuVo;
import com.quatatec.appletservice.models.vo.ShopVo;
import com.quatatec.appletservice.models.vo.SysStoreInfoVO;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.stream.Collectors;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.classifiedGoodsVo;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.appletserviceimpl.vo.ActivitySubjectResVO;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectResponseVO;
import javax.servlet.http.HttpServletRequest;
import com.quatatec.wechatenterprise.service.entity.vo.StoreOrderInformVO;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
import com.google.common.collect.Lists;
import com.lanlania.fastboot.quatatec.entity.IntegralOrders;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityRequestRpcVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivityResponseRpcVO;
import org.joda.time.LocalDateTime;
import com.quatatec.appletservice.models.vo.UserAddressPutVo;
import cn.hutool.core.collection.CollectionUtil;
import com.quatatec.appletservice.models.bo.MktConvertCouponRecordBo;
import com.quatatec.appletservice.models.vo.OrderVo;
import com.quatatec.appletservice.models.vo.refundOrderVo;
import com.quatatec.appletserviceimpl.enums.MktCouponIntegralExchangeTypeEnum;
import com.quatatec.appletserviceimpl.utils.PageUtils;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import java.util.Comparator;
import org.springframework.beans.BeanUtils;
import com.quatatec.appletservice.models.bo.IntegralGoodsCouponBo;
import com.quatatec.appletservice.models.vo.RefundLogisticsVo;
import com.quatatec.appletservice.models.vo.ReturnGoodsVo;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.appletservice.models.vo.ActivityImgQueryResponseVO;
import com.quatatec.appletservice.models.vo.GoodsInfoDetailVO;
import com.quatatec.appletservice.models.vo.GoodsInfoVO;
import com.quatatec.appletservice.models.vo.IntegralOrderFeightVO;
import com.quatatec.appletservice.models.vo.IntegralQRCodeRequestVO;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.quatatec.wechatfacade.models.vo.UrlMinaQRCodeCreateRequestVO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPO;
import org.springframework.util.Assert;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.quatatec.appletservice.models.vo.IntegralOrderRequestVo;
import com.quatatec.appletservice.models.vo.IntegralOrderResponseVo;
import com.quatatec.appletservice.models.vo.IntegralOrderSendMqRequestVo;
import com.quatatec.appletserviceimpl.common.MqTopicNameConstant;
import com.quatatec.appletserviceimpl.enums.OrderMqTypeEnum;
import org.apache.rocketmq.client.producer.SendResult;

/**
 * Integral-shop facade: it combines member data from the member services with pages fetched over
 * HTTP from the store at wxStore.baseUrl. Because of RefreshScope, a configuration refresh
 * rebuilds the bean and reloads DOMAINNAME.
 * Gift-exchange goods detail service. RefreshScope rebuilds this bean when configuration is
 * refreshed, so a changed wxStore.baseUrl takes effect without a restart.
 */
@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {

    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);


    /**
     * Member lookups by memberCode through getSingleMemberModel and label searches through
     * vgSearch go through this client. Most public methods stop with a re-login message when the
     * lookup returns no data. The address methods read getMbrMemberId straight from the lookup, so
     * for them the member must exist.
     */
    @Autowired
    private MemberInfoApiService memberInfoApiService;//会员

    /**
     * Supplies the nickname and head image shown on the home page, looked up by brand id and
     * memberCode together; a relation without data leaves both fields unset on the page.
     */
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;

    /**
     * Its domain is the prefix handed to QiNiuUtil.httpUrlCompatible for every image path the shop
     * returns, from category icons to SKU images and order cover images.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Coupon-exchange records by member, by id or by code, gift bag details and the pay-success
     * callback all come from this RPC client.
     */
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc ;//礼劵

    @Autowired
    private CouponDefinitionServiceFeign couponDefinitionServiceFeign;

    /**
     * Maps a store id to its offline store code and distributor name when an ordinary order names
     * a store; both values are then sent to the shop with the order.
     */
    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;//wechat-qrcode

    /**
     * Resolves a member's level id to its display name, which the shop endpoints take as the
     * levelName parameter, and lists all levels of a club or parent brand for the goods detail
     * thresholds.
     */
    @Autowired
    private MemberLevelApiService memberLevelApiService;

    /**
     * The bean's own service interface; generateOrderWithLable reads the merchant configuration
     * through it by calling getConfig on this reference.
     */
    @Autowired
    private IntegrationShopService integrationShopService;

    /**
     * String cache shared across requests. Keys used here: getHomePageRotationChart:memberCode,
     * integrationShopGetPayConfig plus merchantId, integrationShopGetConfig plus merchantId,
     * integrationShopGoodId:goodsId, integralActivity_integrationShopGoodId:goodsId and getOpenId
     * plus the session id.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    /**
     * Lists a brand's public accounts so getIntegralClassifyQRCord can pick the app id the QR code
     * is created for.
     */
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    /**
     * Gives the brand record whose logo getHomePageMemberInfo shows in the page header.
     */
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    /**
     * Joins the member to the goods' exchange club before an ordinary or activity order and
     * returns the club-side member whose level is then checked against the allowed levels.
     */
    @Autowired
    private VGLoginService vgLoginService;

    /**
     * Points-activity RPC: the brand's active activity, active activities per member, activity
     * goods pages, hidden goods ids, activity by id, goods-to-activity matching and activity order
     * creation.
     */
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;

    /**
     * Builds the IntegralOrders entity that createOrder sends, together with the activity id, to
     * the activity RPC.
     */
    @Autowired
    private SeckillActivityService seckillActivityService;

    private final DecimalFormat df = new DecimalFormat("###,###.00");


    /**
     * Base URL of the shop. Every path below is appended with plain string concatenation and none
     * starts with a slash, so the configured value must end with one; for example a base ending in
     * / plus api/wx/goods/getHotGoods/ plus the brand id gives a complete URL.
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    /**
     * Shop endpoint paths. Those ending in a slash take a path value, those ending in ? or = take
     * a query string. Several methods spell the same path as a string literal instead of using the
     * constant, so a changed path must be changed in both places.
     */
    private static final String ROTATIONCHART = "api/wx/homePage/getHomePage/";

    private static final String CLASSIFICATION = "api/wx/classify/getClassifyMap/";

    private static final String HOTCOMMODITY = "api/wx/goods/getHotGoods/";

    private static final String HOTCOMMODITYNEW = "api/wx/goods/getHotGoodsNew/";

    /**
     * Ends with ? because fullMerchandiseDisplay appends merchantId, sortType, orderBy, levelName,
     * storeId and sysCompanyId as a query string after it.
     */
    private static final String ALLMERCHANDISE = "api/wx/goods/getAllGoods?";

    private static final String COMMODITYDETAILS = "api/wx/goods/getGoodsDetail/";

    private static final String TAILCLASSIFIEDGOODS = "api/wx/goods/getGoodsByClassifyId?";

    private static final String INVENTORYSTATUS = "api/wx/goods/getSkuStock?skuId=";

    /**
     * payment fetches an order through this path and checks its memberCode before asking for
     * payment; viewOrder calls the same path by literal.
     */
    private static final String ORDERDETAILS = "api/wx/orders/getOrderById/";

    private static final String LOGISTICLIST = "api/logistics/companyList";

    private static final String DISPLAYLOGISTICS = "api/logistics/queryLogisticInfo?companyCode=";

    /**
     * addressuery appends the member's mbrMemberId right after userId=, so the shop keys addresses
     * by that numeric id rather than by memberCode.
     */
    private static final String USERADDRESS = "api/integral/userAddress?userId=";

    /**
     * The paged fullOrderDisplay appends six path segments,
     * sysCompanyId/sysBrandId/orderStatus/memberCode/pageNum/pageSize; the unpaged overload stops
     * after memberCode and gets a bare array back instead of a page object.
     */
    private static final String ORDERLIST = "api/wx/orders/getOrderListByStatus/";

    private static final String INSTRUCTIONNS = "api/wx/refundOrder/getRejectedExplain?merchantId=";

    private static final String APPLICATIONSUBMISSION = "api/wx/refundOrder/submitReturnGoods";

    private static final String APPLICATIONSUBMISSIONWULIU = "api/wx/refundOrder/submitRefundLogistics";

    private static final String GENERATEORDEER = "api/wx/orders/confirmGoods";

    private static final String CHECK_CAN_MANUAL_SIGN = "api/wx/orders/checkCanManualSign";

    private static final String MANUAL_SIGN = "api/wx/orders/manualSign";

    /**
     * manualSign posts a JSON body holding orderNo to this path; the reply's
     * data.integralOrdersPO.memberCode is compared with the caller's code.
     */
    private static final String ORDER_DETAIL_BY_ORDER_NO = "api/rpc/integral/getOrderDetailByOrderNo";

    /**
     * Adding, editing and deleting an address share one path and differ only in the HTTP verb
     * their methods use: POST, PUT and DELETE.
     */
    private static final String ADDUSERADDRESS = "api/integral/userAddress";

    private static final String PUTUSERADDRESS = "api/integral/userAddress";

    private static final String DELETESERADDRESS = "api/integral/userAddress";

    private static final String ALL_ORDERS_PAGE = "api/wx/orders/integralOrdersByPage";

    private static final String INTEGRALACQUISITIOON = "api/integral/gain/";

    /**
     * getConfig appends ?merchantId= and copies a fixed set of flags and texts from the reply into
     * the cached configuration map.
     */
    private static final String GET_CONFIG = "api/integral/config/getConfig";

    private static final String GET_SECKILL_ACTIVITY_LIST = "api/seckill/activity/getSecKillActivityHomeList";

    /**
     * getPayConfig appends ?merchantId=; the reply fields mchNo, mchKey and merchantId fill a
     * WxPayConfigPo.
     */
    private static final String GET_PAY_CONFIG = "api/integral/config/getPayConfig";

    private static final String PAYMENT = "api/wx/orders/payment";

    private static final String PAYMENTWITHCOUPON = "api/wx/orders/paymentWithCoupon";

    private static final String INTEGRALORDERFEIGHT = "api/wx/orders/getFeight";

    private static final String QRCORDURL = "api/integral/classify/getCompany?merchantId=";

    private static final String INTEGRAL_INFO = "api/wx/goods/getGoodsDetailInfo/";

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Same text as the orderStatus literal that makes the paged fullOrderDisplay merge
     * coupon-exchange records into the order list.
     */
    private static final String IS_SORT = "10";

    @Autowired
    private MembersAdvancedSearchApiService membersAdvancedSearchApiService;

    @Autowired
    private BrandService brandService;

    @Autowired
    private IntegralGoodsRpcService integralGoodsRpcService;

    /**
     * Its queryBetweenTwoDate gives the count checkMemberLabelMatch reads for the activity's begin
     * and end times; a count of 0 makes that check fail.
     */
    @Resource
    private LocalHandwrittenMapper localHandwrittenMapper;

    /**
     * Publishes paid-order messages in sendPayedOrderMq.
     */
    @Autowired
    private RocketMQTemplate rocketMQTemplate;



    /**
     * Asks the remote service to sign the order, once the order is found to be the member's. An I/O
     * failure, a null body or an order of another member throws AppletQuatatecException; otherwise
     * the remote reply, code and message included, is returned as parsed.
     */
    @Override
    public ResponseData manualSign(String orderNo, String memberCode) {
        String result = null;
        try {
            // The order-detail endpoint takes a JSON body, so the post carries a JSON content type
            // header and a body of the single orderNo field.
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            JSONObject order = new JSONObject();
            order.put("orderNo", orderNo);
            JSONObject orderDetail = JSON.parseObject(HttpUtil.post(DOMAINNAME + ORDER_DETAIL_BY_ORDER_NO, order.toJSONString(), map));
            // Ownership is settled before any signing: data.integralOrdersPO.memberCode in the
            // reply must equal memberCode, so the sign request below is only sent for the caller's
            // own order. When data is present its integralOrdersPO object must be present too,
            // since getString is called on it.
            if (orderDetail == null || orderDetail.getJSONObject("data") == null
                    || !memberCode.equals(orderDetail.getJSONObject("data").getJSONObject("integralOrdersPO").getString("memberCode"))) {
                throw new AppletQuatatecException("订单不存在");
            }
            result = HttpUtil.get(DOMAINNAME + MANUAL_SIGN + "?orderNo=" + orderNo);
        } catch (IOException e) {
            log.error("IntegrationShopServiceImpl.manualSign,orderNo:{}", orderNo, e);
            throw new AppletQuatatecException("系统异常！");
        }
        // A null body from the sign call counts as failure; otherwise the reply is parsed straight
        // into ResponseData and handed back with the shop's own code and message.
        if (result == null) {
            log.error("IntegrationShopServiceImpl.manualSign,result is null orderNo:{}", orderNo);
            throw new AppletQuatatecException("手动签收失败");
        }
        ResponseData responseData = JSON.parseObject(result, ResponseData.class);
        return responseData;
    }


    /**
     * Asks the shop whether the order can be signed manually, passing orderNo in the query string;
     * the reply is parsed into ResponseData and returned as is. An I/O error or a null body raises
     * AppletQuatatecException.
     */
    @Override
    public ResponseData checkCanManualSign(String orderNo) {
        String result = null;
        try {
            result = HttpUtil.get(DOMAINNAME + CHECK_CAN_MANUAL_SIGN + "?orderNo=" + orderNo);
        } catch (IOException e) {
            log.error("IntegrationShopServiceImpl.checkCanManualSign,orderNo:{}", orderNo, e);
            throw new AppletQuatatecException("系统异常！");
        }
        if (result == null) {
            log.error("IntegrationShopServiceImpl.checkCanManualSign,result is null orderNo:{}", orderNo);
            throw new AppletQuatatecException("手动签收失败");
        }
        ResponseData responseData = JSON.parseObject(result, ResponseData.class);
        return responseData;
    }


    /**
     * Builds the whole home page in one call: member data and level name, then carousel,
     * categories and hot goods from three shop endpoints, then the channel nickname and head
     * image. A missing member answers FAILED with a re-login message before any HTTP call. Each
     * HTTP failure is logged and rethrown as CustomException with its own message, and the outer
     * catch of Exception then answers a generic FAILED.
     */
    @Override
    public ResponseData shopHomePage(String sysBrandId, String memberCode) {
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            if (singleMemberModel.getData() == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
				responseData.setMessage("系统已升级，请退出后重新登录");
				return responseData;
            }
			MemberInfoModel memberModelData = singleMemberModel.getData();
			log.info("memberModelData会员数据：{}",JSON.toJSONString(memberModelData));
			String name = memberModelData.getName();
			Long sysCompanyId = memberModelData.getSysCompanyId();
			Integer countIntegral = memberModelData.getCountIntegral();
			//获取会员等级
			Long levelId = memberModelData.getLevelId();
			// levelName stays empty when the member has no level, so URLEncoder yields an empty
			// levelName parameter rather than the text null. A level id that resolves to no data
			// throws and ends in the outer catch.
			String levelName = "";
			if (levelId != null) {
				ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
				levelName = mbrLevelModelResponseData.getData().getLevelName();
			}

			String rotationChart = null;
			String classification = null;
			String hotCommodity = null;
			try {

				rotationChart = HttpUtil.get(DOMAINNAME + ROTATIONCHART + sysBrandId);
				log.info("rotationChart={}", JSON.toJSONString(rotationChart));
			} catch (IOException e) {
				log.warn("IntegrationShopServiceImpl#shopHomePage异常001:[{}]_[{}]", e.getMessage(), e);
				throw new CustomException("轮播图（首页）、广告位异常！");
			}

			try {
				// The category map is requested by the member's sysCompanyId, while the carousel
				// and hot goods use the sysBrandId given by the caller.
				classification = HttpUtil.get(DOMAINNAME + CLASSIFICATION + sysCompanyId);
				log.info("classification={}", JSON.toJSONString(classification));
			} catch (IOException e) {
				log.warn("IntegrationShopServiceImpl#shopHomePage异常002:[{}]_[{}]", e.getMessage(), e);
				throw new CustomException("获取所有分类和劵图异常！");
			}
			// The level name is URL-encoded because it can hold spaces or non-ASCII text. Example
			// with level Gold Card, opening-card store 7 and company 3: the query becomes
			// levelName=Gold+Card&storeId=7&sysCompanyId=3, since URLEncoder turns a space into +.
			String url = DOMAINNAME + HOTCOMMODITY + sysBrandId + "?levelName=" + URLEncoder.encode(levelName,"UTF-8") + "&storeId=" + singleMemberModel.getData().getOpenCardStoreId()+"&sysCompanyId=" + sysCompanyId;
			log.info("热门商品url:{}",url);
			try {
				hotCommodity = HttpUtil.get(url);
				log.info("hotCommodity={}", JSON.toJSONString(hotCommodity));
			} catch (IOException e) {
				log.warn("IntegrationShopServiceImpl#shopHomePage异常003:[{}]_[{}]", e.getMessage(), e);
				throw new CustomException("热门商品异常！");
			}
            ShopHomePageVo shopHomePageVo = new ShopHomePageVo();
            // Two lookups keyed by category id, filled while parsing categories and read when
            // parsing the carousel: the category image path and its attribute. Categories must
            // therefore be parsed first; a carousel entry whose classifyId is not among the
            // categories gets null for both.
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> attrMap = new HashMap<>();
            //处理分类
            if (StringUtils.isNotBlank(classification)) {
                JSONObject jsonClassification = JSON.parseObject(classification);
				// A non-blank category reply must hold a ClassifyList array, since the loop calls
				// size on it; a reply without it ends in the outer catch.
				JSONArray classifyList = jsonClassification.getJSONArray("ClassifyList");
				List<ShopClassifyMapVo> classify = new ArrayList<>();
                for (int i = 0; i < classifyList.size(); i++) {
					ShopClassifyMapVo shopClassifyMapVo = new ShopClassifyMapVo();
                    JSONObject jsonObject = classifyList.getJSONObject(i);
					String classifyHome = jsonObject.getString("classifyHome");
					String classifyImg = jsonObject.getString("classifyImg");
                    String classifyIcon = jsonObject.getString("classifyIcon");
					String className = jsonObject.getString("name");
					String sort = jsonObject.getString("sort");
					String classifyNo = jsonObject.getString("classifyNo");
					String classifyListID = jsonObject.getString("id");
					String classifyAttribute = jsonObject.getString("classifyAttribute");
                    // The map keeps the raw image path; the carousel converts it to a URL itself
                    // when it reads it back.
                    stringMap.put(classifyListID, classifyImg);
					shopClassifyMapVo.setClassID(classifyListID);
                    shopClassifyMapVo.setClassifyNo(classifyNo);
                    shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
					shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
					shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
					shopClassifyMapVo.setClassifyName(className);
					shopClassifyMapVo.setSort(sort);
					shopClassifyMapVo.setClassifyAttribute(classifyAttribute);
					classify.add(shopClassifyMapVo);
                    attrMap.put(classifyListID, classifyAttribute);
                }
                shopHomePageVo.setClassification(classify);
			} else {
				shopHomePageVo.setClassification(null);
			}
			// 处理轮播图
			if (StringUtils.isNotBlank(rotationChart)) {
				JSONObject jsonRotationChart = JSON.parseObject(rotationChart);
				// imgInfo is first read as text only to detect its absence; when present it is
				// read again as an array, and imgInterval, the switch interval, is copied
				// alongside.
				String chartString = jsonRotationChart.getString("imgInfo");
				if (StringUtils.isBlank(chartString)) {
					shopHomePageVo.setRotationChart(null);
				} else {
					JSONArray imgInfo = jsonRotationChart.getJSONArray("imgInfo");
					String imgInterval = jsonRotationChart.getString("imgInterval");
					shopHomePageVo.setImgInterval(imgInterval);
					List<RotationChartVo> rotationChartVos = new ArrayList<>();

					for (int i = 0; i < imgInfo.size(); i++) {
						RotationChartVo rotationChartVo = new RotationChartVo();
						JSONObject jsonObject = imgInfo.getJSONObject(i);
						String imgUrl = jsonObject.getString("imgUrl");
						String classifyId = jsonObject.getString("classifyId");
						String goodsNo = jsonObject.getString("goodsNo");
						Integer goodsId = jsonObject.getInteger("goodsId");
						Integer shelf = jsonObject.getInteger("shelf");
						Integer type = jsonObject.getInteger("type");
						String classifyImg = stringMap.get(classifyId);
						rotationChartVo.setClassifyAttribute(attrMap.get(classifyId));
						rotationChartVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
						rotationChartVo.setClassifyId(classifyId);
						rotationChartVo.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), imgUrl));
						rotationChartVo.setGoodsNo(goodsNo);
						rotationChartVo.setGoodsId(goodsId);
						rotationChartVo.setShelf(shelf);
						rotationChartVo.setType(type);
						rotationChartVos.add(rotationChartVo);
						log.info("i={},imgUrl={}", i, JSON.toJSONString(hotCommodity));
					}
					shopHomePageVo.setRotationChart(rotationChartVos);
				}
			} else {
				shopHomePageVo.setRotationChart(null);
			}

            // 获取热门商品
			List<ShopStoreVo> shopStoreVos = new ArrayList<>();
            // The hot-goods reply is a bare JSON array of goods. mbrLevelStatus becomes true only
            // when its text is true in any letter case, as Boolean.valueOf decides; blank, missing
            // or other text gives false.
            if (StringUtils.isNotBlank(hotCommodity)) {
				JSONArray jsonHotCommodity = JSON.parseArray(hotCommodity);

                for (int i = 0; i < jsonHotCommodity.size(); i++) {
					ShopStoreVo shopStoreVo = new ShopStoreVo();
                    JSONObject jsonObject = jsonHotCommodity.getJSONObject(i);
					String id = jsonObject.getString("id");
					String goodsNo = jsonObject.getString("goodsNo");
					String goodsName = jsonObject.getString("goodsName");
					String coverImg = jsonObject.getString("coverImg");
					String price = jsonObject.getString("price");
					Integer totalStock = jsonObject.getInteger("totalStock");
					String priceType = jsonObject.getString("priceType");
					String cashPrice = jsonObject.getString("cashPrice");
					String mbrLevelStatus = jsonObject.getString("mbrLevelStatus");
					String clubId=jsonObject.getString("clubId");
                    shopStoreVo.setShopId(id);
					shopStoreVo.setGoodsNo(goodsNo);
					shopStoreVo.setGoodsName(goodsName);
					shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
					shopStoreVo.setPrice(price);
					shopStoreVo.setTotalStock(totalStock);
					shopStoreVo.setCashPrice(cashPrice);
					shopStoreVo.setPriceType(priceType);
					shopStoreVos.add(shopStoreVo);
					shopStoreVo.setExchangeClubId(clubId);
					if (StringUtils.isNotBlank(mbrLevelStatus) && Boolean.valueOf(mbrLevelStatus)) {
						shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
					} else {
						shopStoreVo.setMbrLevelStatus(false);
					}
				}
				shopHomePageVo.setPopular(shopStoreVos);
			} else {
				shopHomePageVo.setPopular(null);
			}
			log.info("current memberInfo={}", JSONObject.toJSONString(memberModelData));
            // The channel relation uses the brand id from the request, which must parse as a long;
            // otherwise Long.valueOf throws and the outer catch answers FAILED.
            WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
            wxChannelRelationVo.setBrandId(Long.valueOf(sysBrandId));
            wxChannelRelationVo.setMemberCode(memberCode);
            ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
            log.info("wxChannelInfoRelation:{}", JSON.toJSONString(wxChannelInfoRelation));
			shopHomePageVo.setMemberCode(memberCode);
			shopHomePageVo.setMemberName(name);
			// String.valueOf turns a null points total into the text null instead of failing.
			shopHomePageVo.setInterGerge(String.valueOf(countIntegral));
			if (wxChannelInfoRelation.getData() != null) {
				String wxNick = wxChannelInfoRelation.getData().getWxNick();
				String headPortraits = wxChannelInfoRelation.getData().getHeadPortraits();
				shopHomePageVo.setWxNick(wxNick);
                shopHomePageVo.setWeChatHead(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), headPortraits));
            }
			responseData.setData(shopHomePageVo);
			responseData.setCode(SysResponseEnum.SUCCESS.getCode());
			responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
		} catch (Exception e){
            log.info("这里异常了Exception={},{}", e.getMessage(), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
		}
		return responseData;
	}


    //首页轮播图
    @Override
    public ResponseData<ShopHomePageVo> getHomePageRotationChart(String sysBrandId, Long sysCompanyId, String memberCode) {
        // The cache key depends only on memberCode, so within the expiry a call with another
        // sysBrandId or sysCompanyId still gets the cached page. A cache hit is parsed back into
        // ShopHomePageVo and returned without touching the member service or the shop.
        String getHomePageRotationChartRedisKey = "getHomePageRotationChart" + ":" + memberCode;
        String getHomePageRotationChartRedisValue = redisTemplateService.stringGetStringByKey(getHomePageRotationChartRedisKey);
        if (StringUtils.isNotBlank(getHomePageRotationChartRedisValue)) {
            log.info("getHomePageRotationChart redis :{}", getHomePageRotationChartRedisValue);
            ShopHomePageVo shopHomePageVo = JSON.parseObject(getHomePageRotationChartRedisValue, ShopHomePageVo.class);
            return new ResponseData<>(shopHomePageVo);
        }

        // Any failure in the member lookup, the HTTP calls or JSON parsing lands in the catch
        // below and becomes one AppletQuatatecException.
        try {
            ResponseData<ShopHomePageVo> responseData = new ResponseData<>();

            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            // A missing member answers FAILED with a re-login message and nothing is cached, so
            // the next call looks the member up again.
            if (singleMemberModel.getData() == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            MemberInfoModel memberModelData = singleMemberModel.getData();
            log.info("memberModelData会员数据：{}", JSON.toJSONString(memberModelData));

            //轮播图
            String rotationChart = HttpUtil.get(DOMAINNAME + "api/wx/homePage/getHomePage/" + sysBrandId);
            log.info("rotationChart={}", JSON.toJSONString(rotationChart));

            //分类导航
            String classification = HttpUtil.get(DOMAINNAME + "api/wx/classify/getClassifyMap/" + sysCompanyId);
            log.info("classification={}", JSON.toJSONString(classification));

            ShopHomePageVo shopHomePageVo = new ShopHomePageVo();
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> attrMap = new HashMap<>();
            // Categories are parsed before the carousel for the same reason as in shopHomePage:
            // the carousel reads category images and attributes from the two maps filled here.
            if (StringUtils.isNotBlank(classification)) {
                //分类导航
                JSONObject jsonClassification = JSON.parseObject(classification);
                JSONArray classifyList = jsonClassification.getJSONArray("ClassifyList");
                List<ShopClassifyMapVo> classify = new ArrayList<>();
                for (int i = 0; i < classifyList.size(); i++) {
                    ShopClassifyMapVo shopClassifyMapVo = new ShopClassifyMapVo();
                    JSONObject jsonObject = classifyList.getJSONObject(i);
                    String classifyHome = jsonObject.getString("classifyHome");
                    String classifyImg = jsonObject.getString("classifyImg");
                    String classifyIcon = jsonObject.getString("classifyIcon");
                    String className = jsonObject.getString("name");
                    String sort = jsonObject.getString("sort");
                    String classifyNo = jsonObject.getString("classifyNo");
                    //类目ID
                    String classifyListID = jsonObject.getString("id");
                    //商品分类属性
                    String classifyAttribute = jsonObject.getString("classifyAttribute");
                    stringMap.put(classifyListID, classifyImg);
                    shopClassifyMapVo.setClassID(classifyListID);
                    shopClassifyMapVo.setClassifyNo(classifyNo);
                    shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
                    shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                    shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                    shopClassifyMapVo.setClassifyName(className);
                    shopClassifyMapVo.setSort(sort);
                    shopClassifyMapVo.setClassifyAttribute(classifyAttribute);
                    classify.add(shopClassifyMapVo);
                    attrMap.put(classifyListID, classifyAttribute);
                }
                shopHomePageVo.setClassification(classify);
            } else {
                shopHomePageVo.setClassification(null);
            }

            if (StringUtils.isNotBlank(rotationChart)) {
                //轮播图
                JSONObject jsonRotationChart = JSON.parseObject(rotationChart);
                String chartString = jsonRotationChart.getString("imgInfo");
                if (StringUtils.isBlank(chartString)) {
                    //未设置轮播图
                    shopHomePageVo.setRotationChart(null);
                } else {
                    //轮播图信息
                    JSONArray imgInfo = jsonRotationChart.getJSONArray("imgInfo");
                    //轮播图切换时间间隔
                    String imgInterval = jsonRotationChart.getString("imgInterval");
                    shopHomePageVo.setImgInterval(imgInterval);
                    List<RotationChartVo> rotationChartVos = new ArrayList<>();
                    for (int i = 0; i < imgInfo.size(); i++) {
                        RotationChartVo rotationChartVo = new RotationChartVo();
                        JSONObject jsonObject = imgInfo.getJSONObject(i);
                        //轮播图上传的图片
                        String imgUrl = jsonObject.getString("imgUrl");
                        //类目ID
                        String classifyId = jsonObject.getString("classifyId");
                        String goodsNo = jsonObject.getString("goodsNo");
                        Integer goodsId = jsonObject.getInteger("goodsId");
                        Integer shelf = jsonObject.getInteger("shelf");
                        //轮播图的对应类型
                        Integer type = jsonObject.getInteger("type");
                        //图片类型
                        Integer imgType = jsonObject.getInteger("imgType");
                        String ztPath = jsonObject.getString("ztPath");
                        String appId = jsonObject.getString("appId");
                        String link = jsonObject.getString("link");
                        // A carousel entry points to a category by classifyId; its image and
                        // attribute come from the maps filled while parsing categories, and an
                        // unknown id gives null for both.
                        String classifyImg = stringMap.get(classifyId);
                        rotationChartVo.setClassifyAttribute(attrMap.get(classifyId));
                        rotationChartVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                        rotationChartVo.setClassifyId(classifyId);
                        rotationChartVo.setImgUrl(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), imgUrl));
                        rotationChartVo.setGoodsNo(goodsNo);
                        rotationChartVo.setGoodsId(goodsId);
                        rotationChartVo.setShelf(shelf);
                        rotationChartVo.setType(type);
                        rotationChartVo.setImgType(imgType);
                        rotationChartVo.setZtPath(ztPath);
                        rotationChartVo.setAppId(appId);
                        rotationChartVo.setLink(link);
                        rotationChartVos.add(rotationChartVo);
                    }
                    shopHomePageVo.setRotationChart(rotationChartVos);
                }
            } else {
                shopHomePageVo.setRotationChart(null);
            }
            // Only a fully built page is cached, with expiry argument 30000; any exception above
            // skips this write, so a failed build is retried on the next call.
            redisTemplateService.stringSetValueAndExpireTime(getHomePageRotationChartRedisKey, JSON.toJSONString(shopHomePageVo), 30000l);
            log.info("getHomePageRotationChart db :{}", JSON.toJSONString(shopHomePageVo));
            return new ResponseData(shopHomePageVo);
        } catch (Exception e) {
            log.info("IntegrationShopServiceImpl#getHomePageRotationChart#getHomePageRotationChartException", e);
            throw new AppletQuatatecException("首页轮播图分类获取失败");
        }
    }


    //首页热门商品
    @Override
    public ResponseData<JSONObject> getHomePageHotCommodity(IntegralShopGetHomePageHotCommodityRequestVO requestVO) {
        // Paged hot goods: the member supplies level name, opening-card store and company, the
        // request supplies brand, pageSize and pageIndex, and the shop's JSON object is placed in
        // data unchanged. A missing member answers a failed reply with a re-login message.
        ResponseData<JSONObject> responseData = new ResponseData<>();

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(requestVO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("IntegrationShopServiceImpl#getHomePageHotCommodity#singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        if (singleMemberModel.getData() == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        MemberInfoModel memberModelData = singleMemberModel.getData();
        String name = memberModelData.getName();
        Long sysCompanyId = memberModelData.getSysCompanyId();
        Integer countIntegral = memberModelData.getCountIntegral();
        Long levelId = singleMemberModel.getData().getLevelId();
        String levelName = "";
        if (levelId != null) {
            // This lookup runs outside the try, so its failures reach the caller unchanged instead
            // of as AppletQuatatecException.
            ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
            levelName = mbrLevelModelResponseData.getData().getLevelName();
        }
        log.info("IntegrationShopServiceImpl#getHomePageHotCommodity#levelName：{}", levelName);
        try {
            //热门商品
            String url = DOMAINNAME + "api/wx/goods/getHotGoodsNew/" + requestVO.getSysBrandId() + "?levelName=" + URLEncoder.encode(levelName, "UTF-8") + "&storeId=" + singleMemberModel.getData().getOpenCardStoreId() + "&pageSize=" + requestVO.getPageSize() + "&pageIndex=" + requestVO.getPageIndex() + "&sysCompanyId=" + sysCompanyId;
            log.info("url:{}", url);
            String hotCommodity = HttpUtil.get(url);

            //热门商品
            log.info("hotCommodity={}", JSON.toJSONString(hotCommodity));
            // No mapping happens here; whatever object getHotGoodsNew returns reaches the caller,
            // and any parse or I/O failure becomes AppletQuatatecException.
            JSONObject result = JSON.parseObject(hotCommodity);
            responseData.setData(result);
        } catch (Exception e) {
            log.info("IntegrationShopServiceImpl#getHomePageHotCommodity#Exception", e);
            throw new AppletQuatatecException("首页热门商品获取失败");

        }
        return responseData;
    }


    //获取积分支付配置
    @Override
    public WxPayConfigPo getPayConfig(Integer merchantId) {

        // Cache first: a non-blank value under integrationShopGetPayConfig plus merchantId is
        // parsed and returned. Otherwise the shop's pay config is fetched, copied into a
        // WxPayConfigPo and cached with expiry argument 300000. Every exception, including the
        // empty-reply LogicException, is logged and ends in a null return, so callers must handle
        // null rather than an error code.
        log.info("IntegrationShopServiceImpl#getPayConfig#merchantId:{}", merchantId);
        try {
            //获取缓存
            String merchantConfigString = redisTemplateService.stringGetStringByKey("integrationShopGetPayConfig" + merchantId);
            log.info("IntegrationShopServiceImpl#getConfig#merchantConfigCached:{}", !StringUtils.isBlank(merchantConfigString));
            if (!StringUtils.isBlank(merchantConfigString)) {
                WxPayConfigPo configPo = JSON.parseObject(merchantConfigString, WxPayConfigPo.class);
                return configPo;
            }
            log.info("开始加载积分商城支付配置");
            //从积分商城获取支付配置
            String result = HttpUtil.get(DOMAINNAME + "api/integral/config/getPayConfig" + "?merchantId=" + merchantId);
            log.info("积分商城返回支付配置:{}", StringUtils.isNotEmpty(result));
            if (StringUtils.isEmpty(result)) {
                throw LogicException.error(-1, "积分商城未设置支付配置");
            }
            JSONObject json = JSONObject.parseObject(result);
            log.info("IntegrationShopServiceImpl#getPayConfig#2009#mchNo :{}", json.getString("mchNo"));
            WxPayConfigPo configPo = new WxPayConfigPo();
            // mchNo and mchKey become the merchant number and secret key; getString leaves a field
            // null when the reply lacks it, and that null is cached like any other value.
            configPo.setMerchantNumber(json.getString("mchNo"));
            configPo.setSecretKey(json.getString("mchKey"));
            //品牌ID字段存放商户ID
            configPo.setSysBrandId(json.getLong("merchantId"));

            //配置装载Redis
            try {
                // A failed cache write is logged and swallowed, so the freshly fetched config is
                // still returned; the next call simply fetches it again.
                redisTemplateService.stringSetValueAndExpireTime("integrationShopGetPayConfig" + merchantId, JSON.toJSONString(configPo), 300000l);
            } catch (Exception e) {
                log.error("配置装载redis异常:{}========={}", e.getMessage(), e);
            }
            log.info("IntegrationShopServiceImpl#getConfig#2027#merchantNumber:{}", configPo.getMerchantNumber());
            return configPo;
        } catch (Exception e) {
            log.error("获取配置异常:{}========={}", e.getMessage(), e);
        }
        return null;
    }


    @Override
    public ResponseData querySecKillActivityConfigList() {
        // Fetches the seckill home list from the shop and returns only the data array of its
        // reply. An empty body answers FAILED, and any parse or I/O error is caught into FAILED as
        // well.
        log.info("querySecKillActivityConfigList service begin");
        ResponseData responseData = new ResponseData();
        try {
            log.info("地址地址---  {} ", DOMAINNAME + "api/seckill/activity/getSecKillActivityHomeList");

            String activityStr = HttpUtil.get(DOMAINNAME + "api/seckill/activity/getSecKillActivityHomeList");
            if (StringUtils.isEmpty(activityStr)) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
            log.info("activityStr -- {} ", activityStr);
            JSONObject json = JSON.parseObject(activityStr);
            responseData.setData(json.getJSONArray("data"));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } catch (Exception e) {
            log.info("这里异常了Exception={},{}", e.getMessage(), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        return responseData;
    }


    //首页会员信息
    @Override
    public ResponseData<ShopHomePageVo> getHomePageMemberInfo(String memberCode, Long sysBrandId) {
        // Header data for the home page: brand logo, member name, points text and channel profile.
        // The brand is fetched before the member check and its logo is read from the data
        // directly, so the brand id must resolve to a brand. A missing member answers a failed
        // reply with a re-login message.
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);
        ShopHomePageVo shopHomePageVo = new ShopHomePageVo();
        ResponseData<ShopHomePageVo> result = new ResponseData<>();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        //根据会员code查询会员
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("IntegrationShopServiceImpl#getHomePageMemberInfo#singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        if (singleMemberModel.getData() == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        MemberInfoModel memberModelData = singleMemberModel.getData();
        String name = memberModelData.getName();
        Integer countIntegral = memberModelData.getCountIntegral();
        //根据品牌id和会员code获取会员渠道信息
        WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
        wxChannelRelationVo.setBrandId(sysBrandId);
        wxChannelRelationVo.setMemberCode(memberCode);
        // The channel relation is keyed by brand id and memberCode; when it has no data the
        // nickname and head image stay unset.
        ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
        log.info("wxChannelInfoRelation:{}", JSON.toJSONString(wxChannelInfoRelation.getData()));
        shopHomePageVo.setMemberCode(memberCode);
        shopHomePageVo.setMemberName(name);
        shopHomePageVo.setInterGerge(String.valueOf(countIntegral));
        shopHomePageVo.setBrandLogo(sysBrandPoResponseData.getData().getBrandLogo());
        if (wxChannelInfoRelation.getData() != null) {
            String wxNick = wxChannelInfoRelation.getData().getWxNick();
            String headPortraits = wxChannelInfoRelation.getData().getHeadPortraits();
            shopHomePageVo.setWxNick(wxNick);
            shopHomePageVo.setWeChatHead(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), headPortraits));
        }
        result.setData(shopHomePageVo);
        return result;
    }


    /**
     * 判断积分活动
     */
    private void judgeIntegralActivityAppend(Long sysBrandId, ShopHomePageVo shopHomePageVo, MemberInfoModel memberModelData) {
        // Marks the home page with the active points activity and its popup fields only when every
        // gate passes: the RPC succeeded, an activity exists, now lies between beginTime and
        // endTime, activityRange is set, and for range 1 a one-row vgSearch on the activity's auto
        // label finds the member. Any other range skips the label search. Failed gates return
        // early and exceptions are logged, leaving the page unmarked.
        try {
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralActivityPOWithBLOBs>  activeActivityOne = integralActivityRpcService.getActiveActivityOne(sysBrandId);
            IntegralActivityPOWithBLOBs integralActivityPO = activeActivityOne.getData();
            if (activeActivityOne.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne is failed");
                return;
            }
            if (integralActivityPO == null) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne is null");
                return;
            }
            Date date = new Date();
            // beginTime after now means the activity has not started; endTime before now means it
            // is over. Both bounds are inclusive, so an activity ending exactly now still counts.
            if (integralActivityPO.getBeginTime().compareTo(date) > 0) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne time is less than beginTime");
                return;
            }

            if (integralActivityPO.getEndTime().compareTo(date) < 0) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne time is greater than beginTime");
                return;
            }

            Byte activityRange = integralActivityPO.getActivityRange();
            if(null == activityRange){
                log.info("judgeIntegralActivityAppend getActiveActivityOne activityRange is null");
                return;
            }
            if (activityRange == 1) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne activityRange != 0");
                MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
                membersInfoSearchVo.setMemberCode(memberModelData.getMemberCode());
                membersInfoSearchVo.setAutoLabel (Boolean.TRUE);
                membersInfoSearchVo.setAutoLabelIdList(Arrays.asList(integralActivityPO.getAutoLabelId()));
                // Page size 1 is enough: the search only has to show whether this member carries
                // the label, which a non-empty list proves.
                membersInfoSearchVo.setPageNumber(1);
                membersInfoSearchVo.setPageSize(1);
                membersInfoSearchVo.setBrandId(memberModelData.getBrandId());
                membersInfoSearchVo.setSysCompanyId(memberModelData.getSysCompanyId());
                ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
                log.info("judgeIntegralActivityAppend vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
                if (pageInfoResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
                    log.info("judgeIntegralActivityAppend pageInfoResponseData is failed");
                    return;
                }

                PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
                if (memberInfoVoPageInfo == null) {
                    log.info("judgeIntegralActivityAppend memberInfoVoPageInfo is null");
                    return;
                }
                if(CollectionUtils.isEmpty(memberInfoVoPageInfo.getList())){
                    log.info("judgeIntegralActivityAppend memberInfoVoPageInfo.getList is empty");
                    return;
                }
            }
            // Reached only when every gate passed; the activity id is narrowed to int with
            // intValue before it is set on the page.
            shopHomePageVo.setJudgeIntegralActivity(Boolean.TRUE);
            shopHomePageVo.setAlertStatus(integralActivityPO.getAlertStatus());
            shopHomePageVo.setAlertType(integralActivityPO.getAlertType());
            shopHomePageVo.setAlertImg(integralActivityPO.getAlertImg());
            shopHomePageVo.setIntegralActivityId(integralActivityPO.getIntegralActivityId().intValue());
        } catch (Exception e) {
              log.info("judgeIntegralActivityAppend_error:{}", e);
        }
    }


    /**
     * 全部商品
    * */
    @Override
    public ResponseData fullMerchandiseDisplay(AllMerchandiseVo allMerchandiseVo) {
        // Lists all goods of a brand sorted by sortType and orderBy, priced for the member's
        // level, opening-card store and company. The shop reply is a bare array mapped to
        // ShopStoreVo; a blank reply yields a list holding one null element. Exceptions, including
        // a level lookup without data, answer FAILED and only the message is logged.
        ResponseData responseData = new ResponseData();
        try {
            List<ShopStoreVo> storeVos = new ArrayList<>();
            MemberInfoModel memberInfoModel=new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            if(null==singleMemberModel.getData()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            Long levelId = singleMemberModel.getData().getLevelId();
            Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
            String levelName="";
            if (null!=levelId){
                ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
                levelName = mbrLevelModelResponseData.getData().getLevelName();
            }
            // merchantId here is the request's sysBrandId; levelName is URL-encoded and empty when
            // the member has no level.
            String allMerchandise = HttpUtil.get(DOMAINNAME + "api/wx/goods/getAllGoods?" +
                    "merchantId=" + allMerchandiseVo.getSysBrandId() + "&sortType=" + allMerchandiseVo.getSortType() +
                    "&orderBy=" + allMerchandiseVo.getOrderByAsc()+"&levelName="+ URLEncoder.encode(levelName, "UTF-8")+"&storeId="+ singleMemberModel.getData().getOpenCardStoreId()+"&sysCompanyId="+ singleMemberModel.getData().getSysCompanyId());
            log.info("allMerchandise={}", JSON.toJSONString(allMerchandise));

            if (StringUtils.isNotBlank(allMerchandise)) {
                JSONArray jsonArray = JSON.parseArray(allMerchandise);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String goodsNo = jsonObject.getString("goodsNo");
                    String goodsName =jsonObject.getString("goodsName");
                    String coverImg =  jsonObject.getString("coverImg");
                    String price = jsonObject.getString("price");
                    String upperShelfTime = jsonObject.getString("upperShelfTime");
                    String id = jsonObject.getString("id");
                    String actualSales =  jsonObject.getString("actualSales");
                    Integer totalStock = jsonObject.getInteger("totalStock");
                    String priceType = jsonObject.getString("priceType");
                    String cashPrice = jsonObject.getString("cashPrice");
                    String mbrLevelStatus = jsonObject.getString("mbrLevelStatus");
                    String clubId = jsonObject.getString("clubId");
                    ShopStoreVo shopStoreVo = new ShopStoreVo();
                    shopStoreVo.setShopId(id);
                    shopStoreVo.setGoodsNo(goodsNo);
                    shopStoreVo.setGoodsName(goodsName);
                    shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),coverImg));
                    shopStoreVo.setPrice(price);
                    shopStoreVo.setUpperShelfTime(upperShelfTime);
                    shopStoreVo.setActualSales(actualSales);
                    shopStoreVo.setCashPrice(cashPrice);
                    shopStoreVo.setPriceType(priceType);
                    shopStoreVo.setTotalStock(totalStock);
                    shopStoreVo.setExchangeClubId(clubId);
                     // Example: mbrLevelStatus TRUE gives true, while yes, false or a missing
                     // value gives false.
                     if (StringUtils.isNotBlank(mbrLevelStatus)&&Boolean.valueOf(mbrLevelStatus)){
                      shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                    }else {
                      shopStoreVo.setMbrLevelStatus(false);
                    }
                    storeVos.add(shopStoreVo);
                }
            } else {
                storeVos.add(null);
            }
            responseData.setData(storeVos);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } catch (Exception e) {
            log.info("fullMerchandiseDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }


    /**
     * 礼品兑换-商品详情
     */
    @Override
    public ResponseData commodityDetails(String hostID) {
        // Maps one goods detail from the shop, resolves its exchange club and allowed levels,
        // builds SKU and spec trees, then caches the result under integrationShopGoodId plus
        // hostID with expiry argument 300000. generateOrderWithLable reads that key to enforce the
        // club and level threshold, so ordering goods not viewed within the expiry fails with a
        // refresh message. A blank reply answers FAILED with an off-shelf message.
        ResponseData responseData = new ResponseData();
        try {
            ShopStoreVo shopStoreVo = new ShopStoreVo();   // 返回商品数据
            ShopVo shopVo = new ShopVo();   // 返回sku。spec.childs
            String commodityDetails = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsDetail/" + hostID);//商城地址
            log.info("commodityDetails1={}", JSON.toJSONString(commodityDetails));
            if (StringUtils.isNotBlank(commodityDetails)) {
                JSONObject commodityDetailsJson = JSON.parseObject(commodityDetails);
                log.info("commodityDetailsJson:{}", JSONObject.toJSONString(commodityDetails));
                log.info("commodityDetailsJsonStatus:{}", commodityDetailsJson.getString("exchangeStatus"));
                log.info("commodityDetailsJsonCount:{}", commodityDetailsJson.getString("exchangeCount"));
                String id = commodityDetailsJson.getString("id");
                String goodsNo = commodityDetailsJson.getString("goodsNo");
                String goodsName = commodityDetailsJson.getString("goodsName");
                String shelf = commodityDetailsJson.getString("shelf");
                String classifyId = commodityDetailsJson.getString("classifyId");
                String coverImg = commodityDetailsJson.getString("coverImg");
                String bannerImgPaths = commodityDetailsJson.getString("bannerImgPaths");
                String hot = commodityDetailsJson.getString("hot");
                String price = commodityDetailsJson.getString("price");
                String upperShelfTime = commodityDetailsJson.getString("upperShelfTime");
                String restrictedNum = commodityDetailsJson.getString("restrictedNum");
                String actualSales = commodityDetailsJson.getString("actualSales");
                String distributionMode = commodityDetailsJson.getString("distributionMode");
                String exchangeInstructions = commodityDetailsJson.getString("exchangeInstructions");
                String goodsDetails = commodityDetailsJson.getString("goodsDetails");
                String exchangeStatus = commodityDetailsJson.getString("exchangeStatus");
                String exchangeCount = commodityDetailsJson.getString("exchangeCount");
                commodityDetailsJson.getString("isWholeStore");
                Integer goodsType = commodityDetailsJson.getInteger("goodsType");
                Integer totalStock = commodityDetailsJson.getInteger("totalStock");
                String priceType = commodityDetailsJson.getString("priceType");
                String cashPrice = commodityDetailsJson.getString("cashPrice");
                Integer templateId = commodityDetailsJson.getInteger("integralExpressTemplateId");
                Integer feightType = commodityDetailsJson.getInteger("freightType");
                BigDecimal defaultFreight = commodityDetailsJson.getBigDecimal("defaultFreight");
                String clubId = commodityDetailsJson.getString("clubId");
                String mbrLevelStatus = commodityDetailsJson.getString("mbrLevelStatus");
                String secondPrice = commodityDetailsJson.getString("secondPrice");
                String secondCashPrice = commodityDetailsJson.getString("secondCashPrice");
                String videoUrl = commodityDetailsJson.getString("videoUrl");
                String videoPictureUrl = commodityDetailsJson.getString("videoPictureUrl");
                String isSaleFlag = commodityDetailsJson.getString("isSaleFlag");
                String dayEndTime = commodityDetailsJson.getString("dayEndTime");
                String dayStartTime = commodityDetailsJson.getString("dayStartTime");
                String saleTimeCycle = commodityDetailsJson.getString("saleTimeCycle");
                String saleScheduled = commodityDetailsJson.getString("saleScheduled");
                String storeType = commodityDetailsJson.getString("storeType");
                String storeLimitList = commodityDetailsJson.getString("storeLimitList");

                List<SysStoreInfoVO> storeList = new ArrayList<>();//转化后的门店列表

                log.info("转化后的门店列表为:{}", JSONObject.toJSON(storeList));
                shopStoreVo.setStoreInfoList(storeList);
                // When the club brand has a parent, that parent later replaces the club as the
                // exchange club shown, and its levels replace the club levels.
                Long twCLubBrandId = null;
                shopStoreVo.setExchangeClubId(clubId);
                // clubId names a brand; its name becomes the exchange club name and its parent id,
                // when any, is kept for the swap further down.
                if (StringUtils.isNotBlank(clubId)) {
                    SysBrandPo sysBrandPo = brandService.getBrandById(Long.valueOf(clubId));
                    if (sysBrandPo != null) {
                        twCLubBrandId = sysBrandPo.getParentId();
                        shopStoreVo.setExchangeClubName(sysBrandPo.getBrandName());
                    }
                }

                //---等级数据
                if (StringUtils.isNotBlank(clubId) && StringUtils.isNotBlank(mbrLevelStatus) && Boolean.valueOf(mbrLevelStatus)) {
                    ResponseData<List<MbrLevelModel>> levelListResponseData = memberLevelApiService.queryAllLevelList(Long.valueOf(clubId));
                    List<MbrLevelModel> levelList = levelListResponseData.getData();
                    if (SysResponseEnum.SUCCESS.getCode() != levelListResponseData.getCode() || org.springframework.util.CollectionUtils.isEmpty(levelList)) {
                        responseData.setCode(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode());
                        responseData.setMessage("等级列表查询失败！");
                        return responseData;
                    }
                    // mbrLevelIds is a comma list compared as text against each level id. Example:
                    // mbrLevelIds 11,12 with club levels 11, 12 and 13 keeps levels 11 and 12. The
                    // reply must carry mbrLevelIds whenever the threshold is on, since split is
                    // called on it.
                    List<String> mbrLevelIdList = Arrays.asList(commodityDetailsJson.getString("mbrLevelIds").split(","));
                    List<MbrLevelModel> mbrLevelModelList = levelList.stream().filter(mbrLevelModel -> mbrLevelIdList.contains(mbrLevelModel.getMbrLevelId().toString())).collect(Collectors.toList());
                    shopStoreVo.setMbrLevelModelList(mbrLevelModelList);
                    shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                } else {
                    shopStoreVo.setMbrLevelStatus(false);
                }
                // The parent brand is used without a null check, so the parent id must resolve to
                // a brand; club levels are swapped for parent levels through transformTwLevel only
                // when the list is not empty.
                if (twCLubBrandId != null) {
                    SysBrandPo twSysBrandPo = brandService.getBrandById(twCLubBrandId);
                    shopStoreVo.setExchangeClubId(twCLubBrandId.toString());
                    shopStoreVo.setExchangeClubName(twSysBrandPo.getBrandName());
                    List<MbrLevelModel> mbrLevelModelList = shopStoreVo.getMbrLevelModelList();
                    if (!CollectionUtils.isEmpty(mbrLevelModelList)) {
                        List<MbrLevelModel> transformTwLevel = transformTwLevel(twCLubBrandId, mbrLevelModelList);
                        shopStoreVo.setMbrLevelModelList(transformTwLevel);
                    }
                }
                shopStoreVo.setGoodsType(goodsType);
                shopStoreVo.setShopId(id);
                shopStoreVo.setGoodsNo(goodsNo);
                shopStoreVo.setGoodsName(goodsName);
                shopStoreVo.setShelf(shelf);
                shopStoreVo.setClassifyId(classifyId);
                shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                shopStoreVo.setTotalStock(totalStock);
                shopStoreVo.setSecondCashPrice(secondCashPrice);
                shopStoreVo.setSecondPrice(secondPrice);
                shopStoreVo.setVideoUrl(videoUrl);
                shopStoreVo.setVideoPictureUrl(videoPictureUrl);
                // isSaleFlag must be present: Integer.valueOf of null throws and the outer catch
                // answers FAILED. The day times, schedule flag and store type instead stay null
                // when absent.
                shopStoreVo.setIsSaleFlag(Integer.valueOf(isSaleFlag));
                shopStoreVo.setDayEndTime(Objects.isNull(dayEndTime) ? null : Long.valueOf(dayEndTime));
                shopStoreVo.setDayStartTime(Objects.isNull(dayStartTime) ? null : Long.valueOf(dayStartTime));
                shopStoreVo.setSaleScheduled(Objects.isNull(saleScheduled) ? null : Integer.valueOf(saleScheduled));
                shopStoreVo.setSaleTimeCycle(saleTimeCycle);
                shopStoreVo.setStoreType(Objects.isNull(storeType) ? null : Integer.valueOf(storeType));
                shopStoreVo.setStoreLimitList(storeLimitList);
                // bannerImgPaths is a comma list turned into one URL per part, in the same order.
                // Example: a,b gives two URLs. A missing value throws and answers FAILED.
                String[] split = bannerImgPaths.split(",");
                List<String> stringList = new ArrayList<>();
                for (String splits : split) {
                    String splitsDome = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), splits);
                    stringList.add(splitsDome);
                }
                shopStoreVo.setBannerImgPaths(stringList);
                shopStoreVo.setHot(hot);
                shopStoreVo.setPrice(price);
                shopStoreVo.setUpperShelfTime(upperShelfTime);
                shopStoreVo.setRestrictedNum(restrictedNum);
                // exchangeStatus and exchangeCount must be numeric text; a parseInt failure
                // reaches the outer catch.
                shopStoreVo.setExchangeStatus(Integer.parseInt(exchangeStatus));
                shopStoreVo.setExchangeCount(Integer.parseInt(exchangeCount));
                shopStoreVo.setActualSales(actualSales);
                shopStoreVo.setDistributionMode(distributionMode);
                shopStoreVo.setExchangeInstructions(exchangeInstructions);
                shopStoreVo.setGoodsDetails(goodsDetails);
                shopStoreVo.setCashPrice(cashPrice);
                shopStoreVo.setPriceType(priceType);
                shopStoreVo.setTemplateId(templateId);
                shopStoreVo.setFreightType(feightType);
                shopStoreVo.setDefaultFreight(defaultFreight);
                // sku
                String jsonString = commodityDetailsJson.getString("skus");
                if (StringUtils.isNotBlank(jsonString)) {
                    JSONArray skus = commodityDetailsJson.getJSONArray("skus");
                    List<ShopStoreSkuVo> shopStoreSkuVos = new ArrayList<>();
                    // shopSkuVo, shopMainSpecVo and shopChildsVoList flatten all SKUs into plain
                    // lists for shopVo, while each ShopStoreSkuVo keeps its own nested spec tree.
                    List<ShopStoreSkuVo> shopSkuVo = new ArrayList<>();
                    List<MainSpecVo> shopMainSpecVo = new ArrayList<>();
                    List<ChildsVo> shopChildsVoList = new ArrayList<>();
                    for (int i = 0; i < skus.size(); i++) {
                        ShopStoreSkuVo shopStoreSkuVo = new ShopStoreSkuVo();
                        ShopStoreSkuVo storeSkuVo = new ShopStoreSkuVo();
                        JSONObject skusJSONObject = skus.getJSONObject(i);
                        String skuId = skusJSONObject.getString("id");
                        String goodsId = skusJSONObject.getString("goodsId");
                        String specNames = skusJSONObject.getString("specNames");
                        String specIds = skusJSONObject.getString("specIds");
                        String skuNo = skusJSONObject.getString("skuNo");
                        String skuImg = skusJSONObject.getString("skuImg");
                        String price1 = skusJSONObject.getString("price");
                        String stock = skusJSONObject.getString("stock");
                        String enabled = skusJSONObject.getString("enabled");
                        String cashPriceSku = skusJSONObject.getString("cashPrice");
                        String secondSkuPrice = skusJSONObject.getString("secondPrice");
                        String secondCashSkuPrice = skusJSONObject.getString("secondCashPrice");
                        String cashPriceStock = skusJSONObject.getString("cashPriceStock");
                        String cashBonusStock = skusJSONObject.getString("cashBonusStock");
                        String priceStock = skusJSONObject.getString("priceStock");
                        shopStoreSkuVo.setSecondPrice(secondSkuPrice);
                        shopStoreSkuVo.setSecondCashPrice(secondCashSkuPrice);
                        shopStoreSkuVo.setCashBonusStock(cashBonusStock);
                        shopStoreSkuVo.setPriceStock(priceStock);
                        shopStoreSkuVo.setCashPriceStock(cashPriceStock);
                        shopStoreSkuVo.setSkuId(skuId);
                        shopStoreSkuVo.setGoodsId(goodsId);
                        shopStoreSkuVo.setGoodsId(goodsId);
                        shopStoreSkuVo.setSpecNames(specNames);
                        shopStoreSkuVo.setSpecIds(specIds);
                        shopStoreSkuVo.setSkuNo(skuNo);
                        shopStoreSkuVo.setSkuImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), skuImg));
                        shopStoreSkuVo.setSkuPrice(price1);
                        shopStoreSkuVo.setStock(stock);
                        shopStoreSkuVo.setEnabled(enabled);
                        shopStoreSkuVo.setCashPrice(cashPriceSku);
                        storeSkuVo.setSkuId(skuId);
                        storeSkuVo.setSpecNames(specNames);
                        // The flat SKU list keeps the raw skuImg path, while the nested SKU above
                        // gets the full URL.
                        storeSkuVo.setSkuImg(skuImg);
                        shopSkuVo.add(storeSkuVo);
                        // goodSkuSpecDetails
                        JSONArray goodSkuSpecDetails = skusJSONObject.getJSONArray("goodSkuSpecDetails");
                        List<GoodSkuSpecDetailsVo> detailsVoList = new ArrayList<>();
                        for (int k = 0; k < goodSkuSpecDetails.size(); k++) {
                            // The shop gives no id for a spec detail, so a fresh UUID links the
                            // main spec, its child specs and the detail object. It changes on
                            // every call, so these ids only tie entries together within one
                            // response.
                            String uuid = UUIDUtils.getUUID();
                            GoodSkuSpecDetailsVo goodSkuSpecDetailsVo = new GoodSkuSpecDetailsVo();
                            MainSpecVo mainSpecVo = new MainSpecVo();
                            JSONObject detailsJSONObject = goodSkuSpecDetails.getJSONObject(k);
                            // goodSkuSpecDetails, mainSpec and childs must exist for each SKU and
                            // spec detail; a missing one throws and the outer catch answers
                            // FAILED.
                            JSONObject mainSpec = detailsJSONObject.getJSONObject("mainSpec");
                            String id2 = mainSpec.getString("id");
                            String pid = mainSpec.getString("pid");
                            String specName = mainSpec.getString("specName");
                            mainSpecVo.setMainSpecName(specName);
                            mainSpecVo.setMainSpecPid(pid);
                            mainSpecVo.setMainSpecId(id2);
                            shopMainSpecVo.add(mainSpecVo);
                            mainSpecVo.setGoodSkuSpecDetailsID(uuid);
                            mainSpecVo.setSkuId(skuId);
                            goodSkuSpecDetailsVo.setSkuId(skuId);
                            goodSkuSpecDetailsVo.setMainSpecVo(mainSpecVo);
                            goodSkuSpecDetailsVo.setGoodSkuSpecDetailsID(uuid);
                            JSONArray childs = detailsJSONObject.getJSONArray("childs");
                            List<ChildsVo> childsVoList = new ArrayList<>();
                            for (int o = 0; o < childs.size(); o++) {
                                ChildsVo childsVo = new ChildsVo();
                                JSONObject jsonObject = childs.getJSONObject(o);
                                childsVo.setChildsId(jsonObject.getString("id"));
                                childsVo.setChildsSpecPid(jsonObject.getString("pid"));
                                childsVo.setChildsSpecName(jsonObject.getString("specName"));
                                shopChildsVoList.add(childsVo);
                                childsVo.setGoodSkuSpecDetailsID(uuid);
                                childsVo.setSkuId(skuId);
                                childsVoList.add(childsVo);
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
                // classifyList
                String classify = commodityDetailsJson.getString("classifyList");
                if (StringUtils.isNotBlank(classify)) {
                    JSONArray classifyList = commodityDetailsJson.getJSONArray("classifyList");
                    List<ShopClassifyMapVo> shopClassifyMapVos = new ArrayList<>();
                    for (int i = 0; i < classifyList.size(); i++) {
                        JSONObject classifyListJSONObject = classifyList.getJSONObject(i);
                        ShopClassifyMapVo shopClassifyMapVo = new ShopClassifyMapVo();
                        String id1 = classifyListJSONObject.getString("id");
                        String merchantId = classifyListJSONObject.getString("merchantId");
                        String name = classifyListJSONObject.getString("name");
                        String classifyNo = classifyListJSONObject.getString("classifyNo");
                        String sort = classifyListJSONObject.getString("sort");
                        String classifyDescribe = classifyListJSONObject.getString("classifyDescribe");
                        String classifyImg = classifyListJSONObject.getString("classifyImg");
                        String classifyHome = classifyListJSONObject.getString("classifyHome");
                        String classifyIcon = classifyListJSONObject.getString("classifyIcon");
                        shopClassifyMapVo.setClassID(id1);
                        shopClassifyMapVo.setClassifyName(name);
                        shopClassifyMapVo.setClassifyNo(classifyNo);
                        shopClassifyMapVo.setClassifyDescribe(classifyDescribe);
                        shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                        shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                        shopClassifyMapVo.setSort(sort);
                        shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
                        shopClassifyMapVos.add(shopClassifyMapVo);
                    }
                    shopStoreVo.setClassifyMapVos(shopClassifyMapVos);
                } else {
                    shopStoreVo.setClassifyMapVos(null);
                }
                log.info("commodityDetails2={}", JSON.toJSONString(shopStoreVo));
                responseData.setData(shopStoreVo);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());

                // 商品详情按商品ID缓存到redis
                redisTemplateService.stringSetValueAndExpireTime("integrationShopGoodId:" + hostID,
                        JSON.toJSONString(shopStoreVo), 300000L);
            } else {
                responseData.setData(commodityDetails);
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("商品已下架或不存在~");
            }
        } catch (Exception e) {
            log.info("commodityDetails={},{}", e.getMessage(), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }



    /**
     * 按线下等级编码把俱乐部等级转化为上级品牌的等级
     */
    @Override
    public List<MbrLevelModel> transformTwLevel(Long twCLubBrandId, List<MbrLevelModel> mbrLevelModelList) {
        // Maps club levels to the parent brand's levels by equal offlineLevelCode, keeping input
        // order and dropping club levels with no match. Example: club levels coded A and C against
        // parent levels A and B yield only parent level A. Each parent level must carry an
        // offlineLevelCode, since equals is called on it; a club level with a null code matches
        // nothing.
        ArrayList<MbrLevelModel> twMbrLevelModels = new ArrayList<>();

        ResponseData<List<MbrLevelModel>> twLevelListResponseData = memberLevelApiService.queryAllLevelList(twCLubBrandId);
        List<MbrLevelModel> twLevelList = twLevelListResponseData.getData();
        for (int i = 0; i < mbrLevelModelList.size(); i++) {
            MbrLevelModel mbrLevelModelClub = mbrLevelModelList.get(i);
            MbrLevelModel mbrLevelModelTw = twLevelList.stream().filter(mbrLevelModel ->
                    mbrLevelModel.getOfflineLevelCode().equals(mbrLevelModelClub.getOfflineLevelCode())
            ).findFirst().orElse(null);
            if (mbrLevelModelTw != null) {
                twMbrLevelModels.add(mbrLevelModelTw);
            }
        }
        log.info("transformTwLevel:{}", JSON.toJSONString(twMbrLevelModels));
        return twMbrLevelModels;
    }


    /**
     * 积分商城分类
     * @param classifiedGoodsVo1
     * @return
     */
    @Override
    public ResponseData classifiedGoods(classifiedGoodsVo classifiedGoodsVo1) {
        // Fetches the category map for the request's sysCompanyId and returns the request object
        // itself with classifyList filled. A blank reply still answers SUCCESS and puts that raw
        // text in data; exceptions answer FAILED.
        log.info("IntegrationShopServiceImpl#classifiedGoods:{}", JSON.toJSONString(classifiedGoodsVo1));
        ResponseData responseData = new ResponseData();
        try {
            String classification = HttpUtil.get(DOMAINNAME + "api/wx/classify/getClassifyMap/" + classifiedGoodsVo1.getSysCompanyId());
            log.info("classification={}", JSON.toJSONString(classification));
            if(StringUtils.isNotBlank(classification)){
                JSONObject classificationJson = JSON.parseObject(classification);
                //返回对象数组
                List<ShopClassifyMapVo> list=new ArrayList<>();
                JSONArray classifyList = classificationJson.getJSONArray("ClassifyList");
                for(int i=0;i<classifyList.size();i++){
                    ShopClassifyMapVo shopClassifyMapVo=new ShopClassifyMapVo();
                    JSONObject jsonObject = classifyList.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String classifyNo = jsonObject.getString("classifyNo");
                    String sort = jsonObject.getString("sort");
                    String classifyDescribe = jsonObject.getString("classifyDescribe");
                    String classifyHome = jsonObject.getString("classifyHome");
                    String classifyImg = jsonObject.getString("classifyImg");
                    String classifyIcon = jsonObject.getString("classifyIcon");
                    String classifyAttribute = jsonObject.getString("classifyAttribute");
                    shopClassifyMapVo.setClassID(id);
                    shopClassifyMapVo.setClassifyName(name);
                    shopClassifyMapVo.setClassifyNo(classifyNo);
                    shopClassifyMapVo.setSort(sort);
                    shopClassifyMapVo.setClassifyDescribe(classifyDescribe);
                    shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                    shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                    shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
                    shopClassifyMapVo.setClassifyAttribute(classifyAttribute);
                    list.add(shopClassifyMapVo);
                }
                classifiedGoodsVo1.setClassifyList(list);
                responseData.setData(classifiedGoodsVo1);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }else {
                responseData.setData(classification);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
        }catch (Exception e){
            log.info("classifiedGoods={}",e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * 积分商城分类商品
     * @param allMerchandiseVo
     * @return
     */
    @Override
    public ResponseData tailForClassifiedGoods(AllMerchandiseVo allMerchandiseVo) {
        // Goods of one category for the member's level, store and company, mapped like the full
        // list but with sale-time, store-limit and exchange totals. After mapping, ids that
        // queryNotDisplayGoods returns for GOODS are removed. A blank shop reply answers SUCCESS
        // with that text as data; exceptions answer FAILED.
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            if (singleMemberModel.getData() == null){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }

            Long levelId = singleMemberModel.getData().getLevelId();
            Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
            String levelName = "";
            if (levelId != null){
                ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
                levelName = mbrLevelModelResponseData.getData().getLevelName();
            }
            String tailForClassifiedGoods = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsByClassifyId?"
                    + "classifyId=" + allMerchandiseVo.getClassifyId() + "&merchantId=" + allMerchandiseVo.getSysBrandId()
                    + "&sortType=" + allMerchandiseVo.getSortType() + "&orderBy=" + allMerchandiseVo.getOrderByAsc()
                    + "&levelName=" + URLEncoder.encode(levelName, "utf-8") + "&storeId=" + singleMemberModel.getData().getOpenCardStoreId()
                    + "&sysCompanyId=" + singleMemberModel.getData().getSysCompanyId());
            log.info("tailForClassifiedGoods={}", JSON.toJSONString(tailForClassifiedGoods));
            if(StringUtils.isNotBlank(tailForClassifiedGoods)){
                // Unlike the home-page calls, this reply is a bare array of goods rather than an
                // object.
                JSONArray objects = JSON.parseArray(tailForClassifiedGoods);
                List<ShopStoreVo> storeVos=new ArrayList<>();
                for(int i=0;i<objects.size();i++){
                    JSONObject jsonObject = objects.getJSONObject(i);
                    
                    //商品no
                    String goodsNo = jsonObject.getString("goodsNo");
                    //商品名称
                    String goodsName = jsonObject.getString("goodsName");
                    //主图
                    String coverImg = jsonObject.getString("coverImg");
                    //商品价格
                    String price=jsonObject.getString("price");
                    //上架时间
                    String upperShelfTime=jsonObject.getString("upperShelfTime");
                    //商品id
                    String id=jsonObject.getString("id");
                    //商品总库存
                    Integer totalStock=jsonObject.getInteger("totalStock");
                    //实际销量
                    String actualSales=jsonObject.getString("actualSales");
                    String priceType = jsonObject.getString("priceType");
                    String cashPrice = jsonObject.getString("cashPrice");
                    String mbrLevelStatus = jsonObject.getString("mbrLevelStatus");
                    String clubId = jsonObject.getString("clubId");
                    
                    String secondPrice = jsonObject.getString("secondPrice");
                    String secondCashPrice = jsonObject.getString("secondCashPrice");
                    String videoUrl = jsonObject.getString("videoUrl");
                    String videoPictureUrl = jsonObject.getString("videoPictureUrl");

                    String isSaleFlag = jsonObject.getString("isSaleFlag");
                    String dayEndTime = jsonObject.getString("dayEndTime");
                    String dayStartTime = jsonObject.getString("dayStartTime");
                    String timeCycle = jsonObject.getString("saleTimeCycle");
                    String saleScheduled = jsonObject.getString("saleScheduled");
                    String storeType = jsonObject.getString("storeType");
                    String storeLimitList = jsonObject.getString("storeLimitList");
                    String allIntegralNumber = jsonObject.getString("allIntegralNumber");
                    String totalExchangeNumber = jsonObject.getString("totalExchangeNumber");
                    String totalSaleQuantity = jsonObject.getString("totalSaleQuantity");
                    ShopStoreVo shopStoreVo = new ShopStoreVo();
                    shopStoreVo.setShopId(id);
                    shopStoreVo.setGoodsNo(goodsNo);
                    shopStoreVo.setGoodsName(goodsName);
                    shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),coverImg));
                    shopStoreVo.setPrice(price);
                    shopStoreVo.setUpperShelfTime(upperShelfTime);
                    shopStoreVo.setActualSales(actualSales);
                    shopStoreVo.setTotalStock(totalStock);
                    shopStoreVo.setCashPrice(cashPrice);
                    shopStoreVo.setPriceType(priceType);
                    shopStoreVo.setExchangeClubId(clubId);
                    shopStoreVo.setSecondCashPrice(secondCashPrice);
                    shopStoreVo.setSecondPrice(secondPrice);
                    shopStoreVo.setVideoUrl(videoUrl);
                    shopStoreVo.setVideoPictureUrl(videoPictureUrl);
                    // A missing isSaleFlag defaults to 1 here instead of failing, while the other
                    // time and store fields stay null.
                    shopStoreVo.setIsSaleFlag(Objects.isNull(isSaleFlag) ? 1 : Integer.parseInt(isSaleFlag));
                    shopStoreVo.setDayEndTime(Objects.isNull(dayEndTime) ? null : Long.valueOf(dayEndTime));
                    shopStoreVo.setDayStartTime(Objects.isNull(dayStartTime) ? null : Long.valueOf(dayStartTime));
                    shopStoreVo.setSaleScheduled(Objects.isNull(saleScheduled) ? null : Integer.valueOf(saleScheduled));
                    shopStoreVo.setSaleTimeCycle(timeCycle);
                    shopStoreVo.setStoreType(Objects.isNull(storeType) ? null : Integer.valueOf(storeType));
                    shopStoreVo.setStoreLimitList(storeLimitList);
                    shopStoreVo.setTotalExchangeNumber(totalExchangeNumber);
                    shopStoreVo.setTotalSaleQuantity(totalSaleQuantity);
                    shopStoreVo.setAllIntegralNumber(allIntegralNumber);
                    if (StringUtils.isNotBlank(mbrLevelStatus) && Boolean.valueOf(mbrLevelStatus)){
                        shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                    } else {
                        shopStoreVo.setMbrLevelStatus(false);
                    }
                    storeVos.add(shopStoreVo);
                }
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                // Hidden ids are Long while shopId is text, so each shopId is parsed for the test.
                // Example: hidden ids 5 and 9 with goods 5 and 6 leave only goods 6. If the RPC
                // fails or returns nothing, the list is kept whole.
                Result<List<Long>> notDisplayGoods = integralActivityRpcService.queryNotDisplayGoods(IntegralActivityGoodsTypeEnum.GOODS);
                if (notDisplayGoods.isSuccess() && CollectionUtils.isNotEmpty(notDisplayGoods.getData())){
                    log.info("IntegrationShopServiceImpl.tailForClassifiedGoods-if notDisplayGoods:{}", notDisplayGoods.getData());
                    List<Long> data = notDisplayGoods.getData();
                    storeVos = storeVos.stream().filter(storeVo -> !data.contains(Long.valueOf(storeVo.getShopId()))).collect(Collectors.toList());
                }
                responseData.setData(storeVos);
                return responseData;
            }else {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setData(tailForClassifiedGoods);
                return responseData;
            }
        }catch (Exception e){
            log.info("tailForClassifiedGoods={}",e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * 活动专题查询商品列表
     * @param allMerchandiseVo
     * @return
     */
    @Override
    public ResponseData<ActivitySubjectResVO> activitySubjectGoods(AllMerchandiseVo allMerchandiseVo) {
        // Activity topic page: the member must exist, the RPC must return data, the active
        // activity must be valid, and now must lie within its begin and end times. Not-started and
        // ended activities answer CUSTOM_RESPONSE with a message for the user, while a missing or
        // invalid activity answers FAILED. Goods come from the RPC page and are converted by
        // pageMergeShopStoreVo.
        ResponseData<ActivitySubjectResVO> responseData = new ResponseData<>();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            if (singleMemberModel.getData() == null){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }

            ActivitySubjectRequestVO activitySubjectRequestVO = new ActivitySubjectRequestVO();
            activitySubjectRequestVO.setPageNum(allMerchandiseVo.getPageNum());
            activitySubjectRequestVO.setPageSize(allMerchandiseVo.getPageSize());
            activitySubjectRequestVO.setIntegralActivityId(allMerchandiseVo.getIntegralActivityId());
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<ActivitySubjectResponseVO> activitySubjectResponseVOResponseData = integralActivityRpcService.activitySubjectGoods(activitySubjectRequestVO);
            ActivitySubjectResponseVO data = activitySubjectResponseVOResponseData.getData();
            if(activitySubjectResponseVOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || data == null){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
            
            IntegralActivityPOWithBLOBs activeActivity = data.getActiveActivity();
            // A null valid flag counts the same as false: the activity is treated as ended.
            if (activeActivity == null || activeActivity.getValid() == null || !activeActivity.getValid()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("活动已结束");
                return responseData;
            }

            Date date = new Date();
            // Begin and end times are compared with now inclusively; they must be non-null,
            // otherwise the catch answers FAILED.
            if (activeActivity.getBeginTime().compareTo(date) > 0){
                log.info("activitySubjectGoods activeActivity time is less than beginTime");
                responseData.setCode(SysBusinessResponseEnum.CUSTOM_RESPONSE.getCode());
                responseData.setMessage("很抱歉，活动还没开始 请耐心等待哦～");
                return responseData;
            }

            if (activeActivity.getEndTime().compareTo(date) < 0){
                log.info("activitySubjectGoods activeActivity time is greater than endTime");
                responseData.setCode(SysBusinessResponseEnum.CUSTOM_RESPONSE.getCode());
                responseData.setMessage("很抱歉，活动已经结束了 更多精彩活动，期待您的参与");
                return responseData;
            }

            ActivitySubjectResVO activitySubjectResVO = new ActivitySubjectResVO();
            activitySubjectResVO.setActiveActivity(activeActivity);
            com.github.pagehelper.PageInfo<ShopStoreVo> storeVoPageInfo = pageMergeShopStoreVo(data.getPageInfo());
            activitySubjectResVO.setStoreVos(storeVoPageInfo);
            responseData.setData(activitySubjectResVO);
        } catch (Exception e){
            log.info("tailForClassifiedGoods={}",e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }


    /**
     * Converts a page of IntegralGoods into a page of ShopStoreVo while copying every pagination
     * field, so the client sees the RPC's paging unchanged. Id, price, shelf time, sales and cash
     * price are turned to text with toString, so each must be non-null; a null mbrLevelStatus
     * becomes false.
     */
    public com.github.pagehelper.PageInfo<ShopStoreVo> pageMergeShopStoreVo(com.github.pagehelper.PageInfo<IntegralGoods> integralGoodsPageInfo){
        List<IntegralGoods> list = integralGoodsPageInfo.getList();
        List<ShopStoreVo> storeVos=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            IntegralGoods integralGoods = list.get(i);
            ShopStoreVo shopStoreVo = new ShopStoreVo();
            shopStoreVo.setShopId(integralGoods.getId().toString());
            shopStoreVo.setGoodsNo(integralGoods.getGoodsNo());
            shopStoreVo.setGoodsName(integralGoods.getGoodsName());
            shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),integralGoods.getCoverImg()));
            shopStoreVo.setPrice(integralGoods.getPrice().toString());
            shopStoreVo.setUpperShelfTime(integralGoods.getUpperShelfTime().toString());
            shopStoreVo.setActualSales(integralGoods.getActualSales().toString());
            shopStoreVo.setTotalStock(integralGoods.getTotalStock());
            shopStoreVo.setCashPrice(integralGoods.getCashPrice().toString());
            shopStoreVo.setPriceType(integralGoods.getPriceType());
            shopStoreVo.setExchangeClubId(integralGoods.getClubId());
            if (integralGoods.getMbrLevelStatus() != null){
                shopStoreVo.setMbrLevelStatus(integralGoods.getMbrLevelStatus());
            } else {
                shopStoreVo.setMbrLevelStatus(false);
            }
            storeVos.add(shopStoreVo);
        }
        com.github.pagehelper.PageInfo<ShopStoreVo> storeVoPageInfo=new com.github.pagehelper.PageInfo();
        storeVoPageInfo.setPageNum(integralGoodsPageInfo.getPageNum());
        storeVoPageInfo.setPageSize(integralGoodsPageInfo.getPageSize());
        storeVoPageInfo.setSize(integralGoodsPageInfo.getSize());
        storeVoPageInfo.setStartRow(integralGoodsPageInfo.getStartRow());
        storeVoPageInfo.setEndRow(integralGoodsPageInfo.getEndRow());
        storeVoPageInfo.setPages(integralGoodsPageInfo.getPages());
        storeVoPageInfo.setPrePage(integralGoodsPageInfo.getPrePage());
        storeVoPageInfo.setNextPage(integralGoodsPageInfo.getNextPage());
        storeVoPageInfo.setIsFirstPage(integralGoodsPageInfo.isIsFirstPage());
        storeVoPageInfo.setIsLastPage(integralGoodsPageInfo.isIsLastPage());
        storeVoPageInfo.setHasPreviousPage(integralGoodsPageInfo.isHasPreviousPage());
        storeVoPageInfo.setHasNextPage(integralGoodsPageInfo.isHasNextPage());
        storeVoPageInfo.setNavigatePages(integralGoodsPageInfo.getNavigatePages());
        storeVoPageInfo.setNavigatepageNums(integralGoodsPageInfo.getNavigatepageNums());
        storeVoPageInfo.setNavigateFirstPage(integralGoodsPageInfo.getNavigateFirstPage());
        storeVoPageInfo.setNavigateLastPage(integralGoodsPageInfo.getNavigateLastPage());
        storeVoPageInfo.setTotal(integralGoodsPageInfo.getTotal());
        storeVoPageInfo.setList(storeVos);
        return storeVoPageInfo;

    }


    /**
     * 校验标签库存的方式 下单
     * @param request http 请求体
     * @param confirmGoodsVo 下单信息
     * @return
     */
    @Override
    public ResponseData generateOrder(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo) {
        // Entry point for ordinary and activity orders with the label check on; activity orders
        // must then match the activity's member range.
        return generateOrderWithLable(request, confirmGoodsVo, Boolean.TRUE);
    }


    // Generates a points-exchange order for a member: loads member data, checks the
    // club, level, label and points rules, then posts the confirmed order to the shop API.
    private ResponseData generateOrderWithLable(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo, Boolean checkLable) {
        ResponseData responseData = new ResponseData();
        String memberCode = confirmGoodsVo.getMemberCode();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("积分生成订单generateOrder的memberCode:{},获取crm用户信息为:{}", memberCode, JSON.toJSON(singleMemberModel));
        log.info("会员中心查询SingleMemberModel返回:[{}]", JSON.toJSON(singleMemberModel));
        if (singleMemberModel.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // Identity fields from the member service overwrite whatever the client sent for phone,
        // name, card number, brand and company.
        String phone = singleMemberModel.getData().getPhone();
        String name = singleMemberModel.getData().getName();
        String cardNo = singleMemberModel.getData().getCardNo();
        Long brandId = singleMemberModel.getData().getBrandId();
        Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
        Long levelId = singleMemberModel.getData().getLevelId();
        String gender = singleMemberModel.getData().getGender();
        confirmGoodsVo.setMemberCode(memberCode);
        confirmGoodsVo.setMemberPhone(phone);
        confirmGoodsVo.setMemberName(name);
        confirmGoodsVo.setMemberCardNo(cardNo);
        confirmGoodsVo.setSysBrandId(String.valueOf(brandId));
        confirmGoodsVo.setSysCompanyId(sysCompanyId);
        MemberInfoModel memberInfoModelSearch = new MemberInfoModel();
        memberInfoModelSearch.setMemberCode(memberCode);
        // A second lookup with the same code supplies masterMemberInfo, which is used for the club
        // join, the final brand and company, and activity orders.
        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        log.info("积分兑换券获取crm的memberCode:{},用户信息:{}",memberCode,JSON.toJSON(modelResponseData));
        MemberInfoModel masterMemberInfo = modelResponseData.getData();
        String redisJsonString = "";
        // The cached goods detail is required: ordinary goods use the key commodityDetails writes,
        // activity goods an activity-prefixed key. An empty value stops the order with a refresh
        // message.
        if (confirmGoodsVo.getActivityId() == null) {
            redisJsonString = redisTemplateService.stringGetStringByKey("integrationShopGoodId:" + confirmGoodsVo.getGoodId());
        } else {
            log.info("IntegrationShopServiceImpl|generateOrder|activityCreateOrder|confirmGoodsVo:{}", JSONObject.toJSONString(confirmGoodsVo));

            redisJsonString = redisTemplateService.stringGetStringByKey("integralActivity_integrationShopGoodId:" + confirmGoodsVo.getGoodId());

            log.info("IntegrationShopServiceImpl|generateOrder|activityCreateOrder|redisJsonString:{}", redisJsonString);
        }
        if (StringUtils.isEmpty(redisJsonString)) {
            responseData.setMessage("网络异常,刷新当前页面重试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // exchangeClubId and mbrLevelModelList in the cached detail already hold the parent brand
        // and its levels when commodityDetails swapped them.
        ShopStoreVo shopStoreVo = JSON.parseObject(redisJsonString, ShopStoreVo.class);//兑换的门店
        String clubId = shopStoreVo.getExchangeClubId();//兑换俱乐部门槛
        List<MbrLevelModel> mbrLevelModelList = shopStoreVo.getMbrLevelModelList();//兑换会员等级门槛
        // With an exchange club set, the member is first joined to it, and a null result fails the
        // order. If the cached detail lists allowed levels, the member's club level id must be
        // among them. Example: allowed 11 and 12 with club level 13 answers NOT_EXCHANGE_ALLOWED.
        if (!StringUtils.isEmpty(clubId)) {
            boolean notEmptyList = !CollectionUtils.isEmpty(mbrLevelModelList);
            //加入俱乐部
            MemberInfoModel memberInfoModelClub = vgLoginService.simpleJoinClub(request, masterMemberInfo, Long.valueOf(clubId));
            if (memberInfoModelClub == null) {
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            if (notEmptyList) {
                List<Long> mbrLevelIds = mbrLevelModelList.stream().map(MbrLevelModel::getMbrLevelId).collect(Collectors.toList());
                if (!mbrLevelIds.contains(memberInfoModelClub.getLevelId())) {
                    responseData.setMessage(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getMessage());
                    responseData.setCode(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_EXCHANGE_ALLOWED.getCode());
                    return responseData;
                }
            }
        }

        // Brand and company are reset to the master member's values, replacing those copied
        // earlier, before the label check reads them.
        confirmGoodsVo.setSysBrandId(masterMemberInfo.getBrandId().toString());
        confirmGoodsVo.setSysCompanyId(masterMemberInfo.getSysCompanyId());


        // The label rule applies only to activity orders with checkLable set, through
        // checkMemberLabelMatchNew.
        if (confirmGoodsVo.getActivityId() != null && checkLable) {

            //检验是否符合标签
            if (!checkMemberLabelMatchNew(confirmGoodsVo, memberCode)) {
                responseData.setMessage(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getMessage());
                responseData.setCode(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getCode());
                return responseData;
            }

        }

        Integer countIntegral = singleMemberModel.getData().getCountIntegral(); //真实积分
        // A blank priceType stops the order with code 100 before any points check.
        if (StringUtils.isBlank(confirmGoodsVo.getPriceType())) {
            responseData.setMessage("支付类型不能为空");
            responseData.setCode(100);
            return responseData;
        }


        // Points are checked against countIntegral from the first lookup: INTEGRAL_AND_CASH
        // compares secondPrice, INTEGRAL compares saleIntegral, and CASH skips both. Example: 500
        // points and saleIntegral 600 answer the not-enough-points reply with code 100.
        if (!IntegralGoodsPriceTypeEnum.CASH.getType().equals(confirmGoodsVo.getPriceType())) {
            if (IntegralGoodsPriceTypeEnum.INTEGRAL_AND_CASH.getType().equals(confirmGoodsVo.getPriceType()) && StringUtils.isNotEmpty(confirmGoodsVo.getSecondPrice()) && Integer.valueOf(confirmGoodsVo.getSecondPrice()).intValue() > countIntegral.intValue()) {
                responseData.setMessage("您的积分好像不够了哦");
                responseData.setCode(100);
                return responseData;
            }
            if (IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(confirmGoodsVo.getPriceType()) && Integer.valueOf(confirmGoodsVo.getSaleIntegral()).intValue() > countIntegral.intValue()) {
                responseData.setMessage("您的积分好像不够了哦");
                responseData.setCode(100);
                return responseData;
            }
        }
        // Activity orders go to createOrder through the activity RPC; all others are posted to the
        // shop below.
        if (confirmGoodsVo.getActivityId() != null) {
            return createOrder(confirmGoodsVo, masterMemberInfo);
        } else {
            try {
                // The order body is the string map below sent as JSON, so every value travels as
                // text, including the company id built with + "".
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json");
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("merchantId", confirmGoodsVo.getSysBrandId());
                stringMap.put("sysCompanyId", confirmGoodsVo.getSysCompanyId() + "");
                stringMap.put("memberCode", confirmGoodsVo.getMemberCode());
                stringMap.put("memberCardNo", confirmGoodsVo.getMemberCardNo());
                stringMap.put("memberGender", gender);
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
                stringMap.put("orderType", confirmGoodsVo.getOrderType());
                stringMap.put("openId", confirmGoodsVo.getOpenId());
                stringMap.put("templateId", confirmGoodsVo.getTemplateId());
                stringMap.put("priceType", confirmGoodsVo.getPriceType());
                stringMap.put("orderRemark", confirmGoodsVo.getOrderRemark());
                // Missing exchangeStatus or exchangeCount are sent as 0.
                stringMap.put("exchangeStatus", StringUtils.isEmpty(confirmGoodsVo.getExchangeStatus()) ? "0" : confirmGoodsVo.getExchangeStatus());
                stringMap.put("exchangeCount", StringUtils.isEmpty(confirmGoodsVo.getExchangeCount()) ? "0" : confirmGoodsVo.getExchangeCount());
                if (!org.springframework.util.StringUtils.isEmpty(confirmGoodsVo.getSelfPickTime())) {
                    //防止SelfPickTime为空
                    stringMap.put("selfPickTimeStr", confirmGoodsVo.getSelfPickTime());
                }
                // Merchant config decides delivery review: isDeliverCheck 1 sends 1 with the
                // auditor mark, anything else sends 0. If the config call fails its data is null,
                // so json is null and the order ends in the catch below.
                ResponseData configData = integrationShopService.getConfig(Integer.parseInt(confirmGoodsVo.getSysBrandId()));
                log.info("所获取的配置:{}", JSONObject.toJSONString(configData));
                Object data = configData.getData();
                JSONObject json = (JSONObject) JSON.toJSON(data);
                String isDeliverCheck = json.getString("isDeliverCheck");
                String deliverAuditorMark = json.getString("deliverAuditorMark");
                if (!StringUtils.isEmpty(isDeliverCheck) && (1 == Integer.parseInt(isDeliverCheck))) {
                    log.info("执行了需要发货逻辑=======:{}", JSONObject.toJSONString(isDeliverCheck));
                    stringMap.put("isDeliverCheck", "1");
                    stringMap.put("deliverAuditorMark", deliverAuditorMark);
                } else {
                    log.info("执行了不需要发货逻辑====:{}", JSONObject.toJSONString(isDeliverCheck));
                    stringMap.put("isDeliverCheck", "0");
                }
                // The level name is sent only when the member has a level, and its lookup must
                // return data.
                if (levelId!=null){
                    ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
                    String levelName = mbrLevelModelResponseData.getData().getLevelName();
                    stringMap.put("levelName",levelName);
                }
                String storeCode = "";
                // A store id adds the store's offline code and, when known, the distributor name;
                // without one, storeCode is sent empty.
                if (StringUtils.isNotEmpty(confirmGoodsVo.getStoreId())) {
                    ResponseData<String> codeById = storeServiceRpc.getStoreCodeById(Long.valueOf(confirmGoodsVo.getStoreId()));
                    storeCode = codeById.getData();

                    //获取经销商名称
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
                String generateOrder = HttpUtil.post(DOMAINNAME + "api/wx/orders/confirmGoods",
                        JSON.toJSONString(stringMap), map);
                // The shop answers code, msg and data; any code other than 0 answers FAILED with
                // the shop's msg. On success data is returned as a JSON object.
                JSONObject jsonObject = JSON.parseObject(generateOrder);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                String orderNo = jsonObject.getString("data");
                log.info("generateOrderResult={}", generateOrder);
                if (!"0".equals(code)) {
                    responseData.setMessage(msg);
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
                if (StringUtils.isNotEmpty(confirmGoodsVo.getStoreId())) {
                    StoreOrderInformVO soiVO = new StoreOrderInformVO();
                    soiVO.setMemberName(confirmGoodsVo.getMemberName());
                    soiVO.setMemberPhone(confirmGoodsVo.getMemberPhone());
                    soiVO.setOrderDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    soiVO.setOrderNo(orderNo);
                    soiVO.setStoreName(confirmGoodsVo.getStoreName());
                    soiVO.setSysBrandId(singleMemberModel.getData().getBrandId());
                    soiVO.setSysCompanyId(singleMemberModel.getData().getSysCompanyId());
                    soiVO.setSysStoreId(Long.valueOf(confirmGoodsVo.getStoreId()));
                    soiVO.setSysStoreOfflineCode(storeCode);
                    log.info("memberInfoModel={}", singleMemberModel.getData().getSysCompanyId());
                    log.info("通知企微接口入参{}", JSON.toJSONString(soiVO));
                }
                JSONObject dataJson = jsonObject.getJSONObject("data");
                responseData.setData(dataJson);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;

            } catch (Exception e) {
                // Any exception while building or posting the order answers a generic FAILED; the
                // cause is only logged.
                log.info("进入Exception20191230");
                log.error(e.getMessage(), e);
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }

        }
    }



    /**
     * Label check keyed by goods id. Goods must exist; goods without activityJudge pass at once;
     * the goods must match some active activity and the brand's single active activity; that
     * activity needs both times and a non-zero queryBetweenTwoDate count; range 0 passes;
     * otherwise a one-row vgSearch on the auto label must find the member. Any other failure or
     * exception returns false.
     */
    private Boolean checkMemberLabelMatch(ConfirmGoodsVo confirmGoodsVo, String memberCode) {
        try {
            //1、判断当前有效活动，是否包含指定商品
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralGoods> resultGoodsInfo = integralGoodsRpcService.getGoodsInfo(Integer.parseInt(confirmGoodsVo.getGoodId()));
            IntegralGoods integralGoods = resultGoodsInfo.getData();
            if(resultGoodsInfo.getCode() != SysResponseEnum.SUCCESS.getCode() || integralGoods == null){
                log.info("checkMemberLabelMatch integralGoods is null");
                return Boolean.FALSE;
            }
            Boolean activityJudge = integralGoods.getActivityJudge();
            // activityJudge is unboxed here, so a null flag throws and the catch returns false.
            if(!activityJudge){
                log.info("checkMemberLabelMatch activityJudge is false,return");
                return true;
            }
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> activeActivityMatchResponse = integralActivityRpcService.checkActiveActivityMatchAnyGoodsId(Long.parseLong(confirmGoodsVo.getGoodId()));
            Boolean matchActivity = activeActivityMatchResponse.getData();
            if(activeActivityMatchResponse.getCode() != SysResponseEnum.SUCCESS.getCode() || matchActivity == null){
                log.info("checkMemberLabelMatch checkActiveActivityMatchAnyGoodsId is null");
                return Boolean.FALSE;
            }
            log.info("checkMemberLabelMatch matchActivity is :{}", matchActivity);
            if(!matchActivity){
                log.info("checkMemberLabelMatch matchActivity is not match");
                return Boolean.FALSE;
            }
            //2、判断活动是否包含该商品
            Long sysBrandId = Long.valueOf(confirmGoodsVo.getSysBrandId());

            // The brand comes from confirmGoodsVo's sysBrandId, which must parse as a long.
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<IntegralActivityPOWithBLOBs> activeActivityOne = integralActivityRpcService.getActiveActivityOne(sysBrandId);
            IntegralActivityPOWithBLOBs enableIntegralActivity = activeActivityOne.getData();
            if(activeActivityOne.getCode() != SysResponseEnum.SUCCESS.getCode() || enableIntegralActivity == null){
                log.info("checkMemberLabelMatch enableIntegralActivity is null");
                return Boolean.FALSE;
            }
            // 检查商品是否在活动中
            com.lanlania.fastboot.quatatec.utils.response.ResponseData<Boolean> enableActivityMatchResponse  = integralActivityRpcService.checkActiveActivityMatchGoodsId(enableIntegralActivity.getIntegralActivityId(), Long.parseLong(confirmGoodsVo.getGoodId()));
            Boolean enableMatchActivity = enableActivityMatchResponse.getData();
            if(enableActivityMatchResponse.getCode() != SysResponseEnum.SUCCESS.getCode() || enableMatchActivity == null){
                log.info("checkMemberLabelMatch checkActiveActivityMatchGoodsId is null");
                return Boolean.FALSE;
            }
            if(!enableMatchActivity){
                log.info("checkMemberLabelMatch enableMatchActivity is false");
                return Boolean.FALSE;
            }
            //3、判断当前时间是否在活动时间内
            Date beginTime = enableIntegralActivity.getBeginTime();
            Date endTime = enableIntegralActivity.getEndTime();
            if(beginTime == null || endTime == null){
                log.info("checkMemberLabelMatch activity beginTime and endTime is any null");
                return Boolean.FALSE;
            }
            int matchDate = localHandwrittenMapper.queryBetweenTwoDate(beginTime, endTime);
            if(matchDate == 0){
                log.info("checkMemberLabelMatch matchDate is 0 , not need check autolabel");
                return Boolean.FALSE;
            }
            //4、根据适用类型  0:全部会员  1:所选标签
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setMemberCode(memberCode);
            Byte activityRange = enableIntegralActivity.getActivityRange();
            if(activityRange == null){
                log.info("checkMemberLabelMatch activityRange is null");
                return Boolean.FALSE;
            }
            // Range 0 admits every member without a label search.
            if(activityRange == 0){
                log.info("checkMemberLabelMatch activityRange is 0");
                return true;
            }
            membersInfoSearchVo.setAutoLabel(true);
            membersInfoSearchVo.setAutoLabelIdList(Arrays.asList(enableIntegralActivity.getAutoLabelId()));
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(1);
            membersInfoSearchVo.setBrandId(Long.valueOf(confirmGoodsVo.getSysBrandId()));
            membersInfoSearchVo.setSysCompanyId(confirmGoodsVo.getSysCompanyId());
            ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
            log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
            PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
            if(activeActivityOne.getCode() != SysResponseEnum.SUCCESS.getCode() || memberInfoVoPageInfo == null){
                log.info("checkMemberLabelMatch pageInfoResponseData is null");
                return Boolean.FALSE;
            }
            List<MemberInfoVo> memberInfoVoList = memberInfoVoPageInfo.getList();
            if(CollectionUtils.isEmpty(memberInfoVoList)){
                log.info("checkMemberLabelMatch memberInfoVoList is null");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            log.info("checkMemberLabelMatch_error:{}", e);
            return Boolean.FALSE;
        }
    }


    /**
     * Decides whether the member may join the activity named by confirmGoodsVo's activityId: the
     * activity must be found, pass checkActivity, and either have range 0 or contain the member
     * under its auto label. Brand and company are read from confirmGoodsVo, so
     * generateOrderWithLable calls it after setting them from the master member. Any failure or
     * exception gives false.
     */
    @Override
    public Boolean checkMemberLabelMatchNew(ConfirmGoodsVo confirmGoodsVo, String memberCode) {
        try {
            //查询活动
            ActivityRequestRpcVO rpcVO = new ActivityRequestRpcVO();
            rpcVO.setActivityId(confirmGoodsVo.getActivityId());
            Result<ActivityResponseRpcVO> activityRpc = integralActivityRpcService.getActivityByActivityId(rpcVO);
            if(activityRpc == null || !activityRpc.isSuccess() || activityRpc.getData() == null){
                log.error("checkMemberLabelMatch integralGoods is null");
                return Boolean.FALSE;
            }

            IntegralActivityPOWithBLOBs enableIntegralActivity = activityRpc.getData().getActiveActivity();
            if(!checkActivity(enableIntegralActivity)){
                log.info("checkMemberLabelMatch checkActivity is not started");
                return Boolean.FALSE;
            }
            //4、根据适用类型  0:全部会员  1:所选标签
            Byte activityRange = enableIntegralActivity.getActivityRange();
            if(activityRange == null){
                log.info("checkMemberLabelMatch activityRange is null");
                return Boolean.FALSE;
            }
            if(activityRange == 0){
                log.info("checkMemberLabelMatch activityRange is 0");
                return true;
            }
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setMemberCode(memberCode);
            membersInfoSearchVo.setAutoLabel(true);
            // The search asks for at most one member with this memberCode and label; a non-empty
            // list means the member carries it.
            membersInfoSearchVo.setAutoLabelIdList(Lists.newArrayList(enableIntegralActivity.getAutoLabelId()));
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(1);
            membersInfoSearchVo.setBrandId(Long.valueOf(confirmGoodsVo.getSysBrandId()));
            membersInfoSearchVo.setSysCompanyId(confirmGoodsVo.getSysCompanyId());
            ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
            log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
            PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
            if(SysResponseEnum.SUCCESS.getCode() != pageInfoResponseData.getCode() || memberInfoVoPageInfo == null || CollectionUtils.isEmpty(memberInfoVoPageInfo.getList())){
                log.info("checkMemberLabelMatch memberInfoVo is null");
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            log.error("checkMemberLabelMatch_error:{},{}", e.getMessage(), e);
            return Boolean.FALSE;
        }
    }


    /**
     * True only when activityStatus is true and now lies within beginTime and endTime, both ends
     * inclusive. Example: begin 10:00, end 12:00 and now 12:00 passes, while now 12:01 fails.
     * activityStatus and both times must be non-null.
     */
    private Boolean checkActivity(IntegralActivityPOWithBLOBs integralActivity) {
        if(integralActivity.getActivityStatus()){
            Date date = LocalDateTime.now().toDate();
            if(date.compareTo(integralActivity.getBeginTime()) >= 0 && date.compareTo(integralActivity.getEndTime()) <= 0){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }


    /**
     * Builds the order entity from the confirmed goods and master member, sends it with the
     * activity id to the activity RPC, and passes the RPC's code and message through on failure.
     * On success data holds the created IntegralOrders; exceptions answer FAILED.
     */
    private ResponseData createOrder(ConfirmGoodsVo confirmGoodsVo, MemberInfoModel masterMemberInfo) {
        ResponseData<Object>  responseData = new ResponseData();
        try {
            log.info("createOrder confirmGoodsVo:{}, masterMemberInfo:{}", JSONObject.toJSONString(confirmGoodsVo),JSONObject.toJSONString(masterMemberInfo));
            // 创建订单
            ActivityRequestRpcVO searchVO = new ActivityRequestRpcVO();
            searchVO.setActivityId(confirmGoodsVo.getActivityId());
            IntegralOrders orders = seckillActivityService.buildIntegralOrder(confirmGoodsVo, masterMemberInfo);
            searchVO.setIntegralOrders(orders);
            log.info("IntegrationShopServiceImpl|createOrder:{}", JSONObject.toJSONString(searchVO));
            Result<IntegralOrders> result = integralActivityRpcService.createOrder(searchVO);
            if(result.isSuccess()){
                responseData.setData(result.getData());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            } else {
                responseData.setCode(result.getCode());
                responseData.setMessage(result.getMessage());
            }
            return responseData;
        } catch (Exception e) {
            log.error("IntegrationShopServiceImpl.createOrder.error:{},{}", e.getMessage(), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * Same path as generateOrder, with the label check on for activity orders.
     */
    @Override
    public ResponseData generateOrderCheckLable(HttpServletRequest request, ConfirmGoodsVo confirmGoodsVo) {
        return generateOrderWithLable(request,confirmGoodsVo,true);
    }


    /**
     * 兑换商品库存状态
     *
     * @param confirmGoodsVo
     * @return
     */
    @Override
    public ResponseData inventoryStatus(ConfirmGoodsVo confirmGoodsVo) {
        // Validates an exchange before ordering: goods number, SKU number and quantity must be
        // non-blank, the quantity must be positive and at most restrictedNum, and the chosen SKU
        // must hold enough stock of the kind matching priceType. A failed stock check returns
        // checkInventoryStock's reply; success answers code and message.
        ResponseData responseData = new ResponseData();
        //判断输入的数据是否为空
        if (StringUtils.isBlank(confirmGoodsVo.getGoodNo())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入商品编号");
            return responseData;
        }
        if (StringUtils.isBlank(confirmGoodsVo.getGoodSkuNo())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请选择规格");
            return responseData;
        }
        if (StringUtils.isBlank(confirmGoodsVo.getSaleQuantity())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("请输入兑换数量");
            return responseData;
        }
        try {
            ShopStoreVo shopStoreVo = new ShopStoreVo();
            //查询商品详情
            String commodityDetails = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsDetail/" + confirmGoodsVo.getGoodId());
            log.info("commodityDetails={}", JSON.toJSONString(commodityDetails));
            JSONObject commodityDetailsJson = JSON.parseObject(commodityDetails);
            //商品参数
            String id = commodityDetailsJson.getString("id");
            String goodsNo = commodityDetailsJson.getString("goodsNo");
            String goodsName = commodityDetailsJson.getString("goodsName");
            String shelf = commodityDetailsJson.getString("shelf");
            String classifyId = commodityDetailsJson.getString("classifyId");
            String coverImg = commodityDetailsJson.getString("coverImg");
            String bannerImgPaths = commodityDetailsJson.getString("bannerImgPaths");
            String hot = commodityDetailsJson.getString("hot");
            String price = commodityDetailsJson.getString("price");
            String upperShelfTime = commodityDetailsJson.getString("upperShelfTime");
            String restrictedNum = commodityDetailsJson.getString("restrictedNum");
            String actualSales = commodityDetailsJson.getString("actualSales");
            String distributionMode = commodityDetailsJson.getString("distributionMode");
            //兑换数量
            String saleQuantity = confirmGoodsVo.getSaleQuantity();
            log.info("saleQuantity={}", saleQuantity);
            log.info("restrictedNum={}", restrictedNum);
            // Example: restrictedNum 2 with quantity 3 answers a per-order limit of 2; quantity 0
            // asks again for a quantity. Non-numeric text or a missing restrictedNum throws and
            // the catch answers FAILED.
            if (Integer.valueOf(saleQuantity) <= 0) {
                responseData.setMessage("请输入兑换数量");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            //判断每单限兑数量
            if (Integer.valueOf(saleQuantity) > Integer.valueOf(restrictedNum)) {
                responseData.setMessage("每单限兑" + restrictedNum + "件");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            shopStoreVo.setShopId(id);
            shopStoreVo.setGoodsNo(goodsNo);
            shopStoreVo.setGoodsName(goodsName);
            shopStoreVo.setShelf(shelf);
            shopStoreVo.setClassifyId(classifyId);
            shopStoreVo.setCoverImg(coverImg);
            String[] split = bannerImgPaths.split(",");
            List<String> stringList = new ArrayList<>();
            //遍历切割好的数组，转化为七牛云链接
            for (String splits : split) {
                String splitsDome = QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), splits);
                stringList.add(splitsDome);
            }
            shopStoreVo.setBannerImgPaths(stringList);
            shopStoreVo.setHot(hot);
            shopStoreVo.setPrice(price);
            shopStoreVo.setUpperShelfTime(upperShelfTime);
            shopStoreVo.setRestrictedNum(restrictedNum);
            shopStoreVo.setActualSales(actualSales);
            shopStoreVo.setDistributionMode(distributionMode);
            //规格参数
            String jsonString = commodityDetailsJson.getString("skus");
            if (StringUtils.isNotBlank(jsonString)) {
                JSONArray skus = commodityDetailsJson.getJSONArray("skus");
                List<ShopStoreSkuVo> shopStoreSkuVos = new ArrayList<>();
                for (int i = 0; i < skus.size(); i++) {
                    ShopStoreSkuVo shopStoreSkuVo = new ShopStoreSkuVo();
                    JSONObject skusJSONObject = skus.getJSONObject(i);
                    String skuId = skusJSONObject.getString("id");
                    String goodsId = skusJSONObject.getString("goodsId");
                    String specNames = skusJSONObject.getString("specNames");
                    String specIds = skusJSONObject.getString("specIds");
                    String skuNo = skusJSONObject.getString("skuNo");
                    String skuImg = skusJSONObject.getString("skuImg");
                    String price1 = skusJSONObject.getString("price");
                    String stock = skusJSONObject.getString("stock");
                    String enabled = skusJSONObject.getString("enabled");
                    //兑换数量
                    String quantity = confirmGoodsVo.getSaleQuantity();
                    //判断库存
                    if (confirmGoodsVo.getGoodSkuId().equals(skuId)) {
                        //判断是属于积分、现金还是其他价格类型
                        if (IntegralGoodsPriceTypeEnum.INTEGRAL.getType().equals(confirmGoodsVo.getPriceType())) {
                            //积分
                            ResponseData priceStock = checkInventoryStock(skusJSONObject.getString("priceStock"), quantity);
                            // Only the SKU whose id equals goodSkuId is checked, against
                            // priceStock for INTEGRAL, cashPriceStock for CASH and cashBonusStock
                            // for any other price type; a FAILED result is returned at once with
                            // its stock message.
                            if (SysResponseEnum.FAILED.getCode() == priceStock.getCode()) {
                                return priceStock;
                            }
                        } else if (IntegralGoodsPriceTypeEnum.CASH.getType().equals(confirmGoodsVo.getPriceType())) {
                            //现金
                            ResponseData cashPriceStock = checkInventoryStock(skusJSONObject.getString("cashPriceStock"), quantity);
                            if (SysResponseEnum.FAILED.getCode() == cashPriceStock.getCode()) {
                                return cashPriceStock;
                            }
                        } else {
                            //其他价格类型
                            ResponseData cashBonusStock = checkInventoryStock(skusJSONObject.getString("cashBonusStock"), quantity);
                            if (SysResponseEnum.FAILED.getCode() == cashBonusStock.getCode()) {
                                return cashBonusStock;
                            }
                        }
                    }
                    shopStoreSkuVo.setSkuId(skuId);
                    shopStoreSkuVo.setGoodsId(goodsId);
                    shopStoreSkuVo.setSpecNames(specNames);
                    shopStoreSkuVo.setSpecIds(specIds);
                    shopStoreSkuVo.setSkuNo(skuNo);
                    shopStoreSkuVo.setSkuImg(skuImg);
                    shopStoreSkuVo.setSkuPrice(price1);
                    //规格库存
                    shopStoreSkuVo.setStock(stock);
                    shopStoreSkuVo.setEnabled(enabled);
                    //商品规格参数
                    JSONArray goodSkuSpecDetails = skusJSONObject.getJSONArray("goodSkuSpecDetails");
                    List<GoodSkuSpecDetailsVo> detailsVoList = new ArrayList<>();
                    for (int k = 0; k < goodSkuSpecDetails.size(); k++) {
                        //使用uuid模拟参数
                        String uuid = UUIDUtils.getUUID();
                        GoodSkuSpecDetailsVo goodSkuSpecDetailsVo = new GoodSkuSpecDetailsVo();
                        MainSpecVo mainSpecVo = new MainSpecVo();
                        JSONObject detailsJSONObject = goodSkuSpecDetails.getJSONObject(k);
                        JSONObject mainSpec = detailsJSONObject.getJSONObject("mainSpec");
                        String id2 = mainSpec.getString("id");
                        String pid = mainSpec.getString("pid");
                        String specName = mainSpec.getString("specName");
                        //主规格参数
                        mainSpecVo.setMainSpecName(specName);
                        mainSpecVo.setMainSpecPid(pid);
                        mainSpecVo.setMainSpecId(id2);
                        //主规格缺少规格表id，模拟主表中的id
                        mainSpecVo.setGoodSkuSpecDetailsID(uuid);
                        mainSpecVo.setSkuId(skuId);
                        //商品规格主表参数
                        goodSkuSpecDetailsVo.setSkuId(skuId);
                        goodSkuSpecDetailsVo.setMainSpecVo(mainSpecVo);
                        goodSkuSpecDetailsVo.setGoodSkuSpecDetailsID(uuid);
                        //子规格参数
                        JSONArray childs = detailsJSONObject.getJSONArray("childs");
                        List<ChildsVo> childsVoList = new ArrayList<>();
                        for (int o = 0; o < childs.size(); o++) {
                            ChildsVo childsVo = new ChildsVo();
                            JSONObject jsonObject = childs.getJSONObject(o);
                            String id3 = jsonObject.getString("id");
                            String pid1 = jsonObject.getString("pid");
                            String specName1 = jsonObject.getString("specName");
                            childsVo.setChildsId(id3);
                            childsVo.setChildsSpecPid(pid1);
                            childsVo.setChildsSpecName(specName1);
                            //子规格缺少规格表id，模拟主表中的id
                            childsVo.setGoodSkuSpecDetailsID(uuid);
                            childsVo.setSkuId(skuId);
                            childsVoList.add(childsVo);
                        }
                        goodSkuSpecDetailsVo.setChildsVoList(childsVoList);
                        detailsVoList.add(goodSkuSpecDetailsVo);
                    }
                    shopStoreSkuVo.setGoodSkuSpecDetails(detailsVoList);
                    shopStoreSkuVos.add(shopStoreSkuVo);
                    shopStoreVo.setShopStoreSkuVos(shopStoreSkuVos);
                }
            } else {
                shopStoreVo.setShopStoreSkuVos(null);
            }
            //商品标签参数
            String classify = commodityDetailsJson.getString("classifyList");
            if (StringUtils.isNotBlank(classify)) {
                JSONArray classifyList = commodityDetailsJson.getJSONArray("classifyList");
                List<ShopClassifyMapVo> shopClassifyMapVos = new ArrayList<>();
                for (int i = 0; i < classifyList.size(); i++) {
                    JSONObject classifyListJSONObject = classifyList.getJSONObject(i);
                    ShopClassifyMapVo shopClassifyMapVo = new ShopClassifyMapVo();
                    String id1 = classifyListJSONObject.getString("id");
                    String merchantId = classifyListJSONObject.getString("merchantId");
                    String name = classifyListJSONObject.getString("name");
                    String classifyNo = classifyListJSONObject.getString("classifyNo");
                    String sort = classifyListJSONObject.getString("sort");
                    String classifyDescribe = classifyListJSONObject.getString("classifyDescribe");
                    String classifyImg = classifyListJSONObject.getString("classifyImg");
                    String classifyHome = classifyListJSONObject.getString("classifyHome");
                    String classifyIcon = classifyListJSONObject.getString("classifyIcon");
                    shopClassifyMapVo.setClassID(id1);
                    shopClassifyMapVo.setClassifyName(name);
                    shopClassifyMapVo.setClassifyNo(classifyNo);
                    shopClassifyMapVo.setClassifyDescribe(classifyDescribe);
                    //拼装成完整地址
                    shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                    shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                    shopClassifyMapVo.setSort(sort);
                    shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
                    shopClassifyMapVos.add(shopClassifyMapVo);
                }
                shopStoreVo.setClassifyMapVos(shopClassifyMapVos);
            } else {
                shopStoreVo.setClassifyMapVos(null);
            }
        } catch (Exception e) {
            log.info("inventoryStatus={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }


    /**
     * 判断库存
     *
     * @param skuStock 规格中的库存
     * @param saleQuantity 输入的兑换数量
     * @return
     */
    private ResponseData checkInventoryStock(String skuStock, String saleQuantity) {
        // A null stock or quantity counts as 0. Example: stock 3 and quantity 5 answer FAILED
        // saying only 3 are left, while stock 5 and quantity 5 pass. Non-numeric text throws
        // NumberFormatException to the caller, whose catch answers FAILED.
        ResponseData responseData = new ResponseData();
        Integer stock = skuStock == null ? 0 : Integer.parseInt(skuStock);
        Integer quantity = saleQuantity == null ? 0 : Integer.parseInt(saleQuantity);
        if (stock < quantity) {
            log.info("stock={}", stock);
            log.info("quantity={}", quantity);
            responseData.setMessage("商品仅剩" + stock + "件");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }


    /**
     * 新增收获地址
     *
     * @param userAddressPutVo
     * @return
     */
    @Override
    public ResponseData increaseReceivingAddress(UserAddressPutVo userAddressPutVo) {
        //会员模块中会员id
        ResponseData responseData = new ResponseData();
        // The member is resolved first because the shop keys addresses by mbrMemberId; that id
        // goes in the body as userId with the address fields, and reply code 0 means success,
        // otherwise the shop's msg is returned.
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(userAddressPutVo.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        Long mbrMemberId = singleMemberModel.getData().getMbrMemberId();
        //设置请求头
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        //设置新增地址入参
        jsonObject.put("address", userAddressPutVo.getAddress());
        jsonObject.put("city", userAddressPutVo.getCity());
        jsonObject.put("district", userAddressPutVo.getDistrict());
        jsonObject.put("isDefault", userAddressPutVo.getIsDefault());
        jsonObject.put("mobile", userAddressPutVo.getMobile());
        jsonObject.put("name", userAddressPutVo.getName());
        jsonObject.put("province", userAddressPutVo.getProvince());
        jsonObject.put("userId", mbrMemberId);
        log.info("increaseReceivingAddress+userId={}", mbrMemberId);
        try {
            log.info("increaseReceivingAddress={}", JSON.toJSONString(jsonObject));
            // Any exception during the post or parse answers a generic FAILED; the message is only
            // logged.
            String addUserAddress = HttpUtil.post(DOMAINNAME + "api/integral/userAddress", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(addUserAddress);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(msg);
            return responseData;
        } catch (Exception e) {
            log.info("increaseReceivingAddress={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * 编辑收获地址
     *
     * @param userAddressPutVo
     * @return
     */
    @Override
    public ResponseData editReceivingAddress(UserAddressPutVo userAddressPutVo) {
        // Same body as adding, plus the address id, sent with PUT to the shared address path; code
        // 0 means success, otherwise the shop's msg is returned.
        ResponseData responseData = new ResponseData();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(userAddressPutVo.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        Long mbrMemberId = singleMemberModel.getData().getMbrMemberId();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        //编辑地址入参
        jsonObject.put("address", userAddressPutVo.getAddress());
        jsonObject.put("city", userAddressPutVo.getCity());
        jsonObject.put("district", userAddressPutVo.getDistrict());
        jsonObject.put("isDefault", userAddressPutVo.getIsDefault());
        jsonObject.put("mobile", userAddressPutVo.getMobile());
        jsonObject.put("name", userAddressPutVo.getName());
        jsonObject.put("province", userAddressPutVo.getProvince());
        jsonObject.put("userId", mbrMemberId);
        jsonObject.put("id", userAddressPutVo.getId());
        try {
            log.info("editReceivingAddress={}", JSON.toJSONString(jsonObject));
            String addUserAddress = HttpUtil.put(DOMAINNAME + "api/integral/userAddress", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(addUserAddress);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(msg);
            return responseData;
        } catch (Exception e) {
            log.info("editReceivingAddress={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * 消除收获地址
     *
     * @param userAddressPutVo
     * @return
     */
    @Override
    public ResponseData eliminateReceivingAddress(UserAddressPutVo userAddressPutVo) {
        // Deletion sends only the address id and the member's mbrMemberId as userId in a DELETE
        // body, so the shop can match the address to its owner.
        ResponseData responseData = new ResponseData();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        //会员模块中会员id
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(userAddressPutVo.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        Long mbrMemberId = singleMemberModel.getData().getMbrMemberId();
        JSONObject jsonObject = new JSONObject();
        //设置删除地址入参
        jsonObject.put("id", userAddressPutVo.getId());
        jsonObject.put("userId", mbrMemberId);
        try {
            log.info("eliminateReceivingAddress={}", JSON.toJSONString(map));
            String addUserAddress = HttpUtil.delete(DOMAINNAME + "api/integral/userAddress", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(addUserAddress);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(msg);
            return responseData;
        } catch (Exception e) {
            log.info("eliminateReceivingAddress={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * Returns the member's addresses with defaults first. The first pass inserts each default at
     * index 0, the second appends the rest in order. Example: A, B(default), C gives B, A, C; with
     * two defaults D1 then D2 the result starts D2, D1. isDefault is compared as the text true.
     */
    @Override
    public ResponseData addressuery(String memberCode) {
        ResponseData responseData = new ResponseData();
        //查询会员id
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        Long mbrMemberId = singleMemberModel.getData().getMbrMemberId();
        log.info("地址查询+mbrMemberId={}", mbrMemberId);
        try {
            String hotCommodity = HttpUtil.get(DOMAINNAME + "api/integral/userAddress?userId=" + mbrMemberId);
            JSONArray commodityArray = JSON.parseArray(hotCommodity);
            JSONArray jsonArray = new JSONArray();
            for (int n = 0; n < commodityArray.size(); n++) {
                JSONObject arrayJSONObject = commodityArray.getJSONObject(n);
                String aDefault = arrayJSONObject.getString("isDefault");
                //判断是否为默认地址
                if ("true".equals(aDefault)) {
                    //默认地址始终在第一位
                    jsonArray.add(0, arrayJSONObject);
                }
            }
            for (int i = 0; i < commodityArray.size(); i++) {
                JSONObject jsonObject = commodityArray.getJSONObject(i);
                String isDefault = jsonObject.getString("isDefault");
                //去除默认地址避免重复添加
                if (!"true".equals(isDefault)) {
                    jsonArray.add(jsonObject);
                }
            }
            log.info("hotCommodity={}", JSON.toJSONString(hotCommodity));
            responseData.setData(jsonArray);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        } catch (Exception e) {
            log.info("addressuery={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }


    /**
     * Order list for one status with paging. Missing pageNum becomes 0 and pageSize 20. When
     * orderStatus is 10, coupon-exchange records are merged with the orders and paged in memory by
     * sortOrdersMethod; if that gives null, the shop's own page is returned with its pages and
     * total.
     */
    @Override
    public ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode, Integer pageNum, Integer pageSize) {
        log.info("========orderStatus=========" + orderStatus);
        if (pageNum == null) {
            pageNum = 0;
        }
        if (pageSize == null) {
            pageSize = 20;
        }
        ResponseData responseData = new ResponseData();
        try {
            List<OrderVo> orderVoList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            String orderList = null;
            try {
                // An I/O error is logged and leaves orderList null, which is then handled like an
                // empty reply.
                orderList = HttpUtil.get(DOMAINNAME + "api/wx/orders/getOrderListByStatus/" + sysCompanyId + "/" + sysBrandId + "/" + orderStatus + "/" + memberCode + "/" + pageNum + "/" + pageSize);
            } catch (IOException e) {
                log.warn("IntegrationShopServiceImpl#fullOrderDisplay获取积分商城订单异常:[{}]_[{}]", e.getMessage(), e);
            }
            log.info("orderList={}", JSON.toJSONString(orderList));
            // The reply is an object whose data holds list, pages and total; each order may carry
            // a refundOrder object, copied only when non-blank.
            if (StringUtils.isNotBlank(orderList)) {

                JSONObject jsonObject = JSON.parseObject(orderList);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray parseArray = data.getJSONArray("list");
                Integer pages = data.getInteger("pages");
                Integer total = data.getInteger("total");
                for (int i = 0; i < parseArray.size(); i++) {
                    OrderVo orderVo = new OrderVo();
                    JSONObject orderDetailsJson = parseArray.getJSONObject(i);

                    String id = orderDetailsJson.getString("id");
                    String orderNo = orderDetailsJson.getString("orderNo");
                    String orderIndex = orderDetailsJson.getString("orderStatus");
                    String orderTime = orderDetailsJson.getString("orderTime");
                    String goodId = orderDetailsJson.getString("goodId");
                    String goodsName = orderDetailsJson.getString("goodsName");
                    String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                    String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                    String saleQuantity = orderDetailsJson.getString("saleQuantity");
                    String saleIntegral = orderDetailsJson.getString("saleIntegral");

                    String salePrice = orderDetailsJson.getString("salePrice");
                    String coverImg = orderDetailsJson.getString("coverImg");
                    //商品详情id
                    String detailsId = orderDetailsJson.getString("detailsId");
                    //快递公司编码
                    String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                    //快递单号
                    String courierNo = orderDetailsJson.getString("courierNo");
                    //订单取消的时间
                    String cancelTime = orderDetailsJson.getString("cancelTime");
                    //收货手机号
                    String shippingMobile = orderDetailsJson.getString("shippingMobile");

                    Integer goodsType = orderDetailsJson.getInteger("goodsType");
                    orderVo.setGoodsType(goodsType);
                    orderVo.setId(id);
                    orderVo.setOrderNo(orderNo);
                    orderVo.setGoodId(goodId);
                    orderVo.setOrderTime(orderTime);
                    orderVo.setOrderStatus(orderIndex);
                    orderVo.setSaleQuantity(saleQuantity);
                    orderVo.setSaleIntegral(saleIntegral);

                    orderVo.setSalePrice(salePrice);
                    orderVo.setGoodSkuNo(goodSkuNo);
                    orderVo.setGoodsName(goodsName);
                    orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                    orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                    orderVo.setDetailsId(detailsId);
                    orderVo.setCourierCompanyCode(courierCompanyCode);
                    orderVo.setCourierNo(courierNo);
                    orderVo.setCancelTime(cancelTime);
                    orderVo.setShippingMobile(shippingMobile);
                    orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                    refundOrderVo refundOrderVo1 = new refundOrderVo();
                    String refundOrderString = orderDetailsJson.getString("refundOrder");
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    if (StringUtils.isNotBlank(refundOrderString)) {

                        String refundOrderId = refundOrder.getString("id");
                        String merchantId1 = refundOrder.getString("merchantId");
                        String orderNo1 = refundOrder.getString("orderNo");
                        String refundNo = refundOrder.getString("refundNo");
                        String orderDetailId = refundOrder.getString("orderDetailId");
                        String refundIntegral = refundOrder.getString("refundIntegral");
                        String refundQuantity = refundOrder.getString("refundQuantity");
                        String refundStatus = refundOrder.getString("refundStatus");
                        String refundType = refundOrder.getString("refundType");
                        String refundTime = refundOrder.getString("refundTime");
                        String refundReason = refundOrder.getString("refundReason");
                        String auditStatus = refundOrder.getString("auditStatus");
                        String auditReback = refundOrder.getString("auditReback");

                        refundOrderVo1.setId(refundOrderId);
                        refundOrderVo1.setMerchantId(merchantId1);
                        refundOrderVo1.setOrderNo(orderNo1);
                        refundOrderVo1.setRefundNo(refundNo);
                        refundOrderVo1.setOrderDetailId(orderDetailId);

                        refundOrderVo1.setRefundIntegral(refundIntegral);
                        refundOrderVo1.setRefundQuantity(refundQuantity);
                        refundOrderVo1.setRefundStatus(refundStatus);
                        refundOrderVo1.setRefundType(refundType);
                        refundOrderVo1.setRefundTime(refundTime);
                        refundOrderVo1.setRefundReason(refundReason);
                        refundOrderVo1.setAuditStatus(auditStatus);
                        refundOrderVo1.setAuditReback(auditReback);
                        orderVo.setRefundOrderVo(refundOrderVo1);
                    } else {
                        orderVo.setRefundOrderVo(null);
                    }
                    orderVoList.add(orderVo);

                }
                com.github.pagehelper.PageInfo<OrderVo> orderVoPageInfo = null;
                if ("10".equals(orderStatus)) {
                    orderVoPageInfo = sortOrdersMethod(pageNum, pageSize, orderVoList, sysCompanyId, memberCode);
                    log.info("orderVoPageInfo========:{}", JSON.toJSONString(orderVoPageInfo));
                }
                if (orderVoPageInfo == null) {
                    com.github.pagehelper.PageInfo pageInfo = new com.github.pagehelper.PageInfo(orderVoList);
                    pageInfo.setPages(pages);
                    pageInfo.setTotal(total);
                    responseData.setData(pageInfo);
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    return responseData;
                }
                responseData.setData(orderVoPageInfo);

                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            } else {
                // With no shop orders and status 10, the page is built from coupon records alone
                // and may be null; other statuses answer the empty list.
                if ("10".equals(orderStatus)) {
                    log.info("积分订单空的逻辑");
                    com.github.pagehelper.PageInfo<OrderVo> orderVoPageInfo = sortOrdersMethod(pageNum, pageSize, orderVoList, sysCompanyId, memberCode);
                    responseData.setData(orderVoPageInfo);
                } else {
                    responseData.setData(orderVoList);
                }
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
        } catch (Exception e) {
            log.info("fullOrderDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
    }


    /**
     * Merges orders and coupon-exchange records into one list sorted by time, newest first, then
     * cuts the requested page with PageUtils. Each coupon record becomes an OrderVo holding only
     * the record and its convert time as yyyy-MM-dd HH:mm:ss. Returns null when there are no
     * coupon records or on any exception, which makes the caller keep the shop's page.
     */
    private com.github.pagehelper.PageInfo<OrderVo> sortOrdersMethod(Integer pageNum, Integer pageSize, List<OrderVo> orderVoList, Long sysCompanyId, String memberCode) {
        try {
            CouponRecordVO vo = new CouponRecordVO();
            vo.setMemberCode(memberCode);
            ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> couponRecordResponseData = fullCouponDisplay(vo);

            if (org.springframework.util.StringUtils.isEmpty(couponRecordResponseData)) {
                log.info("couponRecordResponseData#sortOrdersMethod空了");
                return null;
            }
            com.github.pagehelper.PageInfo<MktConvertCouponRecordBo> data = couponRecordResponseData.getData();
            if (org.springframework.util.StringUtils.isEmpty(couponRecordResponseData)) {
                log.info("data空了==============sortOrdersMethod");
                return null;
            }
            List<MktConvertCouponRecordBo> list = data.getList();
            if (CollectionUtils.isEmpty(list)) {
                log.info("list空了==============sortOrdersMethod");
                return null;
            }
            // Copying into a new list leaves the caller's orderVoList untouched while coupon
            // records are appended.
            ArrayList<OrderVo> orderVoArrayList = new ArrayList<>(orderVoList);
            //兑换记录按兑换时间转成订单
            list.stream().forEach(e -> {
                OrderVo orderVo = new OrderVo();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(e.getConvertTime());
                orderVo.setOrderTime(dateString);
                orderVo.setMktConvertCouponRecordBo(e);
                orderVoArrayList.add(orderVo);
            });

            //排序
            List<OrderVo> sort = CollectionUtil.sort(orderVoArrayList, new Comparator<OrderVo>() {
                @Override
                public int compare(OrderVo o1, OrderVo o2) {
                    //字符从大到小
                    return o2.getOrderTime().compareTo(o1.getOrderTime());
                }
            });
            //分页
            return PageUtils.getPageInfo(pageNum, pageSize, sort);
        } catch (Exception e) {
            log.warn("IntegrationShopServiceImpl#sortOrdersMethod异常:[{}]_[{}]", e.getMessage(), e);
            return null;
        }
    }



    /**
     * Unpaged order list: the reply is a bare array, and orderTime is a millisecond timestamp
     * formatted as yyyy-MM-dd HH:mm:ss in the server's default zone. A blank reply answers SUCCESS
     * with that text; failures answer FAILED with the exception message.
     */
    @Override
    public ResponseData fullOrderDisplay(Long sysCompanyId, String sysBrandId, String orderStatus, String memberCode) {
        ResponseData responseData = new ResponseData();
        try {
            List<OrderVo> orderVoList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            String orderList = HttpUtil.get(DOMAINNAME + "api/wx/orders/getOrderListByStatus/" + sysCompanyId + "/" + sysBrandId + "/" + orderStatus + "/" + memberCode);
            log.info("orderList={}", JSON.toJSONString(orderList));
            if (StringUtils.isNotBlank(orderList)) {
                JSONArray parseArray = JSON.parseArray(orderList);
                for (int i = 0; i < parseArray.size(); i++) {
                    OrderVo orderVo = new OrderVo();
                    JSONObject orderDetailsJson = parseArray.getJSONObject(i);

                    String id = orderDetailsJson.getString("id");
                    String orderNo = orderDetailsJson.getString("orderNo");
                    String orderIndex = orderDetailsJson.getString("orderStatus");
                    String orderTime = orderDetailsJson.getString("orderTime");
                    String goodId = orderDetailsJson.getString("goodId");
                    String goodsName = orderDetailsJson.getString("goodsName");
                    String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                    String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                    String saleQuantity = orderDetailsJson.getString("saleQuantity");
                    String saleIntegral = orderDetailsJson.getString("saleIntegral");
                    String coverImg = orderDetailsJson.getString("coverImg");
                    //商品详情id
                    String detailsId = orderDetailsJson.getString("detailsId");
                    //快递公司编码
                    String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                    //快递单号
                    String courierNo = orderDetailsJson.getString("courierNo");
                    //收货手机号
                    String shippingMobile = orderDetailsJson.getString("shippingMobile");

                    // orderTime must be numeric text; Long.valueOf throws otherwise and the catch
                    // answers FAILED.
                    Date date = new Date(Long.valueOf(orderTime).longValue());
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = sd.format(date);
                    orderVo.setId(id);
                    orderVo.setOrderNo(orderNo);
                    orderVo.setGoodId(goodId);
                    orderVo.setOrderTime(format);
                    orderVo.setOrderStatus(orderIndex);
                    orderVo.setSaleQuantity(saleQuantity);
                    orderVo.setSaleIntegral(saleIntegral);
                    orderVo.setGoodSkuNo(goodSkuNo);
                    orderVo.setGoodsName(goodsName);
                    orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                    orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                    orderVo.setDetailsId(detailsId);
                    orderVo.setCourierCompanyCode(courierCompanyCode);
                    orderVo.setCourierNo(courierNo);
                    orderVo.setShippingMobile(shippingMobile);
                    orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                    refundOrderVo refundOrderVo1 = new refundOrderVo();
                    String refundOrderString = orderDetailsJson.getString("refundOrder");
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    if (StringUtils.isNotBlank(refundOrderString)) {
                        String refundOrderId = refundOrder.getString("id");
                        String merchantId1 = refundOrder.getString("merchantId");
                        String orderNo1 = refundOrder.getString("orderNo");
                        String refundNo = refundOrder.getString("refundNo");
                        String orderDetailId = refundOrder.getString("orderDetailId");
                        String refundIntegral = refundOrder.getString("refundIntegral");
                        String refundQuantity = refundOrder.getString("refundQuantity");
                        String refundStatus = refundOrder.getString("refundStatus");
                        String refundType = refundOrder.getString("refundType");
                        String refundTime = refundOrder.getString("refundTime");
                        String refundReason = refundOrder.getString("refundReason");
                        String auditStatus = refundOrder.getString("auditStatus");
                        String auditReback = refundOrder.getString("auditReback");

                        refundOrderVo1.setId(refundOrderId);
                        refundOrderVo1.setMerchantId(merchantId1);
                        refundOrderVo1.setOrderNo(orderNo1);
                        refundOrderVo1.setRefundNo(refundNo);
                        refundOrderVo1.setOrderDetailId(orderDetailId);
                        refundOrderVo1.setRefundIntegral(refundIntegral);
                        refundOrderVo1.setRefundQuantity(refundQuantity);
                        refundOrderVo1.setRefundStatus(refundStatus);
                        refundOrderVo1.setRefundType(refundType);
                        refundOrderVo1.setRefundTime(refundTime);
                        refundOrderVo1.setRefundReason(refundReason);
                        refundOrderVo1.setAuditStatus(auditStatus);
                        refundOrderVo1.setAuditReback(auditReback);
                        orderVo.setRefundOrderVo(refundOrderVo1);
                    } else {
                        orderVo.setRefundOrderVo(null);
                    }
                    orderVoList.add(orderVo);

                }
                responseData.setData(orderVoList);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            } else {

                responseData.setData(orderList);

                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }

        } catch (Exception e) {
            log.info("fullOrderDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());

            return responseData;

        }
    }


    /**
     * Converts the member's coupon-exchange records. Coupons get preferential type, money and
     * discount from the coupon definition, and records whose definition is missing are left out;
     * gift bags get the bag detail. Records of any other exchange type are dropped. Page size,
     * page number and size are copied from the source page.
     */
    @Override
    public ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> fullCouponDisplay(CouponRecordVO couponRecordVO) {
        ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordBo>> responseData = new ResponseData<>();
        ResponseData<com.github.pagehelper.PageInfo<MktConvertCouponRecordPO>> convernConpouByMember = taskServiceForWXRpc.getConvernConpouByMember(couponRecordVO);

        com.github.pagehelper.PageInfo<MktConvertCouponRecordBo> pageInfo = new com.github.pagehelper.PageInfo<>();
        List<MktConvertCouponRecordBo> couponRecordBos = new ArrayList<>();
        log.info("convernConpouByMember={}", JSON.toJSONString(convernConpouByMember.getData()));
        // The RPC page and its list must be present, since the loop reads them directly.
        for (MktConvertCouponRecordPO recordBo : convernConpouByMember.getData().getList()) {
            //兑换类型
            Integer integralExchangeType = recordBo.getIntegralExchangeType();
            MktConvertCouponRecordBo mktConvertCouponRecordBo = new MktConvertCouponRecordBo();
            Long couponEntityId = recordBo.getCouponEntityId();
            if (MktCouponIntegralExchangeTypeEnum.COUPON.getCode().equals(integralExchangeType)) {
                ResponseData<CouponDefinitionPO> byIdRpc = couponDefinitionServiceFeign.findByIdRpc(couponEntityId);
                log.info("fullCouponDisplay#byIdRpc===>:{}", JSON.toJSONString(byIdRpc));
                BeanUtils.copyProperties(recordBo, mktConvertCouponRecordBo);

                CouponDefinitionPO data = byIdRpc.getData();
                if (org.springframework.util.StringUtils.isEmpty(data)) {
                    log.info("couponEntityId" + couponEntityId + "没有获取到劵定义");
                    continue;
                }

                Byte preferentialType = byIdRpc.getData().getPreferentialType();
                BigDecimal money = byIdRpc.getData().getMoney();
                BigDecimal discount = byIdRpc.getData().getDiscount();
                mktConvertCouponRecordBo.setPreferentialType(String.valueOf(preferentialType));
                mktConvertCouponRecordBo.setMoney(String.valueOf(money));
                mktConvertCouponRecordBo.setDiscount(String.valueOf(discount));
                couponRecordBos.add(mktConvertCouponRecordBo);
            }
            //礼包
            if (MktCouponIntegralExchangeTypeEnum.COUPON_BAG.getCode().equals(integralExchangeType)) {
                BeanUtils.copyProperties(recordBo, mktConvertCouponRecordBo);
                ResponseData<MktGiftBagVO> giftBag = taskServiceForWXRpc.getGiftBag(couponEntityId);
                log.info("fullCouponDisplay#byIdRpc#COUPON_BAG#===>:{}", JSON.toJSONString(giftBag));
                mktConvertCouponRecordBo.setMktGiftBagVO(giftBag.getData());
                couponRecordBos.add(mktConvertCouponRecordBo);
            }
        }
        pageInfo.setList(couponRecordBos);
        pageInfo.setSize(convernConpouByMember.getData().getSize());
        pageInfo.setPageSize(convernConpouByMember.getData().getPageSize());
        pageInfo.setPageNum(convernConpouByMember.getData().getPageNum());

        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(pageInfo);
        return responseData;
    }


    /**
     * 积分兑券展示
     * memberCode  会员ID
     *
     * @return
     */
    @Override
    public ResponseData tailForFullCouponDisplay(Long convertCouponRecordId, String memberCode) {
        // Detail of one coupon-exchange record. A coupon returns its definition and discount
        // fields; a gift bag returns the bag plus a definition holding the comma-joined codes of
        // its coupons. Any other type answers an empty ResponseData. The record must exist, since
        // its properties are copied without a check.
        ResponseData responseData = new ResponseData();
        ResponseData<MktConvertCouponRecordPO> convernConpouDetail = taskServiceForWXRpc.getConvernConpouDetail(convertCouponRecordId);
        MktConvertCouponRecordPO detailData = convernConpouDetail.getData();
        MktConvertCouponRecordBo mktConvertCouponRecordBo = new MktConvertCouponRecordBo();
        BeanUtils.copyProperties(detailData, mktConvertCouponRecordBo);
        Long couponEntityId = detailData.getCouponEntityId();
        log.info("tailForFullCouponDisplay@couponEntityId={}", couponEntityId);
        //优惠券
        if (MktCouponIntegralExchangeTypeEnum.COUPON.getCode().equals(detailData.getIntegralExchangeType())) {
            //查询优惠券优惠信息
            ResponseData<CouponDefinitionPO> byIdRpc = couponDefinitionServiceFeign.findByIdRpc(couponEntityId);
            //优惠类型
            Byte preferentialType = byIdRpc.getData().getPreferentialType();
            //减多少钱
            BigDecimal money = byIdRpc.getData().getMoney();
            //打几折
            BigDecimal discount = byIdRpc.getData().getDiscount();
            mktConvertCouponRecordBo.setPreferentialType(String.valueOf(preferentialType));
            mktConvertCouponRecordBo.setMoney(String.valueOf(money));
            mktConvertCouponRecordBo.setDiscount(String.valueOf(discount));
            mktConvertCouponRecordBo.setCouponDefinitionPo(byIdRpc.getData());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(mktConvertCouponRecordBo);
            return responseData;
        } else if (MktCouponIntegralExchangeTypeEnum.COUPON_BAG.getCode().equals(detailData.getIntegralExchangeType())) {
            //优惠券礼包
            ResponseData<MktGiftBagVO> giftBag = taskServiceForWXRpc.getGiftBag(couponEntityId);
            log.info("IntegrationShopServiceImpl#tailForFullCouponDisplay#giftBag:{}", JSON.toJSONString(giftBag));
            // Example: coupons coded C1 and C2 build C1,C2, and cutting the last character gives
            // C1,C2; no bag data leaves the code empty.
            StringBuilder couponDefinitionCodeBuilder = new StringBuilder();
            String couponDefinitionCode = "";
            if (giftBag.getData() != null) {
                MktGiftBagVO data = giftBag.getData();
                List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = data.getCouponDefinitionPOList();
                for (CouponDefinitionPOWithBLOBs couponDefinitionPOWithBLOBs : couponDefinitionPOList) {
                    couponDefinitionCodeBuilder.append(couponDefinitionPOWithBLOBs.getCouponDefinitionCode()).append(",");
                }
                //多个优惠券定义code逗号分隔，去掉末尾的逗号
                if (couponDefinitionCodeBuilder.length() > 0) {
                    couponDefinitionCode = couponDefinitionCodeBuilder.substring(0, couponDefinitionCodeBuilder.length() - 1);
                }
            }

            CouponDefinitionPO couponDefinitionPO = new CouponDefinitionPO();
            couponDefinitionPO.setCouponDefinitionCode(couponDefinitionCode);
            mktConvertCouponRecordBo.setCouponDefinitionPo(couponDefinitionPO);

            mktConvertCouponRecordBo.setMktGiftBagVO(giftBag.getData());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(mktConvertCouponRecordBo);
            return responseData;
        }
        return responseData;
    }


    /*
        订单查询
     * orderId 订单id
     * @return
     */
    @Override
    public ResponseData viewOrder(String orderId, String memberCode) {
        // Order detail for the owner only: the shop's memberCode must equal the caller's,
        // otherwise FAILED. Fields are copied one by one, the cover image becomes a full URL,
        // couponCodes is read as a raw list, and a non-blank refundOrder is copied into
        // refundOrderVo. A blank reply answers SUCCESS with that text.
        log.info("IntegrationShopServiceImpl#viewOrder#orderId:{}", orderId);
        ResponseData responseData = new ResponseData();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            OrderVo orderVo = new OrderVo();
            //查询订单
            String orderDetails = HttpUtil.get(DOMAINNAME+"api/wx/orders/getOrderById/"+orderId);

            log.info("IntegrationShopServiceImpl#viewOrder#orderDetails={}", JSON.toJSONString(orderDetails));
            if (StringUtils.isNotBlank(orderDetails)) {
                JSONObject orderDetailsJson = JSON.parseObject(orderDetails);
                //只查本人的订单
                if (!memberCode.equals(orderDetailsJson.getString("memberCode"))) {
                    responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
                //订单id
                String id = orderDetailsJson.getString("id");
                //订单编号
                String orderNo = orderDetailsJson.getString("orderNo");
                //订单状态
                String orderIndex = orderDetailsJson.getString("orderStatus");
                //订单时间
                String orderTime = orderDetailsJson.getString("orderTime");
                //商品id
                String goodId = orderDetailsJson.getString("goodId");
                //商品编号
                String goodNo = orderDetailsJson.getString("goodNo");
                //商品名称
                String goodsName = orderDetailsJson.getString("goodsName");
                //商品sku编号
                String goodSkuNo = orderDetailsJson.getString("goodSkuNo");
                //商品规格描述
                String goodsSkuSpecNames = orderDetailsJson.getString("goodsSkuSpecNames");
                //详情id
                String detailsId = orderDetailsJson.getString("detailsId");
                //联系人
                String shippingName = orderDetailsJson.getString("shippingName");
                //联系电话
                String shippingMobile = orderDetailsJson.getString("shippingMobile");
                //省
                String shippingProvince = orderDetailsJson.getString("shippingProvince");
                //市
                String shippingCity = orderDetailsJson.getString("shippingCity");
                //区
                String shippingDistrict = orderDetailsJson.getString("shippingDistrict");
                //地址
                String shippingAddress = orderDetailsJson.getString("shippingAddress");
                //购买数量
                String saleQuantity = orderDetailsJson.getString("saleQuantity");
                //花费积分
                String saleIntegral = orderDetailsJson.getString("saleIntegral");
                //兑换金额
                String salePrice = orderDetailsJson.getString("salePrice");
                //规格图片
                String coverImg = orderDetailsJson.getString("coverImg");
                //配送方式
                String distributionMode = orderDetailsJson.getString("distributionMode");
                //发货时间
                String sendGoodTime = orderDetailsJson.getString("sendGoodTime");
                //物流公司描述
                String courierCompanyName = orderDetailsJson.getString("courierCompanyName");
                //物流公司编号
                String courierCompanyCode = orderDetailsJson.getString("courierCompanyCode");
                //快递单号
                String courierNo = orderDetailsJson.getString("courierNo");
                //订单类型
                String orderType = orderDetailsJson.getString("orderType");
                //签收时间
                String signTime = orderDetailsJson.getString("gmtModified");
                //导购
                String staffName = orderDetailsJson.getString("staffName");
                //下单门店名称
                String storeName = orderDetailsJson.getString("storeName");
                //提货门店
                String orderStoreName = orderDetailsJson.getString("orderStoreName");
                //提货时间
                Date selfPickTime = orderDetailsJson.getDate("selfPickTime");
                //商品实物券标识
                Integer goodsType = orderDetailsJson.getInteger("goodsType");
                //核销券码
                List<IntegralGoodsCouponBo> goodsCouponBos = orderDetailsJson.getObject("couponCodes",List.class);

                orderVo.setId(id);
                orderVo.setOrderNo(orderNo);
                orderVo.setOrderTime(orderTime);
                orderVo.setShippingName(shippingName);
                orderVo.setShippingMobile(shippingMobile);
                orderVo.setShippingProvince(shippingProvince);
                orderVo.setShippingCity(shippingCity);
                orderVo.setShippingDistrict(shippingDistrict);
                orderVo.setShippingAddress(shippingAddress);
                orderVo.setOrderStatus(orderIndex);
                orderVo.setGoodId(goodId);
                orderVo.setGoodNo(goodNo);
                orderVo.setGoodsName(goodsName);
                orderVo.setGoodSkuNo(goodSkuNo);
                orderVo.setGoodsSkuSpecNames(goodsSkuSpecNames);
                orderVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), coverImg));
                orderVo.setDetailsId(detailsId);
                orderVo.setSaleQuantity(saleQuantity);
                orderVo.setSaleIntegral(saleIntegral);
                orderVo.setSalePrice(salePrice);
                orderVo.setDistributionMode(orderType);
                orderVo.setSendGoodTime(sendGoodTime);
                orderVo.setCourierCompanyName(courierCompanyName);
                orderVo.setCourierCompanyCode(courierCompanyCode);
                orderVo.setCourierNo(courierNo);
                orderVo.setOrderType(orderType);
                orderVo.setSignTime(signTime);
                orderVo.setStoreName(storeName);
                orderVo.setStaffName(staffName);
                orderVo.setMerchantId(orderDetailsJson.getString("merchantId"));
                orderVo.setOrderStoreName(orderStoreName);
                orderVo.setGoodsType(goodsType);
                orderVo.setCouponCodes(goodsCouponBos);
                // selfPickTime is set only when the reply has one, leaving the field untouched
                // otherwise.
                if (selfPickTime != null) {
                    orderVo.setSelfPickTime(selfPickTime);
                }
                refundOrderVo refundOrderVo = new refundOrderVo();
                String refundOrderString = orderDetailsJson.getString("refundOrder");
                if (StringUtils.isNotBlank(refundOrderString)) {
                    JSONObject refundOrder = orderDetailsJson.getJSONObject("refundOrder");
                    //售后订单id
                    String refundOrderId = refundOrder.getString("id");
                    //商户id
                    String merchantId = refundOrder.getString("merchantId");
                    //订单编号
                    String orderNo1 = refundOrder.getString("orderNo");
                    //售后订单编号
                    String refundNo = refundOrder.getString("refundNo");
                    //订单详情id
                    String orderDetailId = refundOrder.getString("orderDetailId");
                    //返回积分
                    String refundIntegral = refundOrder.getString("refundIntegral");
                    //退货数量
                    String refundQuantity = refundOrder.getString("refundQuantity");
                    //退货状态
                    String refundStatus = refundOrder.getString("refundStatus");
                    //退货类型
                    String refundType = refundOrder.getString("refundType");
                    //退货时间
                    String refundTime = refundOrder.getString("refundTime");
                    //退货原因
                    String refundReason = refundOrder.getString("refundReason");
                    //审核状态
                    String auditStatus = refundOrder.getString("auditStatus");
                    //审核返回
                    String auditReback = refundOrder.getString("auditReback");
                    //创建时间
                    String gmtCreate = refundOrder.getString("gmtCreate");
                    refundOrderVo.setId(refundOrderId);
                    refundOrderVo.setMerchantId(merchantId);
                    refundOrderVo.setOrderNo(orderNo1);
                    refundOrderVo.setRefundNo(refundNo);
                    refundOrderVo.setOrderDetailId(orderDetailId);
                    refundOrderVo.setRefundIntegral(refundIntegral);
                    refundOrderVo.setRefundQuantity(refundQuantity);
                    refundOrderVo.setRefundStatus(refundStatus);
                    refundOrderVo.setRefundType(refundType);
                    refundOrderVo.setRefundTime(refundTime);
                    refundOrderVo.setRefundReason(refundReason);
                    refundOrderVo.setAuditStatus(auditStatus);
                    refundOrderVo.setAuditReback(auditReback);
                    refundOrderVo.setGmtCreate(gmtCreate);
                    orderVo.setRefundOrderVo(refundOrderVo);
                } else {
                    orderVo.setRefundOrderVo(null);
                }
                responseData.setData(orderVo);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }
            responseData.setData(orderDetails);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            log.info("IntegrationShopServiceImpl#viewOrder#error:{}", e.getMessage());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        return responseData;
    }


    /**
     * 积分获取
     * sysBrandId  品牌id
     *
     * @return
     */
    @Override
    public ResponseData integralAcquisition(String sysBrandId) {
        // Returns the shop's points-earning text for the brand unchanged in data.
        ResponseData responseData = new ResponseData();
        try {
            String integralAcquisition=HttpUtil.get(DOMAINNAME+"api/integral/gain/"+sysBrandId);
            responseData.setData(integralAcquisition);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        }catch (Exception e){
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(null);
        }
        return responseData;
    }


    @Override
    public ResponseData storeSelfMention() {
        return null;
    }




    /**
     * wx商城获取物流公司列表
     *
     * @return 物流公司信息
     */
    @Override
    public ResponseData logisticsCompanyGroup() {
        // Returns the companyList array from the shop; failures answer FAILED with the exception
        // message.
        ResponseData responseData = new ResponseData();
        try {
            String companyList = HttpUtil.get(DOMAINNAME+"api/logistics/companyList");
            JSONObject parseObject = JSON.parseObject(companyList);
            JSONArray jsonArray =parseObject.getJSONArray("companyList");
            log.info("companyList={}",jsonArray);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(jsonArray);
        } catch (Exception e) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }


    /**
     * wx商城物流信息查询
     *
     * @return
     */
    @Override
    public ResponseData displayLogistics(String companyCode, String num, String phone) {
        // Tracking query by company code, waybill number and phone, placed raw in the query
        // string; the reply array is returned. On any error the reply keeps the success code with
        // a try-later message.
        ResponseData responseData = new ResponseData();
        try {
            String rotationChart = HttpUtil.get(DOMAINNAME+"api/logistics/queryLogisticInfo?companyCode="+companyCode+"&num="+num+"&phone="+phone);
            JSONArray parseArray=JSON.parseArray(rotationChart);
            responseData.setData(parseArray);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        }catch (Exception e){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("查询无结果，请隔段时间再查");
        }
        return responseData;
    }



    /**
     * 申请退货提交
     *
     * @param returnGoodsVo 退货信息
     * @return
     */
    @Override
    public ResponseData applyeturnSubmission(ReturnGoodsVo returnGoodsVo) {
        // Return request: merchantId is the member's brand and auditor the member's name, both
        // from the member service; code 0 means success, otherwise the shop's msg is returned.
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(returnGoodsVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            Long brandId = singleMemberModel.getData().getBrandId();
            String name = singleMemberModel.getData().getName();
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", brandId);
            jsonObject.put("orderNo", returnGoodsVo.getOrderNo());
            jsonObject.put("orderDetailId", returnGoodsVo.getOrderDetailId());
            jsonObject.put("refundType", returnGoodsVo.getRefundType());
            jsonObject.put("refundReason", returnGoodsVo.getRefundReason());
            jsonObject.put("auditor", name);
            log.info("applyeturnSubmission={}", JSON.toJSONString(jsonObject));
            String applyeturnSubmission = HttpUtil.post(DOMAINNAME + "api/wx/refundOrder/submitReturnGoods", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(applyeturnSubmission);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(msg);
            }
        } catch (Exception e) {
            log.info("applyeturnSubmission={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }



    /**
     * 退货物流提交
     *
     * @param refundLogisticsVo 退货物流信息
     * @return
     */
    @Override
    public ResponseData applyeturnNotSubmitted(RefundLogisticsVo refundLogisticsVo) {
        // Posts the return shipment: refund number, carrier name and code, and waybill number;
        // code 0 means success, otherwise the shop's msg is returned.
        ResponseData responseData = new ResponseData();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refundNo", refundLogisticsVo.getRefundNo());
            jsonObject.put("refundShippingCompany", refundLogisticsVo.getRefundShippingCompany());
            jsonObject.put("refundCompanyCode", refundLogisticsVo.getRefundCompanyCode());
            jsonObject.put("refundShippingNo", refundLogisticsVo.getRefundShippingNo());
            log.info("applyeturnNotSubmitted={}", JSON.toJSONString(jsonObject));
            String applyeturnSubmission = HttpUtil.post(DOMAINNAME + "api/wx/refundOrder/submitRefundLogistics", jsonObject.toJSONString(), map);
            JSONObject jsonObject1 = JSON.parseObject(applyeturnSubmission);
            String code = jsonObject1.getString("code");
            String msg = jsonObject1.getString("msg");
            if ("0".equals(code)) {
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(msg);
            }
        } catch (Exception e) {
            log.info("applyeturnSubmission={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }



    /**
     * 申请退货须知
     *
     * @param sysBrandId 商户id
     * @return
     */
    @Override
    public ResponseData instructions(String sysBrandId) {
        // Returns the shop's return-policy text for the merchant in data; failures answer FAILED.
        ResponseData responseData = new ResponseData();
        try {
            String instructions = HttpUtil.get(DOMAINNAME+"api/wx/refundOrder/getRejectedExplain?merchantId="+sysBrandId);
            responseData.setData(instructions);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        } catch (Exception e) {
            log.info("instructions={}", e.getMessage());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
        }
        return responseData;
    }


    /**
     * Merchant config with a cache: a cached JSON map is returned directly; otherwise the shop
     * config is fetched, a fixed subset of fields copied into a map, cached through
     * setIntegralConfig2Redis and returned. A failed cache write is only logged. Any other
     * exception, including an empty reply, answers code -1 with a failure message instead of
     * throwing.
     */
    @Override
    public ResponseData getConfig(Integer merchantId) throws IOException {
        //获取微商城积分商城配置
        log.info("IntegrationShopServiceImpl#getConfig#merchantId:{}",merchantId);
        ResponseData data = new ResponseData();
        try{
            String merchantConfigString =  redisTemplateService.stringGetStringByKey("integrationShopGetConfig"+merchantId);
            log.info("IntegrationShopServiceImpl#getConfig#merchantConfigString:{}",merchantConfigString);
            if(!StringUtils.isBlank(merchantConfigString)){
                HashMap configMap = JSON.parseObject(merchantConfigString,HashMap.class);
                data.setData(configMap);
                return data;
            }else{
                //用hash表接收
                Map<String,Object> map = new HashMap<>();
                //远程调用微商城查询基础配置
                log.info("开始加载微商城配置");
                String result = HttpUtil.get(DOMAINNAME+"api/integral/config/getConfig"+"?merchantId="+merchantId);
                log.info("微商城返回配置:{}",result);
                if(StringUtils.isEmpty(result)){
                    throw LogicException.error(-1,"商家未保存基础配置");
                }
                JSONObject json = JSONObject.parseObject(result);
                log.info("IntegrationShopServiceImpl#getConfig#2009#json :{}",json);
                Boolean customerService = (Boolean) json.get("customerService");
                Boolean refundSingle = (Boolean) json.get("refundSingle");
                // refundSingle is unboxed here, so the reply must carry it;
                // refundSingleConditionList is kept only when it is true.
                if(refundSingle){//true的时候要将单订单退款条件重定向入redis
                    map.put("refundSingleConditionList",json.get("refundSingleConditionList"));
                }
                map.put("awaitOrderCancel",json.get("awaitOrderCancel"));
                map.put("customerService",customerService);
                map.put("refundSingle",refundSingle);
                map.put("integralRule",json.getString("integralRule"));
                map.put("isDeliverCheck",json.getString("isDeliverCheck"));
                map.put("deliverAuditorMark",json.getString("deliverAuditorMark"));
                map.put("isWholeStore",json.getString("isWholeStore"));
                // getBooleanValue and getIntValue give false or 0 when a key is missing, while
                // getString gives null.
                map.put("hiddenGoods",json.getBooleanValue("hiddenGoods"));
                map.put("showCoupon",json.getBooleanValue("showCoupon"));
                map.put("showCouponInGoods",json.getBooleanValue("showCouponInGoods"));
                map.put("isTimedCancelOrder",json.getIntValue("isTimedCancelOrder"));
                map.put("selfPickTimeJudge",json.getBooleanValue("selfPickTimeJudge"));
                map.put("goodsPriceDesc",json.getString("goodsPriceDesc"));
                map.put("refundExplain",json.getString("refundExplain"));
                map.put("rejectedExplain",json.getString("rejectedExplain"));
                //重定向返回数据写入redis设置缓存
                try{
                    setIntegralConfig2Redis(map,merchantId);
                }catch(Exception e){
                    log.error("配置装载redis异常:{}========={}",e.getMessage(),e);
                }
                data.setData(map);
                log.info("IntegrationShopServiceImpl#getConfig#2027#data:{}",data.getData());
                return data;
            }

        }catch (Exception e){
            log.error("获取配置异常:{}========={}",e.getMessage(),e);
            data.setMessage("获取配置失败");
            data.setCode(-1);
            return data;
        }
    }


    /**
     * Writes the map as JSON under integrationShopGetConfig plus merchantId with expiry argument
     * 300000, the key getConfig reads first.
     */
    @Override
    public void setIntegralConfig2Redis(Map<String, Object> map,Integer merchantId) {

        redisTemplateService.stringSetValueAndExpireTime(
                "integrationShopGetConfig"+merchantId,
                JSON.toJSONString(map),
                300000L
        );
    }


    /**
     * Posts pageNum, pageSize, merchantId and memberCode as a form and returns the reply's code
     * and data object. An I/O error is logged and the method returns null.
     */
    @Override
    public ResponseData getAllOrdersPages(int pageNum, int pageSize, Integer sysBrandId, String memberCode) {
        ResponseData result = new ResponseData();
        try {
            Map<String,String> param = new HashMap<>();
            param.put("pageNum",pageNum+"");
            param.put("pageSize",pageSize+"");
            param.put("merchantId",sysBrandId+"");
            param.put("memberCode",memberCode);

            String tempResult = HttpUtil.postForm(DOMAINNAME+"api/wx/orders/integralOrdersByPage", param);
            if(StringUtils.isEmpty(tempResult)){
                throw LogicException.error(-1,"未找到数据");
            }
            JSONObject json = JSONObject.parseObject(tempResult);
            Integer code = json.getInteger("code");
            JSONObject data = json.getJSONObject("data");
            result.setData(data);
            result.setCode(code);
            return result;
        }  catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        }
    }


    /**
     * The order is fetched by id first and its memberCode must equal the caller's, so payment is
     * started only for the caller's own order. The payment reply's code, message and data are
     * passed through; an I/O error returns null.
     */
    @Override
    public ResponseData payment(Integer ordersId, String memberCode) {
        ResponseData result = new ResponseData();
        try {
            JSONObject order = JSON.parseObject(HttpUtil.get(DOMAINNAME + ORDERDETAILS + ordersId));
            if (order == null || !memberCode.equals(order.getString("memberCode"))) {
                throw LogicException.error(-1,"未找到数据");
            }
            String tempResult = HttpUtil.get(DOMAINNAME+"api/wx/orders/payment"+"?ordersId="+ordersId);
            if(StringUtils.isEmpty(tempResult)){
                throw LogicException.error(-1,"未找到数据");
            }
            JSONObject json = JSONObject.parseObject(tempResult);
            Integer code = json.getInteger("code");
            String message = json.getString("message");

            JSONObject data = json.getJSONObject("data");
            result.setData(data);
            result.setMessage(message);
            result.setCode(code);
            return result;
        }  catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        }
    }


    /**
     * Starts cash payment for a coupon-exchange record: the record gives merchant, price, record
     * code and member; the member's phone comes from the member service; the openId comes from the
     * cache key getOpenId plus the session id. The body is posted as JSON and the reply's code,
     * message and data are passed through; an I/O error answers FAILED.
     */
    @Override
    public ResponseData paymentWithCoupon(Integer convertCouponRecordId,String quatatecSessionId) {

        ResponseData<MktConvertCouponRecordPO> convernConpouDetail = taskServiceForWXRpc.getConvernConpouDetail(convertCouponRecordId.longValue());
        log.info("paymentWithCoupon_convernConpouDetail:{}", JSON.toJSONString(convernConpouDetail));
        MktConvertCouponRecordPO convernConpouDetailData = convernConpouDetail.getData();
        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(convernConpouDetailData.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(infoModel);
        log.info("paymentWithCoupon_singleMemberModel:{}", JSON.toJSONString(singleMemberModel));
        MemberInfoModel memberModelData = singleMemberModel.getData();
        String phone = memberModelData.getPhone();
        String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        log.info("memberOpenId:{},redisOpenId:{}",memberModelData.getWxOpenId(),openId);
        Map<String,String> param = new HashMap<>();
        param.put("convertCouponRecordId",convertCouponRecordId+"");
        param.put("openId",openId);
        param.put("merchantId",convernConpouDetailData.getSysBrandId()+"");
        // convertTatalCash must be non-null, since toString is called on it.
        param.put("price",convernConpouDetailData.getConvertTatalCash().toString());
        param.put("convertCouponRecordCode",convernConpouDetailData.getConvertCouponRecordCode());
        param.put("memberCode",convernConpouDetailData.getMemberCode());
        param.put("memberName",convernConpouDetailData.getMemberName());
        param.put("memberPhone",phone);

        Map<String,String> map=new HashMap<>();
        //设置json格式
        map.put("Content-Type", "application/json");
        ResponseData result = new ResponseData();
        try {
            String tempResult = HttpUtil.post(DOMAINNAME+"api/wx/orders/paymentWithCoupon", JSON.toJSONString(param),map);
            if(StringUtils.isEmpty(tempResult)){
                throw LogicException.error(-1,"未找到数据");
            }
            log.info("paymentWithCoupon_tempResult:{}", JSON.toJSONString(tempResult));
            JSONObject json = JSONObject.parseObject(tempResult);
            Integer code = json.getInteger("code");
            String message = json.getString("message");

            JSONObject data = json.getJSONObject("data");
            result.setData(data);
            result.setMessage(message);
            result.setCode(code);
            return result;
        }  catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            result.setMessage(SysResponseEnum.FAILED.getMessage());
            result.setCode(SysResponseEnum.FAILED.getCode());
            return result;
        }
    }


    /**
     * Forwards the pay-success notice for a coupon-exchange record to the marketing RPC and
     * returns its reply unchanged.
     */
    @Override
    public ResponseData payCouponSuccess(Integer convertCouponRecordId) {
        ResponseData<MktConvertCouponRecordPO> convernConpouDetail = taskServiceForWXRpc.paySuccess(convertCouponRecordId.longValue());
        return convernConpouDetail;
    }


    /**
     * Freight quote: goods, order type, address, quantity, template, merchant and SKU are posted
     * as JSON; data comes back as text with the reply's code and message.
     */
    @Override
    public ResponseData getFeight(IntegralOrderFeightVO integralOrderFeightVO) {
        Map<String,String> param = new HashMap<>();
        param.put("goodsId",integralOrderFeightVO.getGoodsId());
        param.put("orderType",integralOrderFeightVO.getOrderType());
        param.put("shippingProvince",integralOrderFeightVO.getShippingProvince());
        param.put("shippingCity",integralOrderFeightVO.getShippingCity());
        param.put("shippingDistrict",integralOrderFeightVO.getShippingDistrict());
        param.put("saleQuantity",integralOrderFeightVO.getSaleQuantity());
        param.put("templateId",integralOrderFeightVO.getTemplateId());
        param.put("merchantId",integralOrderFeightVO.getMerchantId());
        param.put("skuNo",integralOrderFeightVO.getSkuNo());

        Map<String,String> map=new HashMap<>();
        //设置json格式
        map.put("Content-Type", "application/json");
        ResponseData result = new ResponseData();
        try {
            String tempResult = HttpUtil.post(DOMAINNAME+"api/wx/orders/getFeight", JSON.toJSONString(param),map);
            if(StringUtils.isEmpty(tempResult)){
                throw LogicException.error(-1,"未找到数据");
            }
            log.info("paymentWithCoupon_tempResult:{}", JSON.toJSONString(tempResult));
            JSONObject json = JSONObject.parseObject(tempResult);
            Integer code = json.getInteger("code");
            String message = json.getString("message");

            String data = json.getString("data");
            result.setData(data);
            result.setMessage(message);
            result.setCode(code);
            return result;
        }  catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            result.setMessage(SysResponseEnum.FAILED.getMessage());
            result.setCode(SysResponseEnum.FAILED.getCode());
            return result;
        }
    }


    /**
     * Creates a QR code for the given path and scene, using the app id of the brand's first public
     * account whose type is 2. No such account answers a failed reply; a failed QR call makes
     * Assert.isTrue throw IllegalArgumentException carrying the service message.
     */
    @Override
    public ResponseData getIntegralClassifyQRCord(IntegralQRCodeRequestVO integralQRCodeRequestVO) {
        UrlMinaQRCodeCreateRequestVO urlMinaQRCodeCreateRequestVO =new UrlMinaQRCodeCreateRequestVO();

        urlMinaQRCodeCreateRequestVO.setPath(integralQRCodeRequestVO.getPath());
        urlMinaQRCodeCreateRequestVO.setScene(integralQRCodeRequestVO.getScene());
        Long sysBrandId = integralQRCodeRequestVO.getSysBrandId();
        ResponseData<List<WxPublicPO>> data = wxPublicServiceFeign.getWxPublicListBySysBrandId(sysBrandId);
        List<WxPublicPO> wxPublicPOList= data.getData();
        log.info("getIntegralClassifyQRCord_wxPublicPOList:{}",JSON.toJSONString(wxPublicPOList));
        //公众号类型为 "2" 的是小程序
        WxPublicPO wxPublicPO=wxPublicPOList.stream().filter(e -> "2".equals (e.getWxPublicType())).findFirst().orElse(null);
        if(Objects.isNull(wxPublicPO)){
            return ResponseUtils.getFailedData("未找到该小程序");
        }
        String appid = wxPublicPO.getAppid();
        urlMinaQRCodeCreateRequestVO.setAppid(appid);
        ResponseData<String> code = qrCodeServiceFeign.createUrlMinaQRCode(urlMinaQRCodeCreateRequestVO);
        log.info("生成二维码返回信息" + JSONArray.toJSONString(code));
        Assert.isTrue(SysResponseEnum.SUCCESS.getCode() == code.getCode(), "生成二维码失败，" + code.getMessage());
        return new ResponseData(code);
    }


    /**
     * 查询 弹窗图片
     */
    @Override
    public List<ActivityImgQueryResponseVO> queryActivityAlertImages(String sysBrandId, String memberCode) {
        //远程调用活动RPC 查询当前需播报的活动信息
        try {
            // Popup images for the member: the brand's active activities are filtered by
            // checkMemberInRange, and each one with a non-blank alertImg yields its type, id and
            // image. An unsuccessful RPC or any exception gives an empty list.
            Result<List<IntegralActivityPOWithBLOBs>> result = integralActivityRpcService.getActiveActivity(Long.valueOf(sysBrandId), memberCode);
            if(!result.isSuccess()){
                throw new AppletQuatatecException(result.getMessage());
            }
            List<IntegralActivityPOWithBLOBs> pos = result.getData();
            List<ActivityImgQueryResponseVO> response = new ArrayList<>();
            for (IntegralActivityPOWithBLOBs po : pos) {
                if(!checkMemberInRange(po, memberCode)){
                    continue;
                }
                if(StringUtils.isNotBlank(po.getAlertImg())){
                    ActivityImgQueryResponseVO vo = new ActivityImgQueryResponseVO();
                    vo.setAlertType(po.getAlertType());
                    vo.setActivityId(po.getIntegralActivityId());
                    vo.setImg(po.getAlertImg());
                    response.add(vo);
                }
            }
            return response;
        } catch (Exception e) {
            log.error("IntegrationShopServiceImpl.queryActivityAlertImages:{},{}",e.getMessage(),e);
            return new ArrayList<>();
        }
    }


    /**
     * 判断当前会员是否在某个活动的会员范围内
     */
    private Boolean checkMemberInRange(IntegralActivityPO po, String memberCode) {
        // A null range excludes the member, 0 includes everyone, and any other value needs a
        // one-row vgSearch on the activity's auto label within its brand and company to find the
        // member.
        Byte activityRange = po.getActivityRange();
        if (activityRange == null) {
            log.info("checkMemberLabelMatch activityRange is null");
            return Boolean.FALSE;
        } else if (activityRange == 0) {
            log.info("checkMemberLabelMatch activityRange is 0");
            return Boolean.TRUE;
        } else {
            MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
            membersInfoSearchVo.setMemberCode(memberCode);
            membersInfoSearchVo.setAutoLabel(Boolean.TRUE);
            membersInfoSearchVo.setAutoLabelIdList(Lists.newArrayList(po.getAutoLabelId()));
            membersInfoSearchVo.setPageNumber(1);
            membersInfoSearchVo.setPageSize(1);
            // The activity's sysBrandId must be non-null, since longValue is called on it.
            membersInfoSearchVo.setBrandId(po.getSysBrandId().longValue());
            membersInfoSearchVo.setSysCompanyId(po.getSysCompanyId());
            ResponseData<PageInfo<MemberInfoVo>> pageInfoResponseData = memberInfoApiService.vgSearch(membersInfoSearchVo);
                log.info("checkMemberLabelMatch vgSearch:{}", JSON.toJSONString(pageInfoResponseData));
            PageInfo<MemberInfoVo> memberInfoVoPageInfo = pageInfoResponseData.getData();
            if (SysResponseEnum.SUCCESS.getCode() == pageInfoResponseData.getCode() && memberInfoVoPageInfo != null && !CollectionUtils.isEmpty(memberInfoVoPageInfo.getList())) {
                return Boolean.TRUE;
            } else {
                log.info("checkMemberLabelMatch memberInfoVo is null");
                return Boolean.FALSE;
            }
        }
    }

    //获取商品品牌标签
    @Override
    public ResponseData getGoodsClubInfo(String goodsId) {
        // Club labels of a goods item: the shop detail's goodsInfoDetailDTOList becomes club id
        // and image pairs. An I/O error or blank reply throws RuntimeException; a missing list
        // answers a ResponseData with nothing set.
        log.info("getGoodsClubInfo#param:{}", goodsId);
        ResponseData responseData = new ResponseData();
        GoodsInfoVO goodsInfoVO = new GoodsInfoVO();
        String goodsClubInfo = "";
        try {
            goodsClubInfo = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsDetailInfo/" + goodsId);
            log.info("查询出来的商品品牌信息:{}", JSONObject.toJSON(goodsClubInfo));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        //判断是否请求数据
        if (StringUtils.isBlank(goodsClubInfo)) {
            log.info("请求商城接口异常");
            throw new RuntimeException("系统异常");
        }
        //判断如果商品存在的时候再分析详情
        JSONObject commodityDetailsJson = JSON.parseObject(goodsClubInfo);
        String integralGoodsId = commodityDetailsJson.getString("goodsId");
        goodsInfoVO.setGoodsId(integralGoodsId);
        String jsonString = commodityDetailsJson.getString("goodsInfoDetailDTOList");
        log.info("商品俱乐部信息详情:{}",JSON.toJSONString(jsonString));
        if (StringUtils.isNotBlank(jsonString)){
            List<GoodsInfoDetailVO> goodsInfoDetailVOS = new ArrayList<>();
            JSONArray goodsInfoDetailDTOList1 = commodityDetailsJson.getJSONArray("goodsInfoDetailDTOList");
            for (int i = 0; i < goodsInfoDetailDTOList1.size(); i++) {
                GoodsInfoDetailVO goodsInfoDetailVO1 = new GoodsInfoDetailVO();
                JSONObject skusJSONObject = goodsInfoDetailDTOList1.getJSONObject(i);
                String clubId = skusJSONObject.getString("clubId");
                String clubImg = skusJSONObject.getString("clubImg");
                goodsInfoDetailVO1.setClubId(clubId);
                goodsInfoDetailVO1.setClubImg(clubImg);
                goodsInfoDetailVOS.add(goodsInfoDetailVO1);
            }
            goodsInfoVO.setGoodsInfoDetailDTOList(goodsInfoDetailVOS);
            log.info("goodsInfoVO={}", JSON.toJSONString(goodsInfoVO));
            responseData.setData(goodsInfoVO);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        }
        return responseData;
    }


    /**
     * 券订单详情：积分商城以外的订单号是积分兑券记录的编号
     */
    @Override
    public ResponseData<IntegralOrderResponseVo> getOrderDetail(IntegralOrderRequestVo requestVo) {
        ResponseData<MktConvertCouponRecordPO> recordResponse = taskServiceForWXRpc.getConvernConpouDetailByCode(requestVo.getOrderNo());
        log.info("IntegrationShopServiceImpl#getOrderDetail#recordResponse:{}", JSON.toJSONString(recordResponse));
        MktConvertCouponRecordPO record = recordResponse.getData();
        if (record == null) {
            return ResponseUtils.getFailedData("订单不存在");
        }
        MemberInfoModel infoModel = new MemberInfoModel();
        infoModel.setMemberCode(record.getMemberCode());
        // The lookup's data is used directly, so the record's member must exist.
        MemberInfoModel memberModelData = memberInfoApiService.getSingleMemberModel(infoModel).getData();

        IntegralOrderResponseVo integralOrderResponseVo = new IntegralOrderResponseVo();
        integralOrderResponseVo.setOrderType(OrderMqTypeEnum.coupon.status());
        integralOrderResponseVo.setOrderNo(record.getConvertCouponRecordCode());
        // Order number is the record code, time its convert time, cash its total and goodsNo the
        // coupon entity id; card number and phone come from the member.
        integralOrderResponseVo.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.getConvertTime()));
        integralOrderResponseVo.setCardNo(memberModelData.getCardNo());
        integralOrderResponseVo.setPhone(memberModelData.getPhone());
        integralOrderResponseVo.setPayedCash(record.getConvertTatalCash());
        integralOrderResponseVo.setGoodsNo(String.valueOf(record.getCouponEntityId()));
        return new ResponseData<>(integralOrderResponseVo);
    }

    /**
     * 支付成功发送订单mq
     */
    @Override
    public void sendPayedOrderMq(IntegralOrderSendMqRequestVo requestVo) {
        // Publishes the request as JSON to the INTEGRAL_PAYED_ORDER topic; the send result is only
        // logged, and the method returns nothing to the caller.
        SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic(MqTopicNameConstant.INTEGRAL_PAYED_ORDER).build(), JSON.toJSONString(requestVo));
        log.info("IntegrationShopServiceImpl#sendPayedOrderMq#requestVo:{},sendResult:{}", JSON.toJSONString(requestVo), JSON.toJSONString(sendResult));
    }
}
