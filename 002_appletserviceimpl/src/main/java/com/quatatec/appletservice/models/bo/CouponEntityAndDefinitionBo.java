/*
 * Lombok data holder joining a coupon entity's id and code with its definition's name, amounts,
 * validity window and type. It also holds a nested subscribe-message response.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class CouponEntityAndDefinitionBo {
    private VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo;

    private String oldMemberCode;

    private Boolean currentTimeAvailable;

    private Long couponEntityId;

    private String couponCode;

    private Long sysBrandId;

    private Boolean transfer;

    private Date validDateStart;

    private Date validDateEnd;

    private String couponName;

    private BigDecimal money;

    private BigDecimal discount;

    /**
     * Byte here, while MktConvertCouponRecordBo holds preferentialType, money and discount as
     * Strings.
     */
    private Byte preferentialType;

    private BigDecimal minConsume;
}
