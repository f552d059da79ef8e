// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import java.util.Date;
import lombok.Data;

@Data
public class MemberElectCardRequestVo {
    private String cardId;
    private String code;
    private String electCardAddress;
    private Date electCardBirthday;
    private String electCardEmail;
    private String electCardMobile;
    private String electCardName;
    private Integer electCardSex;
    private String wxOpenId;
    private String wxUnionId;
}
