// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.vo;

import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordAlipayMerchantPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordAlipayProvidersPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordWxPayMerchantPo;
import com.quatatec.centercontrolservice.models.po.SysCompanyFusionPayRecordWxPayUnionPo;
import com.quatatec.centercontrolservice.models.po.SysFusionPayBusinessPlatformHistoryPo;
import lombok.Data;

@Data
public class FusionPayRecordWrapperVo {
    private SysFusionPayBusinessPlatformHistoryPo fusionPayBusinessPlatformHistoryPo;
    private SysCompanyFusionPayConfigVo sysCompanyFusionPayConfigVo;
    private SysCompanyFusionPayRecordAlipayMerchantPo sysCompanyFusionPayRecordAlipayMerchantPo;
    private SysCompanyFusionPayRecordAlipayProvidersPo sysCompanyFusionPayRecordAlipayProvidersPo;
    private SysCompanyFusionPayRecordWxPayMerchantPo sysCompanyFusionPayRecordWxPayMerchantPo;
    private SysCompanyFusionPayRecordWxPayUnionPo sysCompanyFusionPayRecordWxPayUnionPo;
}
