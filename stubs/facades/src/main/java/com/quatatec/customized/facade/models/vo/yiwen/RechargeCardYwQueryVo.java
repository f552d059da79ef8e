// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.yiwen;

import lombok.Data;

@Data
public class RechargeCardYwQueryVo {
    private Long sysBrandId;
    private String phone;
    private String cardNo;
    private Integer pageNum;
    private Integer pageSize;
}
