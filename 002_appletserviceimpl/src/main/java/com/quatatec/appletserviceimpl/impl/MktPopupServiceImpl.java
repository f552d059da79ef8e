/*
 * Builds the popup advertisement payload for an applet member and records popup scan events.
 * Listing first reads the brand's popup setting config, then the member's popup list from the
 * marketing center. If either call returns null or a non-success code, the method ends with a
 * FAILED response, and only when both succeed is the combined view set as data. Scan collection
 * does no checking; it hands the request to RocketMQ and returns the message id.
 */
package com.quatatec.appletserviceimpl.impl;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson2.JSON;
import com.quatatec.appletservice.interfaces.MktPopupService;
import com.quatatec.appletservice.models.vo.MktPopupAdvertisementInfoVO;
import com.quatatec.appletservice.models.vo.SysConfigsInfoVO;
import com.quatatec.centerstageservice.models.po.SysConfigsPo;
import com.quatatec.centerstageservice.rpc.SysConfigsServiceRpc;
import com.quatatec.mktcenterservice.models.vo.MktPopupAdvertisementRequestVO;
import com.quatatec.mktcenterservice.models.vo.MktPopupResponseVO;
import com.quatatec.mktcenterservice.rpc.MktPopupAdvertisementServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MktPopupServiceImpl implements MktPopupService {

    private static final Logger log = LoggerFactory.getLogger(MktPopupServiceImpl.class);

    @Autowired
    private SysConfigsServiceRpc sysConfigsServiceRpc;

    @Autowired
    private MktPopupAdvertisementServiceRpc mktPopupAdvertisementServiceRpc;

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    @Override
    public ResponseData<MktPopupAdvertisementInfoVO> getPopupAdvertisementList(Long sysBrandId, String memberCode, Integer channelType) {
        log.info("getPopupAdvertisementList#sysBrandId:{},memberCode:{},channelType:{}", sysBrandId, memberCode, channelType);

        // The success path never sets a code or message on this object, so a successful reply
        // carries whatever ResponseData holds by default, plus the data.
        ResponseData<MktPopupAdvertisementInfoVO> responseData = new ResponseData<>();

        // Reads config under the fixed key "POPUP_SETTING_KEY". A null response or any non-success
        // code stops here, before the popup list is fetched.
        ResponseData<SysConfigsPo> respData = sysConfigsServiceRpc.getConfigsByBrandAndKeyWithoutRedis(sysBrandId, "POPUP_SETTING_KEY");
        log.info("getPopupAdvertisementList#respData:{}", JSON.toJSONString(respData));
        if (null == respData || respData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("获取品牌弹窗广告配置失败");
            return responseData;
        }

        MktPopupAdvertisementInfoVO mktPopupAdvertisementInfoVO = new MktPopupAdvertisementInfoVO();
        SysConfigsPo sysConfigsPo = respData.getData();
        SysConfigsInfoVO sysConfigsInfoVO = new SysConfigsInfoVO();
        // A successful reply with null data still proceeds: the config view is attached with its
        // key and value left unset.
        if (null != sysConfigsPo) {
            sysConfigsInfoVO.setConfigKey(sysConfigsPo.getConfigKey());
            sysConfigsInfoVO.setConfigValue(sysConfigsPo.getConfigValue());
        }
        mktPopupAdvertisementInfoVO.setSysConfigsVO(sysConfigsInfoVO);

        // Reached only after the config lookup succeeded. The list is stored exactly as returned,
        // so a successful reply with a null list leaves a null list in the view.
        ResponseData<List<MktPopupResponseVO>> mktPopupRespData = mktPopupAdvertisementServiceRpc.selectPopupAdvertisement(sysBrandId, memberCode, channelType);
        log.info("getPopupAdvertisementList#mktPopupRespData:{}", JSON.toJSONString(mktPopupRespData));
        if (null == mktPopupRespData || mktPopupRespData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("获取会员弹窗广告列表失败");
            return responseData;
        }

        mktPopupAdvertisementInfoVO.setMktPopupInfoVOList(mktPopupRespData.getData());
        responseData.setData(mktPopupAdvertisementInfoVO);

        return responseData;
    }

    @Override
    public ResponseData<String> mktPopupScanDataCollect(MktPopupAdvertisementRequestVO mktPopupAdvertisementRequestVO) {
        log.info("mktPopupScanDataCollect#mktPopupAdvertisementRequestVO:{}", JSON.toJSONString(mktPopupAdvertisementRequestVO));
        ResponseData<String> responseData = new ResponseData<>();

        // The request object itself is the message body, published to topic mkt_popup_topic with
        // tag advertisement_collect_tag. Consumers of that topic and tag do the actual collection.
        SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("mkt_popup_topic").tag("advertisement_collect_tag").build(), mktPopupAdvertisementRequestVO);
        log.info("mktPopupScanDataCollect#sendResult:{}", JSON.toJSONString(sendResult));
        // The response carries only the message id from the send result; no code or message is set
        // here.
        responseData.setData(sendResult.getMsgId());

        return responseData;
    }

}
