// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class MbrRechargeRuleVo {
    private List<Object> quickList;
    private List<Object> quickVoList;
    private List<Object> ruleList;
}
