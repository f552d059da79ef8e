/*
 * Serializable gift card detail with Lombok-generated accessors, adding a balance, two transfer
 * flags and a transfer record id to the name, cover, denomination and validity fields.
 */
package com.quatatec.appletserviceimpl.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The transfer flags are Boolean objects, so an unset flag is null rather than false, and code
 * that unboxes them must handle null.
 */
@Data
public class ResGiftCardVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String name;
    /**
     * 礼品卡no
     */
    private String giftCardNo;
    /**
     * 封面图
     */
    private String coverImg;

    /**
     * 面额
     */
    private BigDecimal denomination;

    /**
     * 余额
     */
    private BigDecimal balance;

    /**
     * 有效期
     */
    private Date validDate;

    /**
     * 礼品卡定义id
     */
    private Long cardGiftDefinitionId;

    /**
     * 是否可转赠朋友
     */
    private Boolean transferFriend;

    /**
     * 是否可转赠储蓄卡
     */
    private Boolean transferStorageCard;

    /**
     * 转赠记录
     */
    private Long transferRecordId;

}
