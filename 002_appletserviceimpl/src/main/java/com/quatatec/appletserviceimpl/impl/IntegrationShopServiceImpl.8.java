package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.ChildsVo;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.GoodSkuSpecDetailsVo;
import com.quatatec.appletservice.models.vo.MainSpecVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopStoreSkuVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletservice.models.vo.UserAddressPutVo;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.utils.UUIDUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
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

@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {
    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    /**
     * 兑换商品库存状态
     *
     * @param confirmGoodsVo
     * @return
     */
    @Override
    public ResponseData inventoryStatus(ConfirmGoodsVo confirmGoodsVo) {
        ResponseData responseData = new ResponseData();
        //判断输入的数据是否为空
        if (StringUtils.isBlank(confirmGoodsVo.getGoodNo())) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("请输入商品编号");
            return responseData;
        }
        if (StringUtils.isBlank(confirmGoodsVo.getGoodSkuNo())) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("请选择规格");
            return responseData;
        }
        if (StringUtils.isBlank(confirmGoodsVo.getSaleQuantity())) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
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
                    shopClassifyMapVo.setClassID(merchantId);
                    shopClassifyMapVo.setClassID(name);
                    shopClassifyMapVo.setClassID(classifyNo);
                    shopClassifyMapVo.setClassID(classifyDescribe);
                    //拼装成完整地址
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
}
