/*
 * Backs three applet calls for storage counts and points exchange. getStorageNum checks the
 * request, asks the connector through outOfConnectServiceFeign for the remaining quantities behind
 * an offline card, and wraps the returned list. getIntegralExchange and integralExchange convert
 * applet VOs to and from the member module's BOs and delegate to memberIntegralExchangeApiService.
 * The first reads a member's exchange information, and the second submits a list of exchange
 * entries. Empty required inputs produce a FAILED response carrying a message.
 */
package com.quatatec.appletserviceimpl.impl.huaiRen;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.quatatec.appletservice.interfaces.huaiRen.HuaiRenGetNumService;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeListVO;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeShowVO;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeVO;
import com.quatatec.appletservice.models.vo.HuaiRenRequestVO;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStorageNumRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetStorageNumResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.members.facade.models.bo.MemberIntegralExchangeListResBO;
import com.quatatec.members.facade.models.bo.MemberIntegralExchangeReqBO;
import com.quatatec.members.facade.models.bo.MemberIntegralExchangeResBO;
import com.quatatec.members.facade.service.api.MemberIntegralExchangeApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HuaiRenGetNumServiceImpl implements HuaiRenGetNumService {
    /**
     * Used by getIntegralExchange and integralExchange.
     */
    private static final Logger log = LoggerFactory.getLogger(HuaiRenGetNumServiceImpl.class);

    /**
     * Connector client used only by getStorageNum.
     */
    @Autowired
    OutOfConnectServiceFeign outOfConnectServiceFeign;
    /**
     * Member-module service behind both points-exchange methods.
     */
    @Autowired
    MemberIntegralExchangeApiService memberIntegralExchangeApiService;
    /**
     * Same category as log, so both write to the same output; only getStorageNum uses this one.
     */
    private static final Logger logger = LoggerFactory.getLogger(HuaiRenGetNumServiceImpl.class);

    /**
     * Checks run in order (request, then brand id, then offline card number), and the first
     * failure returns FAILED with its own message. The connector is called only when both fields
     * are present, and a whitespace-only card number counts as missing.
     */
    @Override
    public ResponseData<Integer> getStorageNum(HuaiRenRequestVO huaiRenRequestVO) {
        ResponseData responseData = new ResponseData();
        if (null == huaiRenRequestVO) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("参数不能为空");
            return responseData;
        }
        if (null == huaiRenRequestVO.getBrandId()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("品牌ID不能为空");
            return responseData;
        }
        if (StringUtils.isBlank(huaiRenRequestVO.getOfflineCardNo())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("线下卡号不能为空");
            return responseData;
        }

        // Only brand id and offline card number are copied into the connector request.
        HuaiRenGetStorageNumRequestVO huaiRenGetStorageNumRequestVO = new HuaiRenGetStorageNumRequestVO();
        huaiRenGetStorageNumRequestVO.setBrandId(huaiRenRequestVO.getBrandId());
        huaiRenGetStorageNumRequestVO.setOfflineCardNo(huaiRenRequestVO.getOfflineCardNo());
        logger.info("HuaiRenGetNumServiceImpl getStorageNum 调连接器器查询剩余数量");
        Result<List<HuaiRenGetStorageNumResponseVO>> huaiRenGetStorageNumResponseVO = outOfConnectServiceFeign.getStorageNum(huaiRenGetStorageNumRequestVO);
        logger.info("HuaiRenGetNumServiceImpl getStorageNum 查询结果为 ： param:{}",
                JSON.toJSONString(huaiRenGetStorageNumResponseVO));
        List<HuaiRenGetStorageNumResponseVO> list = new ArrayList<>();
        // The connector signals success with code 0; a null result or any other code is reported
        // as no data found, and the connector's own message is dropped.
        if (null != huaiRenGetStorageNumResponseVO && huaiRenGetStorageNumResponseVO.getCode() == 0) {
            // The returned list may be null or empty; it is passed on as it is and the response
            // still reports SUCCESS.
            list = huaiRenGetStorageNumResponseVO.getTData();
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调连接器未查询到数据");
            return responseData;
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        // On success the message is the connector's message, not the standard success text.
        responseData.setMessage(huaiRenGetStorageNumResponseVO.getMessage());
        responseData.setData(list);
        return responseData;
    }

    @Override
    public ResponseData<HuaiRenIntegralExchangeShowVO> getIntegralExchange(String memberCode, String sysCompanyId, String sysBrandId) {
        // Only company and brand ids are logged; the member code is left out.
        log.info("HuaiRenGetNumServiceImpl getIntegralExchange method! sysCompanyI:{},brandId:{}", sysCompanyId, sysBrandId);
        ResponseData<HuaiRenIntegralExchangeShowVO> responseData = new ResponseData<>();
        // All three arguments must be non-empty; isEmpty accepts whitespace-only strings, unlike
        // the isBlank check in getStorageNum.
        if (StringUtils.isEmpty(memberCode) || StringUtils.isEmpty(sysCompanyId) || StringUtils.isEmpty(sysBrandId)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        // Company and brand ids arrive as strings and are parsed here; a non-numeric value makes
        // parseLong throw NumberFormatException out of this method.
        Long sourceCompanyId = Long.parseLong(sysCompanyId);
        Long sourceBrandId = Long.parseLong(sysBrandId);

        MemberIntegralExchangeResBO integralExchange = memberIntegralExchangeApiService.getIntegralExchange(memberCode, sourceCompanyId, sourceBrandId);
        // When the member service returns null, the response goes back with neither data nor a
        // code set. Otherwise BeanUtils copies the properties whose names and types match into the
        // show VO.
        if (integralExchange != null) {
            HuaiRenIntegralExchangeShowVO huaiRenIntegralExchangeShowVO = new HuaiRenIntegralExchangeShowVO();
            BeanUtils.copyProperties(integralExchange, huaiRenIntegralExchangeShowVO);
            responseData.setData(huaiRenIntegralExchangeShowVO);
        }

        return responseData;
    }

    @Override
    public ResponseData integralExchange(HuaiRenIntegralExchangeVO huaiRenIntegralExchangeVO) {
        log.info("HuaiRenGetNumServiceImpl integralExchange method!");
        ResponseData responseData = new ResponseData();
        // Only the member code is checked; company and brand ids are forwarded even when null.
        if (StringUtils.isEmpty(huaiRenIntegralExchangeVO.getMemberCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }

        MemberIntegralExchangeReqBO memberIntegralExchangeReqBO = new MemberIntegralExchangeReqBO();
        memberIntegralExchangeReqBO.setSysCompanyId(huaiRenIntegralExchangeVO.getSysCompanyId());
        memberIntegralExchangeReqBO.setBrandId(huaiRenIntegralExchangeVO.getBrandId());
        memberIntegralExchangeReqBO.setMemberCode(huaiRenIntegralExchangeVO.getMemberCode());
        List<MemberIntegralExchangeListResBO> list = new ArrayList<>();
        // A null or empty exchange list still sends the request, carrying an empty list rather
        // than null.
        if (CollectionUtils.isNotEmpty(huaiRenIntegralExchangeVO.getExchangeListVoList())) {
            for (HuaiRenIntegralExchangeListVO huaiRenIntegralExchangeListVO : huaiRenIntegralExchangeVO.getExchangeListVoList()) {
                // Each entry keeps only its balance, source brand id and source brand name.
                MemberIntegralExchangeListResBO memberIntegralExchangeListResBO = MemberIntegralExchangeListResBO.builder()
                        .balance(huaiRenIntegralExchangeListVO.getBalance())
                        .sourceBrandId(huaiRenIntegralExchangeListVO.getSourceBrandId())
                        .sourceBrandName(huaiRenIntegralExchangeListVO.getSourceBrandName())
                        .build();
                list.add(memberIntegralExchangeListResBO);
            }
        }
        memberIntegralExchangeReqBO.setExchangeListVoList(list);
        // The member service's response replaces the local one, so its code, message and data are
        // what the caller sees.
        responseData = memberIntegralExchangeApiService.integralExchange(memberIntegralExchangeReqBO);
        return responseData;
    }


}
