// Stands in for the facade of the WeChat service (wechatfacade), which can't be had.
package com.quatatec.wechatfacade.models.vo;

import lombok.Data;

@Data
public class WxSendMessageVO {
    private String msgType;
    private String publicAppid;
    private String touser;

    private String qiniuUrl;
}
