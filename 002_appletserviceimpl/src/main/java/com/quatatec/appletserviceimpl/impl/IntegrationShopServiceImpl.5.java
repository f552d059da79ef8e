package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.AllMerchandiseVo;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.ShopClassifyMapVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletservice.models.vo.classifiedGoodsVo;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.appletserviceimpl.vo.ActivitySubjectResVO;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.lanlania.fastboot.quatatec.entity.IntegralGoods;
import com.lanlania.fastboot.quatatec.enums.IntegralStore.activity.IntegralActivityGoodsTypeEnum;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.utils.response.Result;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectRequestVO;
import com.lanlania.fastboot.quatatec.vo.rpc.ActivitySubjectResponseVO;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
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
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

    /**
     * 积分商城分类
     * @param classifiedGoodsVo1
     * @return
     */
    @Override
    public ResponseData classifiedGoods(classifiedGoodsVo classifiedGoodsVo1) {
        log.info("IntegrationShopServiceImpl#classifiedGoods:{}", JSON.toJSONString(classifiedGoodsVo1));
        ResponseData responseData = new ResponseData();
        try {
            // DOMAINNAME is joined directly to the path, so the configured base URL must end with
            // "/".
            String classification = HttpUtil.get(DOMAINNAME + "api/wx/classify/getClassifyMap/" + classifiedGoodsVo1.getSysCompanyId());
            log.info("classification={}", JSON.toJSONString(classification));
            // A blank body is not treated as an error. The response is SUCCESS, and data carries
            // the blank or null string itself.
            if(StringUtils.isNotBlank(classification)){
                JSONObject classificationJson = JSON.parseObject(classification);
                //返回对象数组
                List<ShopClassifyMapVo> list=new ArrayList<>();
                // If the body has no ClassifyList array, classifyList is null. size() then throws,
                // and the catch returns FAILED.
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
                    // The three image paths are each combined with the configured Qiniu domain
                    // before they are returned.
                    shopClassifyMapVo.setClassifyHome(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyHome));
                    shopClassifyMapVo.setClassifyImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyImg));
                    shopClassifyMapVo.setClassifyIcon(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), classifyIcon));
                    shopClassifyMapVo.setClassifyAttribute(classifyAttribute);
                    list.add(shopClassifyMapVo);
                }
                // The request object itself is returned as data, now carrying the built list.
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
            // Only the exception message is logged, at info level and without the stack trace.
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
        ResponseData responseData = new ResponseData();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            // An unknown member code gets a re-login message instead of the generic failure
            // message.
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
                // This assumes the level service returns data for the id. A null body throws and
                // ends in the FAILED response.
                levelName = mbrLevelModelResponseData.getData().getLevelName();
            }
            String tailForClassifiedGoods = HttpUtil.get(DOMAINNAME + "api/wx/goods/getGoodsByClassifyId?"
                    + "classifyId=" + allMerchandiseVo.getClassifyId() + "&merchantId=" + allMerchandiseVo.getSysBrandId()
                    + "&sortType=" + allMerchandiseVo.getSortType() + "&orderBy=" + allMerchandiseVo.getOrderByAsc()
                    + "&levelName=" + URLEncoder.encode(levelName, "utf-8") + "&storeId=" + singleMemberModel.getData().getOpenCardStoreId()
                    + "&sysCompanyId=" + singleMemberModel.getData().getSysCompanyId());
            log.info("tailForClassifiedGoods={}", JSON.toJSONString(tailForClassifiedGoods));
            if(StringUtils.isNotBlank(tailForClassifiedGoods)){
                // The goods endpoint must answer with a JSON array at the top level. Any other
                // shape throws here and gives FAILED.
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
                    // A missing isSaleFlag counts as 1. The numeric fields here are parsed
                    // strictly. A present but non-numeric value throws NumberFormatException,
                    // which fails the whole list rather than just that item.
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
                    // Only text that Boolean.valueOf reads as true ("true" in any letter case)
                    // sets the flag. Null, blank or any other text gives false.
                    if (StringUtils.isNotBlank(mbrLevelStatus) && Boolean.valueOf(mbrLevelStatus)){
                        shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                    } else {
                        shopStoreVo.setMbrLevelStatus(false);
                    }
                    storeVos.add(shopStoreVo);
                }
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                Result<List<Long>> notDisplayGoods = integralActivityRpcService.queryNotDisplayGoods(IntegralActivityGoodsTypeEnum.GOODS);
                // Filtering is skipped when the call fails or returns no ids, so in that case
                // every fetched goods item is shown.
                if (notDisplayGoods.isSuccess() && CollectionUtils.isNotEmpty(notDisplayGoods.getData())){
                    log.info("IntegrationShopServiceImpl.tailForClassifiedGoods-if notDisplayGoods:{}", notDisplayGoods.getData());
                    List<Long> data = notDisplayGoods.getData();
                    // Drops goods whose ids the activity service marks as not displayed.
                    // Long.valueOf needs every shopId to be numeric. A null or non-numeric id
                    // throws, and the catch below then replaces the SUCCESS code set above with
                    // FAILED.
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
        ResponseData<ActivitySubjectResVO> responseData = new ResponseData<>();
        try {
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            // The member is looked up only to confirm it exists; its data is not used further in
            // this method.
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
            // A non-success code or an empty body from the activity service gives FAILED before
            // any activity check runs.
            if(activitySubjectResponseVOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || data == null){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
            
            IntegralActivityPOWithBLOBs activeActivity = data.getActiveActivity();
            // A null valid flag is treated the same as an invalid activity.
            if (activeActivity == null || activeActivity.getValid() == null || !activeActivity.getValid()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("活动已结束");
                return responseData;
            }

            Date date = new Date();
            // The activity counts as open when beginTime <= now <= endTime, with both bounds
            // inclusive. A null beginTime or endTime throws and ends as FAILED.
            if (activeActivity.getBeginTime().compareTo(date) > 0){
                log.info("activitySubjectGoods activeActivity time is less than beginTime");
                // "Not started" and "ended" return CUSTOM_RESPONSE with a message for the user.
                // This keeps them apart from the FAILED code used for lookup errors.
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
            // The page returned by the activity service must be non-null with a non-null list.
            // Otherwise the conversion throws and the response becomes FAILED.
            com.github.pagehelper.PageInfo<ShopStoreVo> storeVoPageInfo = pageMergeShopStoreVo(data.getPageInfo());
            activitySubjectResVO.setStoreVos(storeVoPageInfo);
            responseData.setData(activitySubjectResVO);
        } catch (Exception e){
            log.info("tailForClassifiedGoods={}",e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        // Every path that does not return early, the catch included, reaches this single return.
        return responseData;
    }

    /**
     * Converts one page of IntegralGoods into ShopStoreVo and copies every paging field unchanged.
     * The client therefore sees the same position as the source page. For example, a source page
     * with pageNum 2, pageSize 10 and total 35 keeps those three values and the navigation flags
     * that go with them.
     */
    public com.github.pagehelper.PageInfo<ShopStoreVo> pageMergeShopStoreVo(com.github.pagehelper.PageInfo<IntegralGoods> integralGoodsPageInfo){
        List<IntegralGoods> list = integralGoodsPageInfo.getList();
        List<ShopStoreVo> storeVos=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            IntegralGoods integralGoods = list.get(i);
            ShopStoreVo shopStoreVo = new ShopStoreVo();
            // id, price, upperShelfTime, actualSales and cashPrice are converted with toString, so
            // each must be non-null. A single null in any item fails the whole page.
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
            // A null mbrLevelStatus becomes false, which matches the rule used for the classified
            // goods list.
            if (integralGoods.getMbrLevelStatus() != null){
                shopStoreVo.setMbrLevelStatus(integralGoods.getMbrLevelStatus());
            } else {
                shopStoreVo.setMbrLevelStatus(false);
            }
            // Video, sale-time, store-limit and exchange-count fields are not copied here. Items
            // built this way leave them unset, unlike the items built in tailForClassifiedGoods.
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
        return generateOrderWithLable(request, confirmGoodsVo, Boolean.TRUE);
    }

}
