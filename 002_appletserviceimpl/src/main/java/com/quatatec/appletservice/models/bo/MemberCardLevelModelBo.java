package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class MemberCardLevelModelBo {
    private String wxHeadPortraits;

    private String wxNick;
}
