package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.AllMerchandiseVo;
import com.quatatec.appletservice.models.vo.ShopHomePageVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
     * 判断积分活动
     */
    private void judgeIntegralActivityAppend(Long sysBrandId, ShopHomePageVo shopHomePageVo, MemberInfoModel memberModelData) {
        try {
            // Data is read before the code check, but it is only used once the code equals
            // SUCCESS.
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
            // The window is inclusive: an activity whose begin or end time equals the current
            // moment still passes.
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
            // Only range 1 limits the activity to members carrying the activity's auto label. Any
            // other non-null value skips the label search and applies to every member.
            if (activityRange == 1) {
                log.info("judgeIntegralActivityAppend getActiveActivityOne activityRange != 0");
                MembersInfoSearchVo membersInfoSearchVo = new MembersInfoSearchVo();
                membersInfoSearchVo.setMemberCode(memberModelData.getMemberCode());
                membersInfoSearchVo.setAutoLabel (Boolean.TRUE);
                membersInfoSearchVo.setAutoLabelIdList(Arrays.asList(integralActivityPO.getAutoLabelId()));
                // One result of page size 1 is enough, since the search only needs to show that
                // this member code has the label.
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
            // The home page fields are set only when every check above passes. On any early return
            // or exception, shopHomePageVo is left untouched.
            shopHomePageVo.setJudgeIntegralActivity(Boolean.TRUE);
            shopHomePageVo.setAlertStatus(integralActivityPO.getAlertStatus());
            shopHomePageVo.setAlertType(integralActivityPO.getAlertType());
            shopHomePageVo.setAlertImg(integralActivityPO.getAlertImg());
            // The id is narrowed from Long to int, so values beyond the int range would wrap.
            shopHomePageVo.setIntegralActivityId(integralActivityPO.getIntegralActivityId().intValue());
        } catch (Exception e) {
              // Every exception is swallowed here, including a null begin or end time or a null
              // memberModelData. A failed check never breaks the caller.
              log.info("judgeIntegralActivityAppend_error:{}", e);
        }
    }

    /**
     * 全部商品
    * */
    @Override
    public ResponseData fullMerchandiseDisplay(AllMerchandiseVo allMerchandiseVo) {
        ResponseData responseData = new ResponseData();
        try {
            List<ShopStoreVo> storeVos = new ArrayList<>();
            MemberInfoModel memberInfoModel=new MemberInfoModel();
            memberInfoModel.setMemberCode(allMerchandiseVo.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            // An unknown member code stops here with a failure asking the user to log in again.
            if(null==singleMemberModel.getData()){
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }
            Long levelId = singleMemberModel.getData().getLevelId();
            Long sysCompanyId = singleMemberModel.getData().getSysCompanyId();
            String levelName="";
            // A member without a level sends an empty levelName parameter.
            if (null!=levelId){
                ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
                // This assumes the level lookup returns data. A null result throws, and the catch
                // below turns it into a FAILED response.
                levelName = mbrLevelModelResponseData.getData().getLevelName();
            }
            // DOMAINNAME is joined directly to the path, so the configured base URL must end with
            // a slash. Only levelName is URL-encoded as UTF-8. The other values go in as they are,
            // and a null one appears as the text "null".
            String allMerchandise = HttpUtil.get(DOMAINNAME + "api/wx/goods/getAllGoods?" +
                    "merchantId=" + allMerchandiseVo.getSysBrandId() + "&sortType=" + allMerchandiseVo.getSortType() +
                    "&orderBy=" + allMerchandiseVo.getOrderByAsc()+"&levelName="+ URLEncoder.encode(levelName, "UTF-8")+"&storeId="+ singleMemberModel.getData().getOpenCardStoreId()+"&sysCompanyId="+ singleMemberModel.getData().getSysCompanyId());
            log.info("allMerchandise={}", JSON.toJSONString(allMerchandise));

            if (StringUtils.isNotBlank(allMerchandise)) {
                // The reply must be a JSON array. Any other shape throws and ends in a FAILED
                // response.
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
                    // totalStock stays null when the field is absent.
                    Integer totalStock = jsonObject.getInteger("totalStock");
                    String priceType = jsonObject.getString("priceType");
                    String cashPrice = jsonObject.getString("cashPrice");
                    String mbrLevelStatus = jsonObject.getString("mbrLevelStatus");
                    String clubId = jsonObject.getString("clubId");
                    ShopStoreVo shopStoreVo = new ShopStoreVo();
                    shopStoreVo.setShopId(id);
                    shopStoreVo.setGoodsNo(goodsNo);
                    shopStoreVo.setGoodsName(goodsName);
                    // Cover image paths are resolved against the configured QiNiu domain.
                    shopStoreVo.setCoverImg(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),coverImg));
                    shopStoreVo.setPrice(price);
                    shopStoreVo.setUpperShelfTime(upperShelfTime);
                    shopStoreVo.setActualSales(actualSales);
                    shopStoreVo.setCashPrice(cashPrice);
                    shopStoreVo.setPriceType(priceType);
                    shopStoreVo.setTotalStock(totalStock);
                    shopStoreVo.setExchangeClubId(clubId);
                     // Only the string "true", in any letter case, gives true. A missing, blank or
                     // other value gives false.
                     if (StringUtils.isNotBlank(mbrLevelStatus)&&Boolean.valueOf(mbrLevelStatus)){
                      shopStoreVo.setMbrLevelStatus(Boolean.valueOf(mbrLevelStatus));
                    }else {
                      shopStoreVo.setMbrLevelStatus(false);
                    }
                    storeVos.add(shopStoreVo);
                }
            } else {
                // A blank reply yields a list holding a single null entry, not an empty list, and
                // the response still reports SUCCESS.
                storeVos.add(null);
            }
            responseData.setData(storeVos);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            log.info("fullMerchandiseDisplay={}", e.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

}
