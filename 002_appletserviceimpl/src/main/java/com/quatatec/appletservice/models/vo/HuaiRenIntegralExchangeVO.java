/*
 * Groups a member code, company and brand ids with per-source-brand HuaiRenIntegralExchangeListVO
 * entries.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class HuaiRenIntegralExchangeVO {
    private String memberCode;

    private Long sysCompanyId;

    private Long brandId;

    private List<HuaiRenIntegralExchangeListVO> exchangeListVoList;
}
