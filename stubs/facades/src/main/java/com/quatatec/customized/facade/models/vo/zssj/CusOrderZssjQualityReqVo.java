// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.zssj;

import java.util.Date;

import lombok.Data;

@Data
public class CusOrderZssjQualityReqVo {
    private Long sysCompanyId;
    private Long sysBrandId;
    private String memberCardNo;
    private String orderNo;
    private Date placeOrderTime;
}
