// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.mktcenterservice.models.po.MktCouponIntegralExchangePOWithBLOBs;
import java.util.List;
import lombok.Data;

@Data
public class CouponIntegralExchangeVO {

    private String exchangeClubName;
    private String exchangeClubId;
    private List<MbrLevelModel> mbrLevelModelList;
    private MktCouponIntegralExchangePOWithBLOBs mktCouponIntegralExchangePOWithBLOBs;
    private MktGiftBagVO giftBagVO;
    private CouponDefinitionPO couponDefinitionPO;
}
