/*
 * Wraps a list of pay level card business objects as one response body.
 */
package com.quatatec.appletservice.models.vo;

import com.quatatec.appletservice.models.bo.PayLevelCardBo;
import java.util.List;

import lombok.Data;

@Data
public class PayLevelCardShowVo {
    private List<PayLevelCardBo> payLevelCardBos;
}
