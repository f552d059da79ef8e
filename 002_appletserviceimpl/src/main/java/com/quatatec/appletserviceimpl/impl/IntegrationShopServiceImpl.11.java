package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.IntegrationShopService;
import com.quatatec.appletservice.models.vo.ActivityImgQueryResponseVO;
import com.quatatec.appletservice.models.vo.GoodsInfoDetailVO;
import com.quatatec.appletservice.models.vo.GoodsInfoVO;
import com.quatatec.appletservice.models.vo.IntegralOrderFeightVO;
import com.quatatec.appletservice.models.vo.IntegralQRCodeRequestVO;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.mktcenterservice.models.po.MktConvertCouponRecordPO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;
import com.quatatec.wechatfacade.models.vo.UrlMinaQRCodeCreateRequestVO;
import com.google.common.collect.Lists;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPO;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import com.lanlania.fastboot.quatatec.service.rpc.vg.IntegralActivityRpcService;
import com.lanlania.fastboot.quatatec.utils.response.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@RefreshScope
public class IntegrationShopServiceImpl implements IntegrationShopService {

    private static final Logger log = LoggerFactory.getLogger(IntegrationShopServiceImpl.class);

    @Autowired
    private MemberInfoApiService memberInfoApiService;//会员
    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc ;//礼劵
    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;//wechat-qrcode
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private IntegralActivityRpcService integralActivityRpcService;

    @Value("${wxStore.baseUrl}")
    private String DOMAINNAME;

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

    @Override
    public void setIntegralConfig2Redis(Map<String, Object> map,Integer merchantId) {

        redisTemplateService.stringSetValueAndExpireTime(
                "integrationShopGetConfig"+merchantId,
                JSON.toJSONString(map),
                300000L
        );
    }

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

    @Override
    public ResponseData payment(Integer ordersId) {
        ResponseData result = new ResponseData();
        try {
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

    @Override
    public ResponseData payCouponSuccess(Integer convertCouponRecordId) {
        ResponseData<MktConvertCouponRecordPO> convernConpouDetail = taskServiceForWXRpc.paySuccess(convertCouponRecordId.longValue());
        return convernConpouDetail;
    }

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
}
