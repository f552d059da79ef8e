// Stands in for the facade of the unified registration service (unifiedreg), which can't be had.
package com.quatatec.unifiedreg.model.vo;

import lombok.Data;

@Data
public class UnifiedRegisterMemberVo {
    private String memberCode;
}
