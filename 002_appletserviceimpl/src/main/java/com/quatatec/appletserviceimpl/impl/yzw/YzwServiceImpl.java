/*
 * Sends a member's recharge card and recharge record queries to a connector service after filling
 * in the member's card number. Both methods get memberCode from Redis using the quatatecSessionId
 * header. They return code -100 when memberCode is blank or the request has no brand id. Otherwise
 * they ask the member card program service for the member's card info. When that lookup returns
 * data, its card number is written onto the request object, and for records the pet card value is
 * written too. Without data, the request goes to the connector carrying whatever cardNo it already
 * had.
 */
package com.quatatec.appletserviceimpl.impl.yzw;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.yzw.YzwService;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoResponseVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoResponseVo;
import com.quatatec.connectorservice.interfaces.rpc.YzwConnectorServiceFeign;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YzwServiceImpl implements YzwService {

    @Autowired
    private YzwConnectorServiceFeign yzwConnectorServiceFeign;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;


    @Override
    public ResponseData<List<RechargeCardInfoResponseVo>> getRechargeCards(RechargeCardInfoRequestVo requestVo, HttpServletRequest request) {
        ResponseData<List<RechargeCardInfoResponseVo>> responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        //从session中取出memberCode
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = requestVo.getBrandId();
        // The brand id is only checked for presence here; it stays on requestVo and reaches the
        // connector unchanged.
        if (brandId == null) {
            responseData.setMessage("品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        // The card lookup uses memberCode alone, not the brand id.
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // A null response or null data leaves requestVo as the caller sent it.
        if (modelResponseData != null && modelResponseData.getData() != null) {
            requestVo.setCardNo(modelResponseData.getData().getCardNo());
        }
        return yzwConnectorServiceFeign.getRechargeCards(requestVo);
    }

    @Override
    public ResponseData<List<RechargeRecordInfoResponseVo>> getRechargeRecordsInfo(RechargeRecordInfoRequestVo requestVO, HttpServletRequest request) {
        ResponseData<List<RechargeRecordInfoResponseVo>> responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        //从session中取出memberCode
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = requestVO.getBrandId();
        if (brandId == null) {
            responseData.setMessage("品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // Records also copy the pet card value, which the card-list query does not set.
        if (modelResponseData != null && modelResponseData.getData() != null) {
            requestVO.setCardNo(modelResponseData.getData().getCardNo());
            requestVO.setPetCard(modelResponseData.getData().getPetCard());
        }
        return yzwConnectorServiceFeign.getRechargeRecordsInfo(requestVO);
    }
}
