// Stands in for the facade of the Baison base service (baisonBase), which can't be had.
package com.quatatec.baisonBase.facade.models.yw;

import lombok.Data;

@Data
public class YwRechargeCardInfoResponseVo {
    private String styleUrl;
}
