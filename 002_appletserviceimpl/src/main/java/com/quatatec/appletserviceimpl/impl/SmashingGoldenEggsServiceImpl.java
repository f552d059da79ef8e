/*
 * Serves the golden-egg smashing game by delegating to marketing-center RPC services and a local
 * data query service. details fetches an activity, rewrites its relative image paths with the
 * configured storage domain through judHttp, then overlays remaining tries and share counts from a
 * second RPC. smashEggs forwards a draw to the RPC and passes listed error codes back untouched.
 * When the result data is "106" it copies the prize images into Qiniu storage before returning
 * them. The remaining methods log their input and return a query or RPC result directly.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.SmashingGoldenEggsService;
import com.quatatec.appletservice.models.vo.SmashEggsVo;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.mktcenterservice.models.bo.ActivityGoldenStatisticsBo;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.po.MktActivityPOWithBLOBs;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityGoldenStatisticsServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SmashingGoldenEggsServiceImpl implements SmashingGoldenEggsService {

    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;

    @Autowired
    private ActivityGoldenStatisticsServiceRpc activityGoldenStatisticsServiceRpc;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private DataQueryService dataQueryService;

    /**
     * Concatenated directly in front of relative paths by judHttp with no separator, so any slash
     * between domain and path must come from this property or from the stored path.
     */
    @Value("${qiniu.domain}")
    private String DOMAINNAME;

    public static final Logger logger = LoggerFactory.getLogger(SmashingGoldenEggsServiceImpl.class);

    /**
     * 砸金蛋的中奖记录
     */
    @Override
    public ResponseData<List<MktActivityPrizeRecordPO>> wheelPlanting(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        // Runs the same prize-record query as records, so both endpoints return identical results
        // for the same input.
        return new ResponseData(dataQueryService.getEGPrizeRecordList(mktActivityPrizeRecordPO));
    }

    @Override
    public ResponseData records(MktActivityPrizeRecordPO mktActivityPrizeRecordPO) {
        return new ResponseData(dataQueryService.getEGPrizeRecordList(mktActivityPrizeRecordPO));
    }

    @Override
    public ResponseData<MktActivityPOWithBLOBs> details(ProbabilityVO probabilityVO) {
        ResponseData responseData = new ResponseData();
        logger.info("activityEGServiceRpc.getMktActivityBO2C入参={}",JSON.toJSONString(probabilityVO));
        ResponseData<MktActivityDetailAndPicture> mktActivityPOWithBLOBs = activityEGServiceRpc.getMktActivityBO2C(probabilityVO);
        MktActivityDetailAndPicture activityPOWithBLOBsData = mktActivityPOWithBLOBs.getData();
        logger.info("activityEGServiceRpc#getMktActivityBO2C,res:{},activityPOWithBLOBsData={}", JSON.toJSONString(mktActivityPOWithBLOBs), JSON.toJSONString(activityPOWithBLOBsData));
        //判断是否成功 不成功返回错误码和信息
        if(mktActivityPOWithBLOBs.getCode() != SysResponseEnum.SUCCESS.getCode()){
            responseData.setCode(mktActivityPOWithBLOBs.getCode());
            responseData.setMessage(mktActivityPOWithBLOBs.getMessage());
            return responseData;
        }
        // On success the activity data is dereferenced without a null check, so the RPC must
        // return a non-null activity. Each non-blank image field is rewritten through judHttp, and
        // blank ones are left as they are.
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getActivityDetailImg())){
            //活动详情图
            String imageUrl = judHttp(activityPOWithBLOBsData.getActivityDetailImg());
            activityPOWithBLOBsData.setActivityDetailImg(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getPageBackground())){
            //页面背景图
            String imageUrl = judHttp(activityPOWithBLOBsData.getPageBackground());
            activityPOWithBLOBsData.setPageBackground(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getActivityGameTitile())){
            //游戏标题图
            String imageUrl = judHttp(activityPOWithBLOBsData.getActivityGameTitile());
            activityPOWithBLOBsData.setActivityGameTitile(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getActivityGameBackground())){
            //游戏背景图
            String imageUrl = judHttp(activityPOWithBLOBsData.getActivityGameBackground());
            activityPOWithBLOBsData.setActivityGameBackground(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getButtonGameBackground())){
            //按钮图
            String imageUrl = judHttp(activityPOWithBLOBsData.getButtonGameBackground());
            activityPOWithBLOBsData.setButtonGameBackground(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getExceptionBackground())){
            //异常背景图
            String imageUrl = judHttp(activityPOWithBLOBsData.getExceptionBackground());
            activityPOWithBLOBsData.setExceptionBackground(imageUrl);
        }
        if(StringUtils.isNotBlank(activityPOWithBLOBsData.getExceptionButton())){
            //异常按钮图
            String imageUrl = judHttp(activityPOWithBLOBsData.getExceptionButton());
            activityPOWithBLOBsData.setExceptionButton(imageUrl);
        }
        //可抽取次数
        logger.info("triesLimit={}",activityPOWithBLOBsData.getTriesLimit());
        // The activity's configured tries limit and share number are copied onto probabilityVO so
        // residueMemberNumber receives both values.
        Integer triesLimit = activityPOWithBLOBsData.getTriesLimit();
        //剩余可抽次数、分享次数双参
        probabilityVO.setShareNum(activityPOWithBLOBsData.getShareNum());
        probabilityVO.setTriesLimit(triesLimit);

        // A ParseException from residueMemberNumber is only logged, so the response then keeps the
        // configured limits instead of the remaining counts.
        try{
            //获取剩余次数
            logger.info("activityEGServiceRpc.residueMemberNumber入参={}",JSON.toJSONString(probabilityVO));
            ResponseData<Map<String, Integer>> integerResponseData = activityEGServiceRpc.residueMemberNumber(probabilityVO);
            Map<String, Integer> dataMap = integerResponseData.getData();
            if(dataMap != null){
                logger.info("integerResponseData={}", integerResponseData.getData());
                // If the map is, for example, {triesLimit=2, shareNum=1}, the configured values
                // are replaced by 2 and 1. A missing key sets that field to null.
                activityPOWithBLOBsData.setTriesLimit(dataMap.get("triesLimit"));
                activityPOWithBLOBsData.setShareNum(dataMap.get("shareNum"));
            }
        }catch (ParseException e){
            logger.info("ParseException={}",JSON.toJSONString(e));
        }
        responseData.setData(activityPOWithBLOBsData);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }

    public String judHttp(String url){
        if(StringUtils.isNotBlank(url) &&  url.indexOf("https")==-1){
            url = DOMAINNAME+url;
        }
        return url;
    }


    @Override
    public ResponseData smashEggs(ProbabilityVO probabilityVO) throws ParseException, IOException {
        ResponseData responseData = new ResponseData();
        logger.info("smashEggs={}",JSON.toJSONString(probabilityVO));
        // The request is rejected before any RPC call. The code is set twice, and the later
        // setCode(100) wins, so the caller sees 100.
        if(probabilityVO.getActivityType()==null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("activityType为空");
            responseData.setCode(100);
            return responseData;
        }
        ResponseData<String> stringResponseData = activityEGServiceRpc.doEggFrenzy(probabilityVO);
        logger.info("stringResponseData={}", JSON.toJSONString(stringResponseData));
        // These four outcome codes are returned to the caller exactly as the RPC produced them.
        if(stringResponseData.getCode() == 107 || stringResponseData.getCode() == 108 || stringResponseData.getCode() == 100
                || stringResponseData.getCode() == 109){
            return stringResponseData;
        }
        // Otherwise the outcome code travels as a string in the data field and the payload travels
        // in the message. For "106" the message is JSON holding the prize fields read below.
        if("106".equals(stringResponseData.getData())){
            JSONObject parseObject = JSON.parseObject(stringResponseData.getMessage());
            String imageUrl = parseObject.getString("imageUrl");
            String prizeBackground = parseObject.getString("prizeBackground");
            String mktActivityPrizeRecordId = parseObject.getString("mktActivityPrizeRecordId");
            String awadType = parseObject.getString("awadType");
            // 返回对象封装
            SmashEggsVo smashEggsVo = new SmashEggsVo();
            // 将http或者https地址转换成七牛地址
            URL url = new URL(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), imageUrl));
            InputStream is = url.openConnection().getInputStream();
            // 根据输入流上传到七牛
            String newKey = QiNiuUtil.upload(is, UUID.randomUUID().toString().replace("-", "") + ".png");
            logger.info("七牛返回地址:{}", newKey);
            // The prize background is only copied when it is present. It is resolved through
            // judHttp and uploaded the same way, under its own random name.
            if(StringUtils.isNotBlank(prizeBackground)){
                // 奖品背景图
                URL urlnew = new URL(judHttp(prizeBackground));
                InputStream isNew = urlnew.openConnection().getInputStream();
                // 根据输入流上传到七牛
                String newKeynew = QiNiuUtil.upload(isNew, UUID.randomUUID().toString().replace("-", "") + ".png");
                smashEggsVo.setPrizeBackground(newKeynew);
            }
            smashEggsVo.setImageUrl(newKey);
            smashEggsVo.setMktActivityPrizeRecordId(mktActivityPrizeRecordId);
            // awadType falls back to "0" when the JSON lacks it.
            smashEggsVo.setAwadType(ObjectUtils.defaultIfNull(awadType, "0").toString());
            responseData.setData(smashEggsVo);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            // The code is parsed from the data string, so this branch always reports 106.
            responseData.setCode(Integer.valueOf(stringResponseData.getData()));
        }else {
            // For any other outcome the raw message becomes the data and the code is parsed from
            // the data string. Data that is null or not numeric makes Integer.valueOf throw
            // NumberFormatException.
            responseData.setData(stringResponseData.getMessage());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(Integer.valueOf(stringResponseData.getData()));
        }
        return responseData;
    }

    @Override
    public ResponseData<Map<String, Integer>> share(ProbabilityVO probabilityVO) throws ParseException {
        logger.info("share={}",JSON.toJSONString(probabilityVO));
        // The RPC result is returned unchanged, and a ParseException from addMemberNumber
        // propagates to the caller.
        return activityEGServiceRpc.addMemberNumber(probabilityVO);
    }

    @Override
    public ResponseData<Integer> openShare(ActivityGoldenStatisticsBo goldenStatisticsBo) {
        logger.info("openShare={}",JSON.toJSONString(goldenStatisticsBo));
        // Forwards the statistics object to goldenStatisticsData and returns its response as is.
        return activityGoldenStatisticsServiceRpc.goldenStatisticsData(goldenStatisticsBo);
    }
}
