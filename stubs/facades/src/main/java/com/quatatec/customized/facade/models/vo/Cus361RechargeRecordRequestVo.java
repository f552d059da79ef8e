// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class Cus361RechargeRecordRequestVo {
    private Long brandId;
    private String cardNo;
    private String petCard;
    private Integer num;
    private Integer pageNum;
}
