// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class MemberTaskPrizeStoreResVO {

    private Integer storeScopeType;
    private List<Long> storeIdList;
}
