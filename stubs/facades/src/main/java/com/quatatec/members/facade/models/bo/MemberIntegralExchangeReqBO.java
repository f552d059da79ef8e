// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models.bo;

import java.util.List;
import lombok.Data;

@Data
public class MemberIntegralExchangeReqBO {
    private List<MemberIntegralExchangeListResBO> exchangeListVoList;
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
}
