/*
 * A page of RechargeRecord361ResponseVo entries with the balance and petCard, plus the paging
 * counters count, countPage, num and pageNum.
 */
package com.quatatec.appletservice.models.vo;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class RechargeRecordList361ResponseVo {
    private List<RechargeRecord361ResponseVo> rechargeRecord361ResponseVoList;

    private BigDecimal balance;

    private Integer count;

    private Integer countPage;

    private Integer num;

    private Integer pageNum;

    private String petCard;
}
