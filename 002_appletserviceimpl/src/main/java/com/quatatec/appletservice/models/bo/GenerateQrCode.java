package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class GenerateQrCode {
    private String action_name;

    private Long sysBrandId;
}
