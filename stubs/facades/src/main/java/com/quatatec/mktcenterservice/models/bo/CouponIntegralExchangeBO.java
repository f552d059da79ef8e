// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.bo;

import com.github.pagehelper.PageInfo;
import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import lombok.Data;

@Data
public class CouponIntegralExchangeBO {

    private PageInfo<MktCouponIntegralExchangeVO> pageInfo;
}
