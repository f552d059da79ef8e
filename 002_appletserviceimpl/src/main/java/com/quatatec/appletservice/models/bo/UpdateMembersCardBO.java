package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class UpdateMembersCardBO {
    private Long sysBrandId;

    private CreateMembersCardBO.MemberCardBean member_card;
}
