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

@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {

    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private WxChannelInfoApiService wxChannelInfoApiService;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;
    @Autowired
    private CouponDefinitionServiceFeign couponDefinitionServiceFeign;
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private IntegrationShopService integrationShopService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    @Autowired
    private VGLoginService vgLoginService;
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;
    @Autowired
    private SeckillActivityService seckillActivityService;
    private final DecimalFormat df = new DecimalFormat("###,###.00");
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;
    private static final String ROTATIONCHART = "api/wx/homePage/getHomePage/";
    private static final String CLASSIFICATION = "api/wx/classify/getClassifyMap/";
    private static final String HOTCOMMODITY = "api/wx/goods/getHotGoods/";
    private static final String HOTCOMMODITYNEW = "api/wx/goods/getHotGoodsNew/";
    private static final String ALLMERCHANDISE = "api/wx/goods/getAllGoods?";
    private static final String COMMODITYDETAILS = "api/wx/goods/getGoodsDetail/";
    private static final String TAILCLASSIFIEDGOODS = "api/wx/goods/getGoodsByClassifyId?";
    private static final String INVENTORYSTATUS = "api/wx/goods/getSkuStock?skuId=";
    private static final String ORDERDETAILS = "api/wx/orders/getOrderById/";
    private static final String LOGISTICLIST = "api/logistics/companyList";
    private static final String DISPLAYLOGISTICS = "api/logistics/queryLogisticInfo?companyCode=";
    private static final String USERADDRESS = "api/integral/userAddress?userId=";
    private static final String ORDERLIST = "api/wx/orders/getOrderListByStatus/";
    private static final String INSTRUCTIONNS = "api/wx/refundOrder/getRejectedExplain?merchantId=";
    private static final String APPLICATIONSUBMISSION = "api/wx/refundOrder/submitReturnGoods";
    private static final String APPLICATIONSUBMISSIONWULIU = "api/wx/refundOrder/submitRefundLogistics";
    private static final String GENERATEORDEER = "api/wx/orders/confirmGoods";
    private static final String CHECK_CAN_MANUAL_SIGN = "api/wx/orders/checkCanManualSign";
    private static final String MANUAL_SIGN = "api/wx/orders/manualSign";
    private static final String ADDUSERADDRESS = "api/integral/userAddress";
    private static final String PUTUSERADDRESS = "api/integral/userAddress";
    private static final String DELETESERADDRESS = "api/integral/userAddress";
    private static final String ALL_ORDERS_PAGE = "api/wx/orders/integralOrdersByPage";
    private static final String INTEGRALACQUISITIOON = "api/integral/gain/";
    private static final String GET_CONFIG = "api/integral/config/getConfig";
    private static final String GET_SECKILL_ACTIVITY_LIST = "api/seckill/activity/getSecKillActivityHomeList";
    private static final String GET_PAY_CONFIG = "api/integral/config/getPayConfig";
    private static final String PAYMENT = "api/wx/orders/payment";
    private static final String PAYMENTWITHCOUPON = "api/wx/orders/paymentWithCoupon";
    private static final String INTEGRALORDERFEIGHT = "api/wx/orders/getFeight";
    private static final String QRCORDURL = "api/integral/classify/getCompany?merchantId=";
    private static final String INTEGRAL_INFO = "api/wx/goods/getGoodsDetailInfo/";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String IS_SORT = "10";
    @Autowired
    private MembersAdvancedSearchApiService membersAdvancedSearchApiService;
    @Autowired
    private BrandService brandService;
    @Autowired
    private IntegralGoodsRpcService integralGoodsRpcService;
    @Resource
    private LocalHandwrittenMapper localHandwrittenMapper;


    /**
     * Asks the remote service to sign the order. An I/O failure or a null body throws
     * AppletQuatatecException; otherwise the remote reply, code and message included, is returned
     * as parsed.
     */
    @Override
    public ResponseData manualSign(String orderNo) {
        String result = null;
        try {
            // orderNo goes into the query string as given.
            result = HttpUtil.get(DOMAINNAME + MANUAL_SIGN + "?orderNo=" + orderNo);
        } catch (IOException e) {
            log.error("IntegrationShopServiceImpl.manualSign,orderNo:{}", orderNo, e);
            throw new AppletQuatatecException("系统异常！");
        }
        if (result == null) {
            log.error("IntegrationShopServiceImpl.manualSign,result is null orderNo:{}", orderNo);
            throw new AppletQuatatecException("手动签收失败");
        }
        ResponseData responseData = JSON.parseObject(result, ResponseData.class);
        return responseData;
    }

    /**
     * Same flow as manualSign. The null-body message reuses the manual-sign failure text.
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
     * Builds the shop home page from the member record, three remote calls (carousel,
     * classifications, hot goods) and the member's WeChat channel info. Any failure returns a
     * FAILED response rather than an exception.
     */
    @Override
    public ResponseData shopHomePage(String sysBrandId, String memberCode) {
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            // An unknown member code returns FAILED with a re-login message instead of throwing.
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
			// Defaults to empty so URLEncoder.encode below always gets a non-null value when the
			// member has no level.
			String levelName = "";
			if (levelId != null) {
				ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
				// The level lookup is assumed to return data. If it returns none, the call ends in
				// the outer catch.
				levelName = mbrLevelModelResponseData.getData().getLevelName();
			}

			String rotationChart = null;
			String classification = null;
			String hotCommodity = null;
			try {

				// Each remote call has its own try so the log tag (001 to 003) shows which call
				// failed.
				rotationChart = HttpUtil.get(DOMAINNAME + ROTATIONCHART + sysBrandId);
				log.info("rotationChart={}", JSON.toJSONString(rotationChart));
			} catch (IOException e) {
				log.warn("IntegrationShopServiceImpl#shopHomePage异常001:[{}]_[{}]", e.getMessage(), e);
				throw new CustomException("轮播图（首页）、广告位异常！");
			}

			try {
				// Classifications are requested by the member's company id, while the carousel and
				// hot goods use the brand id.
				classification = HttpUtil.get(DOMAINNAME + CLASSIFICATION + sysCompanyId);
				log.info("classification={}", JSON.toJSONString(classification));
			} catch (IOException e) {
				log.warn("IntegrationShopServiceImpl#shopHomePage异常002:[{}]_[{}]", e.getMessage(), e);
				throw new CustomException("获取所有分类和劵图异常！");
			}
			// The level name is URL-encoded because it can hold non-ASCII text. The store id is
			// not encoded, and a null open-card store id is sent as the text "null".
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
            // Both maps are keyed by classification id and filled only while classifications are
            // parsed. The carousel below looks its classifyId up in them, so classifications must
            // be handled first. If the classification call returned blank, the maps stay empty and
            // each carousel entry gets a null classify image and attribute.
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> attrMap = new HashMap<>();
            //处理分类
            if (StringUtils.isNotBlank(classification)) {
                JSONObject jsonClassification = JSON.parseObject(classification);
				// If the body has no "ClassifyList" key, fastjson returns null here and the size()
				// call fails into the outer catch.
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
                    // If two classifications share an id, the later one overwrites the earlier in
                    // both maps.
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
				String chartString = jsonRotationChart.getString("imgInfo");
				// Checked as text first, so a missing or empty imgInfo yields a null carousel. The
				// interval is only set when there are images.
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
            if (StringUtils.isNotBlank(hotCommodity)) {
				// Unlike the other two bodies, the hot-goods response is a top-level JSON array.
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
					// The vo is added before its club id is set. This still works because the list
					// holds the same reference.
					shopStoreVos.add(shopStoreVo);
					shopStoreVo.setExchangeClubId(clubId);
					// Only a value that Boolean.valueOf reads as true (the text "true", in any
					// case) sets the flag. Blank or anything else gives false.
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
            WxChannelRelationVo wxChannelRelationVo = new WxChannelRelationVo();
            // sysBrandId must be numeric; otherwise parsing fails into the outer catch after all
            // three remote calls have already run.
            wxChannelRelationVo.setBrandId(Long.valueOf(sysBrandId));
            wxChannelRelationVo.setMemberCode(memberCode);
            ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
            log.info("wxChannelInfoRelation:{}", JSON.toJSONString(wxChannelInfoRelation));
			shopHomePageVo.setMemberCode(memberCode);
			shopHomePageVo.setMemberName(name);
			// A null integral count is rendered as the text "null".
			shopHomePageVo.setInterGerge(String.valueOf(countIntegral));
			// Without a channel relation, the WeChat nickname and avatar stay unset rather than
			// failing the page.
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

}
