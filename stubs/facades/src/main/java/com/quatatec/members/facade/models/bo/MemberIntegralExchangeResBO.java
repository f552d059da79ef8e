// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models.bo;

import java.util.List;
import lombok.Data;

@Data
public class MemberIntegralExchangeResBO {
    private List<MemberIntegralExchangeListResBO> exchangeListVoList;
}
