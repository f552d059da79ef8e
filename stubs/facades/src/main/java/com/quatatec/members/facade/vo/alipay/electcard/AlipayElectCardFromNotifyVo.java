// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo.alipay.electcard;

import lombok.Data;

/** The parameters of Alipay's notice that a member filled in the card's opening form, under Alipay's names. */
@Data
public class AlipayElectCardFromNotifyVo {
    private String app_id;
    private String template_id;
    private String request_id;
    private String auth_code;
}
