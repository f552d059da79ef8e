/*
 * Pairs a Double balance with member recharge record rows from the centerstageservice package.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import java.util.List;

import lombok.Data;

@Data
public class RechargeReCordVo {
    private Double balance;

    private List<MbrRechargeRecordPo> mbrRechargeRecordPos;
}
