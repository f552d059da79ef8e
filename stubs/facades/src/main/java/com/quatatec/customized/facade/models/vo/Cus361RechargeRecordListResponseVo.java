// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class Cus361RechargeRecordListResponseVo {
    private String petCard;
    private BigDecimal balance;
    private Integer count;
    private Integer countPage;
    private Integer num;
    private Integer pageNum;
    private List<Cus361RechargeRecordResponseVo> cus361RechargeRecordResponseVoList;
}
