package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class AlipayRecharge {
    private String APP_ID;

    private String APP_PRIVATE_KEY;

    private String CHARSET;

    private String ALIPAY_PUBLIC_KEY;

    private String ALIPAY_PUBLIC_KEY1;
}
