/*
 * Request whose constraints reject a blank order number or a missing order type when Bean
 * Validation runs.
 */
package com.quatatec.appletservice.models.vo;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class IntegralOrderSendMqRequestVo {
    @NotBlank
    private String orderNo;

    /**
     * OrderMqTypeEnum: 1 实物订单, 2 券订单
     */
    @NotNull
    private Integer orderType;
}
