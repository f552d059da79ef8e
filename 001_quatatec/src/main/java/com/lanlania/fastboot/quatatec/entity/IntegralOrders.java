/*
 * Lombok entity of one order row; confirm and place fill the goods, pricing, number and time
 * fields before insertSelective, and the status updates write back only id, orderStatus and
 * gmtModified.
 */
package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

import java.math.BigDecimal;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * An integral order. orderType is "1" for integral goods and "0" for exchanged goods; isDeliverCheck is "1"
 * when shipping waits for an audit.
 */
@Data
public class IntegralOrders {

    @Id
    @GeneratedValue(generator = "JDBC")
    private Integer id;

    /**
     * place sets it to JFSC, the epoch milliseconds and four random digits.
     */
    private String orderNo;

    /**
     * 0 awaits payment and 1 shipping when placed; IntegralOrdersStatusEnum adds 2 for shipped and
     * 3 for signed.
     */
    private Integer orderStatus;

    private Integer merchantId;

    private Long sysCompanyId;

    private String memberCode;

    private String memberCardNo;

    private String memberName;

    private String memberPhone;

    private Integer memberGender;

    private String levelName;

    private Integer goodId;

    private String goodNo;

    private String goodSkuNo;

    private String goodSkuSpecNames;

    private Integer saleQuantity;

    private Integer goodsType;

    private String priceType;

    private String orderType;

    private String shippingName;

    private String shippingMobile;

    private String shippingProvince;

    private String shippingCity;

    private String shippingDistrict;

    private String shippingAddress;

    private String userComments;

    private String orderRemark;

    private String openId;

    private String templateId;

    private String exchangeStatus;

    private String exchangeCount;

    private String selfPickTimeStr;

    private String isDeliverCheck;

    private String deliverAuditorMark;

    private String distributorName;

    private Integer storeId;

    private String storeCode;

    private String storeName;

    private Date gmtCreate;

    private Date gmtModified;

    private Date orderTime;

    private String goodsName;

    private String coverImg;

    /**
     * Integral charged for the whole quantity; set only for price types other than "2".
     */
    private Long saleIntegral;

    /**
     * Cash charged for the whole quantity; place leaves it unset for price type "1".
     */
    private BigDecimal salePrice;

    /** The order pages read the SKU's spec names under this name. */
    public String getGoodsSkuSpecNames() {
        // Lombok's getGoodSkuSpecNames reads the same field, so both names agree.
        return goodSkuSpecNames;
    }
}
