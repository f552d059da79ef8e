/*
 * Serializable gift card row for paged listings, with accessors, equals and hashCode generated by
 * Lombok @Data. Unlike ResGiftCardVo it carries a sell price but no balance or transfer fields.
 */
package com.quatatec.appletserviceimpl.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class ResGiftCardPageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String  name;
    /**
     * 封面图
     */
    private String coverImg;
    /**
     * 面额
     */
    private BigDecimal denomination;
    /**
     * 售价
     */
    private BigDecimal sellPrice;
    /**
     * 有效期
     */
    private Date validDate;
    /**
     * 礼品卡no
     */
    private String giftCardNo;
    /**
     * 礼品卡定义id
     */
    private Long cardGiftDefinitionId;


}
