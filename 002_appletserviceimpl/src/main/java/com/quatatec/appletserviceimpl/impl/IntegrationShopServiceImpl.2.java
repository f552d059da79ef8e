package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.IntegralShopGetHomePageHotCommodityRequestVO;
import com.quatatec.appletservice.models.vo.RotationChartVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopHomePageVo;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.service.api.WxChannelInfoApiService;
import com.quatatec.members.facade.vo.WxChannelRelationVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

/**
 * Integral-shop facade: it combines member data from the member services with pages fetched over
 * HTTP from the store at wxStore.baseUrl. Because of RefreshScope, a configuration refresh
 * rebuilds the bean and reloads DOMAINNAME.
 */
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
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    /**
     * Paths are appended directly, as in "api/wx/...", so this base URL must end with "/".
     */
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    //首页轮播图
    @Override
    public ResponseData<ShopHomePageVo> getHomePageRotationChart(String sysBrandId, Long sysCompanyId, String memberCode) {
        // The cache key holds only the member code. Within the expiry, a second call returns the
        // cached page whatever sysBrandId or sysCompanyId is passed.
        String getHomePageRotationChartRedisKey = "getHomePageRotationChart" + ":" + memberCode;
        String getHomePageRotationChartRedisValue = redisTemplateService.stringGetStringByKey(getHomePageRotationChartRedisKey);
        // A blank cached value counts as a miss and the page is rebuilt.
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
            // An unknown member returns a failed response before any HTTP call, and nothing is
            // cached.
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

            // Classification must be parsed before the rotation chart. Carousel entries look up
            // their category image and attribute in these two maps by classifyId.
            ShopHomePageVo shopHomePageVo = new ShopHomePageVo();
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> attrMap = new HashMap<>();
            // With a blank classification response, the maps stay empty, so every carousel entry
            // gets a null classifyImg and classifyAttribute.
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
                    // If two categories share an id, both stay in the list, but the later one wins
                    // in both maps.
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
                // A blank imgInfo means no carousel is set. imgInterval is then left unset as
                // well.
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
                        // A classifyId with no matching category yields null here and in attrMap.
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
            // Only a fully built page is cached. Every failure path returns or throws before this
            // line.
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
        ResponseData<JSONObject> responseData = new ResponseData<>();

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(requestVO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("IntegrationShopServiceImpl#getHomePageHotCommodity#singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        // This method has no cache, so every call reaches the member service and the store.
        if (singleMemberModel.getData() == null) {
            return ResponseUtils.getFailedData("系统已升级，请退出后重新登录");
        }
        MemberInfoModel memberModelData = singleMemberModel.getData();
        String name = memberModelData.getName();
        Long sysCompanyId = memberModelData.getSysCompanyId();
        Integer countIntegral = memberModelData.getCountIntegral();
        Long levelId = singleMemberModel.getData().getLevelId();
        // A member without a level sends an empty levelName parameter.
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

        // Returns null on any failure, including an empty store response, a parse error or a Redis
        // read error. Callers must handle null.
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
            // This throw is caught below, so the caller sees null, not the exception.
            if (StringUtils.isEmpty(result)) {
                throw LogicException.error(-1, "积分商城未设置支付配置");
            }
            JSONObject json = JSONObject.parseObject(result);
            // Only the merchant number is logged. mchKey is kept out of the logs.
            log.info("IntegrationShopServiceImpl#getPayConfig#2009#mchNo :{}", json.getString("mchNo"));
            WxPayConfigPo configPo = new WxPayConfigPo();
            configPo.setMerchantNumber(json.getString("mchNo"));
            configPo.setSecretKey(json.getString("mchKey"));
            //品牌ID字段存放商户ID
            configPo.setSysBrandId(json.getLong("merchantId"));

            //配置装载Redis
            try {
                // This expiry value is ten times the one used for the home page cache.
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
        log.info("querySecKillActivityConfigList service begin");
        ResponseData responseData = new ResponseData();
        try {
            log.info("地址地址---  {} ", DOMAINNAME + "api/seckill/activity/getSecKillActivityHomeList");

            String activityStr = HttpUtil.get(DOMAINNAME + "api/seckill/activity/getSecKillActivityHomeList");
            // An empty body is reported as FAILED. A body without "data" still reports SUCCESS,
            // with null data.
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
        // The brand is fetched before the member check, so it is queried even for unknown members.
        ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(sysBrandId);
        ShopHomePageVo shopHomePageVo = new ShopHomePageVo();
        ResponseData<ShopHomePageVo> result = new ResponseData<>();
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        //根据会员code查询会员
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("IntegrationShopServiceImpl#getHomePageMemberInfo#singleMemberModel:{}", JSON.toJSON(singleMemberModel));
        // This method has no try block. Failures from the brand or channel lookups propagate to
        // the caller unchanged.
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
        ResponseData<WxChannelInfoModel> wxChannelInfoRelation = wxChannelInfoApiService.getWxChannelInfoRelation(wxChannelRelationVo);
        log.info("wxChannelInfoRelation:{}", JSON.toJSONString(wxChannelInfoRelation.getData()));
        shopHomePageVo.setMemberCode(memberCode);
        shopHomePageVo.setMemberName(name);
        // A null integral count becomes the string "null".
        shopHomePageVo.setInterGerge(String.valueOf(countIntegral));
        shopHomePageVo.setBrandLogo(sysBrandPoResponseData.getData().getBrandLogo());
        // Channel info is optional. Without it, wxNick and the head image stay unset, and the rest
        // of the page is still returned.
        if (wxChannelInfoRelation.getData() != null) {
            String wxNick = wxChannelInfoRelation.getData().getWxNick();
            String headPortraits = wxChannelInfoRelation.getData().getHeadPortraits();
            shopHomePageVo.setWxNick(wxNick);
            shopHomePageVo.setWeChatHead(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), headPortraits));
        }
        result.setData(shopHomePageVo);
        return result;
    }

}
