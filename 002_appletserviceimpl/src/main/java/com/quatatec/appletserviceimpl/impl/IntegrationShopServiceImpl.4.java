package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.ChildsVo;
import com.quatatec.appletservice.models.vo.GoodSkuSpecDetailsVo;
import com.quatatec.appletservice.models.vo.MainSpecVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopStoreSkuVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletservice.models.vo.ShopVo;
import com.quatatec.appletservice.models.vo.SysStoreInfoVO;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

/**
 * Gift-exchange goods detail service. RefreshScope rebuilds this bean when configuration is
 * refreshed, so a changed wxStore.baseUrl takes effect without a restart.
 */
@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    @Autowired
    private BrandService brandService;

    /**
     * 礼品兑换-商品详情
     */
    @Override
    public ResponseData commodityDetails(String hostID) {
        ResponseData responseData = new ResponseData();
        try {
            ShopStoreVo shopStoreVo = new ShopStoreVo();   // 返回商品数据
            ShopVo shopVo = new ShopVo();   // 返回sku。spec.childs
            // The path is appended straight after the base URL, so wxStore.baseUrl must end with a
            // slash.
            String commodityDetails = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsDetail/" + hostID);//商城地址
            log.info("commodityDetails1={}", JSON.toJSONString(commodityDetails));
            // A blank body means the goods are off the shelf or unknown, and the failure branch
            // below handles it.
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
                Long twCLubBrandId = null;
                // This is only the initial value. The parent-brand step below may replace it.
                shopStoreVo.setExchangeClubId(clubId);
                if (StringUtils.isNotBlank(clubId)) {
                    // clubId must be numeric. Otherwise Long.valueOf throws, and the request
                    // fails.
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
                    // A failed or empty level query stops the whole detail response, and nothing
                    // is cached.
                    if (SysResponseEnum.SUCCESS.getCode() != levelListResponseData.getCode() || org.springframework.util.CollectionUtils.isEmpty(levelList)) {
                        responseData.setCode(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode());
                        responseData.setMessage("等级列表查询失败！");
                        return responseData;
                    }
                    // mbrLevelIds is a comma-separated id string compared by exact text against
                    // each level id. For example, "3,5" keeps levels 3 and 5, while "3, 5" would
                    // not match 5. If the key is missing, the split throws, and the outer catch
                    // answers with a generic failure.
                    List<String> mbrLevelIdList = Arrays.asList(commodityDetailsJson.getString("mbrLevelIds").split(","));
                    List<MbrLevelModel> mbrLevelModelList = levelList.stream().filter(mbrLevelModel -> mbrLevelIdList.contains(mbrLevelModel.getMbrLevelId().toString())).collect(Collectors.toList());
                    shopStoreVo.setMbrLevelModelList(mbrLevelModelList);
                    shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                } else {
                    // No club or no level restriction, so the level list stays unset.
                    shopStoreVo.setMbrLevelStatus(false);
                }
                // The club's parent brand replaces the club as the exchange club: its id and name
                // overwrite the ones set above, and the level list is mapped to the parent's
                // levels. This must run after the level block, because the mapping works on the
                // club levels already filtered by mbrLevelIds. If the club has no parent, the club
                // id and name stay.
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
                // Unlike the fields below, isSaleFlag has no null guard. A null or non-numeric
                // value throws, and the request fails.
                shopStoreVo.setIsSaleFlag(Integer.valueOf(isSaleFlag));
                // Missing time, schedule and store-type fields stay null instead of failing.
                // Present values must still be numeric.
                shopStoreVo.setDayEndTime(Objects.isNull(dayEndTime) ? null : Long.valueOf(dayEndTime));
                shopStoreVo.setDayStartTime(Objects.isNull(dayStartTime) ? null : Long.valueOf(dayStartTime));
                shopStoreVo.setSaleScheduled(Objects.isNull(saleScheduled) ? null : Integer.valueOf(saleScheduled));
                shopStoreVo.setSaleTimeCycle(saleTimeCycle);
                shopStoreVo.setStoreType(Objects.isNull(storeType) ? null : Integer.valueOf(storeType));
                shopStoreVo.setStoreLimitList(storeLimitList);
                // bannerImgPaths must be present. Each comma-separated path is passed through the
                // Qiniu domain handling, for example "a.jpg,b.jpg" gives two entries. An empty
                // string gives one empty entry.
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
                // exchangeStatus and exchangeCount are required numbers here. A null value or
                // other text makes the request fail.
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
                    List<ShopStoreSkuVo> shopSkuVo = new ArrayList<>();
                    List<MainSpecVo> shopMainSpecVo = new ArrayList<>();
                    List<ChildsVo> shopChildsVoList = new ArrayList<>();
                    for (int i = 0; i < skus.size(); i++) {
                        ShopStoreSkuVo shopStoreSkuVo = new ShopStoreSkuVo();
                        // A second, smaller sku view for ShopVo that keeps skuImg as received,
                        // without the Qiniu domain handling used for shopStoreSkuVo.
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
                        storeSkuVo.setSkuImg(skuImg);
                        shopSkuVo.add(storeSkuVo);
                        // goodSkuSpecDetails
                        JSONArray goodSkuSpecDetails = skusJSONObject.getJSONArray("goodSkuSpecDetails");
                        List<GoodSkuSpecDetailsVo> detailsVoList = new ArrayList<>();
                        // Every sku must carry goodSkuSpecDetails, each with mainSpec and childs.
                        // A missing one throws, and the whole request fails.
                        for (int k = 0; k < goodSkuSpecDetails.size(); k++) {
                            // A fresh id per spec-detail entry ties its MainSpecVo,
                            // GoodSkuSpecDetailsVo and ChildsVo together. It is new on every call,
                            // so it is not stable across requests or cached copies.
                            String uuid = UUIDUtils.getUUID();
                            GoodSkuSpecDetailsVo goodSkuSpecDetailsVo = new GoodSkuSpecDetailsVo();
                            MainSpecVo mainSpecVo = new MainSpecVo();
                            JSONObject detailsJSONObject = goodSkuSpecDetails.getJSONObject(k);
                            JSONObject mainSpec = detailsJSONObject.getJSONObject("mainSpec");
                            String id2 = mainSpec.getString("id");
                            String pid = mainSpec.getString("pid");
                            String specName = mainSpec.getString("specName");
                            mainSpecVo.setMainSpecName(specName);
                            mainSpecVo.setMainSpecPid(pid);
                            mainSpecVo.setMainSpecId(id2);
                            // The flat list holds the same object that is given its id and sku
                            // below, so the later setters also show up in ShopVo.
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
                                // Added before its id and sku are set. The shared reference means
                                // the flat list still sees them.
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
                // Same blank-text test as for skus. An absent classifyList gives null rather than
                // an empty list.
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
                        shopClassifyMapVo.setClassID(merchantId);
                        shopClassifyMapVo.setClassID(name);
                        shopClassifyMapVo.setClassID(classifyNo);
                        shopClassifyMapVo.setClassID(classifyDescribe);
                        shopClassifyMapVo.setClassID(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                        shopClassifyMapVo.setClassID(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                        shopClassifyMapVo.setClassID(sort);
                        shopClassifyMapVo.setClassID(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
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
                // The raw body, null or blank, goes back as data with a FAILED code.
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
        // Maps each club level to the first parent-brand level with the same offline level code,
        // keeping the input order. Club levels with no match are dropped. For example, club codes
        // [A, B, C] against parent codes [A, C] give the two parent levels for A and C. Two club
        // levels sharing a code both yield the same parent level.
        ArrayList<MbrLevelModel> twMbrLevelModels = new ArrayList<>();

        // The response code is not checked. Null data throws when it is streamed below.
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


}
