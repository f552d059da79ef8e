// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.goldLion.biz;

import lombok.Data;

@Data
public class TakeEquityReqVo {
    private String memberCode;
    private Long cusGoldlionMemberActivityId;
}
