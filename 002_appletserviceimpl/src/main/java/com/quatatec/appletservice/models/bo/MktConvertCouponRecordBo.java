package com.quatatec.appletservice.models.bo;

import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import java.util.Date;

import lombok.Data;

@Data
public class MktConvertCouponRecordBo {
    private String preferentialType;

    private String money;

    private String discount;

    private MktGiftBagVO mktGiftBagVO;

    private CouponDefinitionPO couponDefinitionPo;

    private Date convertTime;
}
