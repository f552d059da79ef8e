// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.po;

import lombok.Data;

@Data
public class MktCouponIntegralExchangePO {

    private Long exchangeId;
}
