// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.yiwen;

import java.util.Date;

import lombok.Data;

@Data
public class YwRechargeRecordVo {
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long sysStoreId;
    private Long cardType;
    private String name;
    private String erpId;
    private String cardNo;
    private String phone;
    private String petcard;
    private Double rechargeMoney;
    private Double giveMoney;
    private Long state;
    private String wxPayVoucherNo;
    private Date paymentDate;
    private String staffCode;
}
