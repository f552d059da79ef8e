/*
 * Lombok data holder for recharge record queries, with ids, amount, card fields and paging.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class MbrRechargeRecordBo {
    private Long mbrRechargeStoreId;

    private Long sysBrandId;

    /**
     * A String, so callers must parse it to use it as a number.
     */
    private String rechargeMoney;

    private String petCard;

    private Long smallAccountStoreId;

    private Integer petCardSourceType;

    private Integer pageNum;

    private Integer num;
}
