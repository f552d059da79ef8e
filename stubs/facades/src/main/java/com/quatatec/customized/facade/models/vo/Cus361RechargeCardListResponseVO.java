// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class Cus361RechargeCardListResponseVO {
    private List<Cus361RechargeCardVO> cus361RechargeCardVOList;
}
