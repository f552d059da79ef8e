package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.interfaces.vg.VGLoginService;
import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;
import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletserviceimpl.enums.SysBusinessResponseEnum;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.vo.StoreOrderInformVO;
import com.lanlania.fastboot.quatatec.enums.skyworth.IntegralGoodsPriceTypeEnum;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private IntegrationShopService integrationShopService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private VGLoginService vgLoginService;
    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
        ResponseData<MemberInfoModel> modelResponseData = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
        log.info("积分兑换券获取crm的memberCode:{},用户信息:{}",memberCode,JSON.toJSON(modelResponseData));
        MemberInfoModel masterMemberInfo = modelResponseData.getData();
        String redisJsonString = "";
        if (confirmGoodsVo.getActivityId() == null) {
            redisJsonString = (String) redisTemplateService.stringGetStringByKey("integrationShopGoodId:" + confirmGoodsVo.getGoodId());
        } else {
            log.info("IntegrationShopServiceImpl|generateOrder|activityCreateOrder|confirmGoodsVo:{}", JSONObject.toJSONString(confirmGoodsVo));

            redisJsonString = (String) redisTemplateService.stringGetStringByKey("integralActivity_integrationShopGoodId:" + confirmGoodsVo.getGoodId());

            log.info("IntegrationShopServiceImpl|generateOrder|activityCreateOrder|redisJsonString:{}", redisJsonString);
        }
        if (StringUtils.isEmpty(redisJsonString)) {
            responseData.setMessage("网络异常,刷新当前页面重试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        ShopStoreVo shopStoreVo = JSON.parseObject(redisJsonString, ShopStoreVo.class);//兑换的门店
        String clubId = shopStoreVo.getExchangeClubId();//兑换俱乐部门槛
        List<MbrLevelModel> mbrLevelModelList = shopStoreVo.getMbrLevelModelList();//兑换会员等级门槛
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

        confirmGoodsVo.setSysBrandId(masterMemberInfo.getBrandId().toString());
        confirmGoodsVo.setSysCompanyId(masterMemberInfo.getSysCompanyId());


        if (confirmGoodsVo.getActivityId() != null && checkLable) {

            //检验是否符合标签
            if (!checkMemberLabelMatchNew(confirmGoodsVo, memberCode)) {
                responseData.setMessage(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getMessage());
                responseData.setCode(SysBusinessResponseEnum.BUSINESS_DEFINED_CODE_NOT_LABEl_ALLOWED.getCode());
                return responseData;
            }

        }

        Integer countIntegral = singleMemberModel.getData().getCountIntegral(); //真实积分
        if (StringUtils.isBlank(confirmGoodsVo.getPriceType())) {
            responseData.setMessage("支付类型不能为空");
            responseData.setCode(100);
            return responseData;
        }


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
        if (confirmGoodsVo.getActivityId() != null) {
            return createOrder(confirmGoodsVo, masterMemberInfo);
        } else {
            try {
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
                stringMap.put("exchangeStatus", StringUtils.isEmpty(confirmGoodsVo.getExchangeStatus()) ? "0" : confirmGoodsVo.getExchangeStatus());
                stringMap.put("exchangeCount", StringUtils.isEmpty(confirmGoodsVo.getExchangeCount()) ? "0" : confirmGoodsVo.getExchangeCount());
                if (!org.springframework.util.StringUtils.isEmpty(confirmGoodsVo.getSelfPickTime())) {
                    //防止SelfPickTime为空
                    stringMap.put("selfPickTimeStr", confirmGoodsVo.getSelfPickTime());
                }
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
                if (levelId!=null){
                    ResponseData<MbrLevelModel> mbrLevelModelResponseData = memberLevelApiService.queryLevelModel(levelId);
                    String levelName = mbrLevelModelResponseData.getData().getLevelName();
                    stringMap.put("levelName",levelName);
                }
                String storeCode = "";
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
                JSONObject dataJson = jsonObject.getJSONObject("data");
                responseData.setData(dataJson);
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;

            } catch (Exception e) {
                log.info("进入Exception20191230");
                log.error(e.getMessage(), e);
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }

        }
    }

}
