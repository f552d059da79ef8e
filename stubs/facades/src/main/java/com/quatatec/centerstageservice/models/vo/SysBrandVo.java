// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysBrandVo {
    private String brandLogo;
    private Long sysBrandId;
    private String phone;
    private String email;
}
