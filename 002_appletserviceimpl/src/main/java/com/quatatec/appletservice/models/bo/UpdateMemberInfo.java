package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class UpdateMemberInfo {
    private Long sysBrandId;
}
