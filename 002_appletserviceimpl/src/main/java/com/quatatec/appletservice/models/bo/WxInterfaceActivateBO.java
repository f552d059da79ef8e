package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class WxInterfaceActivateBO {
    private Long sysBrandId;
}
