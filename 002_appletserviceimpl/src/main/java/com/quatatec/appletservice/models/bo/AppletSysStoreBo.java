package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletSysStoreBo {
    private String distance;

    private String isExclusive;
}
