// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import java.util.List;
import lombok.Data;

@Data
public class MktGiftBagVO {

    private List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList;
}
