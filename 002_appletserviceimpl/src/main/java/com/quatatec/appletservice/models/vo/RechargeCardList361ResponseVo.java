/*
 * Wraps a list of RechargeCard361ResponseVo entries as one response.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class RechargeCardList361ResponseVo {
    private List<RechargeCard361ResponseVo> rechargeCardResponse361VoList;
}
