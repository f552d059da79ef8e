/*
 * Finds which aggregated-payment configuration a brand uses for a business channel and payment
 * platform, and returns the platform-specific merchant or provider record from it. Callers first
 * get a FusionPayBusinessRelationVo from getBrandBusinessFusionPayByBrandId, which returns null
 * when the lookup fails or nothing matches. They then pass it to one of the typed getters. Each
 * typed getter goes through getFusionPayRecordWrapperVo with checking on, names the expected
 * payment type and channel, and reads one record from the wrapper. The two-argument overload skips
 * the type and channel match.
 */
package com.quatatec.appletserviceimpl.impl.alipay;

import com.quatatec.appletserviceimpl.constant.Constant;
import com.quatatec.centercontrolservice.models.enums.FusionPayChannelEnum;
import com.quatatec.centercontrolservice.models.enums.FusionPayTypeEnum;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordAlipayMerchantPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordAlipayProvidersPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordWxPayMerchantPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordWxPayUnionPo;
import com.quatatec.centercontrolservice.models.po.SysFusionPayBusinessPlatformHistoryPo;
import com.quatatec.centercontrolservice.models.vo.BrandBusinessFusionPayMethodVo;
import com.quatatec.centercontrolservice.models.vo.FusionPayBusinessRelationVo;
import com.quatatec.centercontrolservice.models.vo.FusionPayRecordWrapperVo;
import com.quatatec.centercontrolservice.models.vo.SysCompanyFusionPayConfigVo;
import com.quatatec.centercontrolservice.rpc.BrandBusinessFusionPayRpcService;
import com.quatatec.centercontrolservice.rpc.SysCompanyFusionPayRecordServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FusionPayService {

    private static final Logger log = LoggerFactory.getLogger(FusionPayService.class);

    @Autowired
    private BrandBusinessFusionPayRpcService brandBusinessFusionPayRpcService;

    @Autowired
    private SysCompanyFusionPayRecordServiceRpc sysCompanyFusionPayRecordServiceRpc;

    /**
     * 获取聚合支付品牌渠道配置信息
     *
     * @param sysBrandId          品牌ID
     * @param businessChannelCode 业务渠道code
     * @return FusionPayBusinessRelationVo
     */
    public FusionPayBusinessRelationVo getBrandBusinessFusionPayByBrandId(Long sysBrandId, String businessChannelCode, String platformCode) {
        // A non-success code is logged and returns null instead of throwing, unlike
        // getFusionPayRecordWrapperVo, which throws on failure.
        ResponseData<List<BrandBusinessFusionPayMethodVo>> brandBusinessFusionPayMethodVos = brandBusinessFusionPayRpcService.getBrandBusinessFusionPayByBrandId(sysBrandId, businessChannelCode);
        if (SysResponseEnum.SUCCESS.getCode() != brandBusinessFusionPayMethodVos.getCode()) {
            log.warn("业务渠道:{}获取平台:{}支付配置失败:{}", businessChannelCode, platformCode, brandBusinessFusionPayMethodVos.getMessage());
            return null;
        }
        // Takes the first method whose business method code equals platformCode, ignoring case. If
        // none matches, an empty built object is used whose relation is null, so the check below
        // returns null.
        BrandBusinessFusionPayMethodVo brandBusinessFusionPayMethodVo = brandBusinessFusionPayMethodVos.getData().stream().filter(e -> e.getBusinessMethodCode().equalsIgnoreCase(platformCode)).findFirst().orElse(BrandBusinessFusionPayMethodVo.builder().build());
        log.info("BrandBusinessFusionPayMethodVo:{}", JacksonUtil.bean2Json(brandBusinessFusionPayMethodVo));
        FusionPayBusinessRelationVo fusionPayBusinessRelationVo = brandBusinessFusionPayMethodVo.getFusionPayBusinessRelationVo();
        if (fusionPayBusinessRelationVo == null) {
            log.warn("业务渠道:{}获取平台:{}支付配置失败:{}", businessChannelCode, platformCode, "没有配置该渠道支付配置");
            return null;
        }
        return fusionPayBusinessRelationVo;
    }

    /**
     * 支付宝商户
     */
    public SysCompanyFusionPayRecordAlipayMerchantPo getAlipayMerchantPo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode) {
        // Checking is on, so the configured method must be ALIPAY and the channel MERCHANTS, or an
        // exception names the missing pair. The wrapper's Alipay merchant record is then returned.
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, platformCode, Boolean.TRUE, FusionPayTypeEnum.ALIPAY, FusionPayChannelEnum.MERCHANTS);
        SysCompanyFusionPayRecordAlipayMerchantPo sysCompanyFusionPayRecordAlipayMerchantPo = fusionPayRecordWrapperVo.getSysCompanyFusionPayRecordAlipayMerchantPo();
        return sysCompanyFusionPayRecordAlipayMerchantPo;
    }

    /**
     * 支付宝服务商
     */
    public SysCompanyFusionPayRecordAlipayProvidersPo getAlipayProvidersPo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode) {
        // Same as the merchant getter, but the configured channel must be PROVIDERS and the Alipay
        // providers record is returned.
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, platformCode, Boolean.TRUE, FusionPayTypeEnum.ALIPAY, FusionPayChannelEnum.PROVIDERS);
        SysCompanyFusionPayRecordAlipayProvidersPo sysCompanyFusionPayRecordAlipayProvidersPo = fusionPayRecordWrapperVo.getSysCompanyFusionPayRecordAlipayProvidersPo();
        return sysCompanyFusionPayRecordAlipayProvidersPo;
    }

    /**
     * 微信银联
     */
    public SysCompanyFusionPayRecordWxPayUnionPo getWxPayUnionPo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode) {
        // Here the configured method must be WXPAY and the channel UNIONPAY, and the WeChat union
        // record is returned.
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, platformCode, Boolean.TRUE, FusionPayTypeEnum.WXPAY, FusionPayChannelEnum.UNIONPAY);
        SysCompanyFusionPayRecordWxPayUnionPo sysCompanyFusionPayRecordWxPayUnionPo = fusionPayRecordWrapperVo.getSysCompanyFusionPayRecordWxPayUnionPo();
        return sysCompanyFusionPayRecordWxPayUnionPo;
    }

    /**
     * 微信商户
     */
    public SysCompanyFusionPayRecordWxPayMerchantPo getWxPayMerchantPo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode) {
        // Here the configured method must be WXPAY and the channel MERCHANTS, and the WeChat
        // merchant record is returned.
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, platformCode, Boolean.TRUE, FusionPayTypeEnum.WXPAY, FusionPayChannelEnum.MERCHANTS);
        SysCompanyFusionPayRecordWxPayMerchantPo sysCompanyFusionPayRecordWxPayMerchantPo = fusionPayRecordWrapperVo.getSysCompanyFusionPayRecordWxPayMerchantPo();
        return sysCompanyFusionPayRecordWxPayMerchantPo;
    }

    /**
     * Checks run in this order, and each failure throws RuntimeException. First, the lookup must
     * succeed and the history record must be synced to the gateway. Next, platformCode must be non-empty and equal,
     * ignoring case, to the configured payment method code. Only when check is true must the
     * configured method and channel also match payMethodCode and payChannelCode.
     */
    public FusionPayRecordWrapperVo getFusionPayRecordWrapperVo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode, Boolean check, FusionPayTypeEnum payMethodCode, FusionPayChannelEnum payChannelCode) {
        //获取支付配置信息
        Integer fusionPayBusinessPlatformHistoryId = fusionPayBusinessRelationVo.getFusionPayBusinessPlatformHistoryId();
        // The history id taken from the relation keys the RPC lookup of the whole payment record
        // wrapper.
        ResponseData<FusionPayRecordWrapperVo> fusionPayInfoResponse = sysCompanyFusionPayRecordServiceRpc.getFusionPayInfoByHistoryId(fusionPayBusinessPlatformHistoryId);
        // A non-success code and a success with no data both throw, carrying the RPC message.
        if (SysResponseEnum.SUCCESS.getCode() != fusionPayInfoResponse.getCode() || fusionPayInfoResponse.getData() == null) {
            throw new RuntimeException("获取支付配置信息失败:" + fusionPayInfoResponse.getMessage());
        }
        FusionPayRecordWrapperVo fusionPayRecordWrapperVo = fusionPayInfoResponse.getData();
        log.info("sysCompanyFusionPayRecordServiceRpc.getFusionPayInfoByHistoryId:{}", JacksonUtil.bean2Json(fusionPayRecordWrapperVo));
        //校验同步网关状态
        SysFusionPayBusinessPlatformHistoryPo fusionPayBusinessPlatformHistoryPo = fusionPayRecordWrapperVo.getFusionPayBusinessPlatformHistoryPo();
        // Compared with != against the success constant, so every other status throws.
        if (fusionPayBusinessPlatformHistoryPo.getSyncStatus() != Constant.FUSION_PAY_BUSINESS_PLATFORM_HISTORY_SYNC_STATUS_SUCCESS) {
            throw new RuntimeException("支付配置未同步网关,请联系工作人员!");
        }
        //校验支付方式
        SysCompanyFusionPayConfigVo sysCompanyFusionPayConfigVo = fusionPayRecordWrapperVo.getSysCompanyFusionPayConfigVo();
        String paymentChannelCode = sysCompanyFusionPayConfigVo.getPaymentChannelCode();
        String paymentMethodCode = sysCompanyFusionPayConfigVo.getPaymentMethodCode();
        // An empty platformCode always lands in the else branch and throws, even when check is
        // false. Because case is ignored, platformCode abc matches method code ABC.
        if (!StringUtils.isEmpty(platformCode) && platformCode.equalsIgnoreCase(paymentMethodCode)) {
            if (check) {
                // Either mismatch throws. The message uses the msg of the expected enums, not the
                // configured codes.
                if (!payMethodCode.getCode().equalsIgnoreCase(paymentMethodCode) || !payChannelCode.getCode().equalsIgnoreCase(paymentChannelCode)) {
                    String errorMsg = "当前品牌没有配置:" + payMethodCode.getMsg() + "=>" + payChannelCode.getMsg() + "信息!";
                    throw new RuntimeException(errorMsg);
                }
            }
            // The wrapper is returned whole, and the typed getters each read one record from it.
            return fusionPayRecordWrapperVo;
        } else {
            throw new RuntimeException("查询平台code和返回平台code不一致");
        }
    }

    /**
     * Checking is off, so the null enums are never read. Only the lookup, the sync status and the
     * platform code are enforced.
     */
    public FusionPayRecordWrapperVo getFusionPayRecordWrapperVo(FusionPayBusinessRelationVo fusionPayBusinessRelationVo, String platformCode) {
        return getFusionPayRecordWrapperVo(fusionPayBusinessRelationVo, platformCode, Boolean.FALSE, null, null);
    }
}
