// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class MbrLevelModel {
    private Integer discountMethod;
    private Integer effectiveYear;
    private String keepLevelTime;
    private Integer levelChangeType;
    private String levelName;
    private String levelRemark;
    private String levelType;
    private Integer levelValue;
    private Long mbrLevelId;
    private String offlineLevelCode;
    private Integer payBuyLimitEnable;
    private String payBuyLimitLevel;
    private Integer payFlag;
    private BigDecimal payMoney;
    private String upGradeCondition;
    private Integer upMonthNum;
    private String ratioIntegral;
    private String ratioMoney;
}
