// Stands in for the customized service's facade (com.quatatec.customized.facade): a model it carries.
package com.quatatec.customized.facade.models.vo.teddy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusTeddyGoodsVo {
    private Long companyId;
    private Long brandId;
    private String erpId;
    private String memberCode;
    private String memberName;
    private String phone;
    private String storeCode;
    private String storeName;
    private String code;
    private String verifyCode;
}
