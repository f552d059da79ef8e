// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo;

import lombok.Data;

@Data
public class SysSmsConfigVO {
    private String channelAccount;
    private String channelName;
    private String channelPassword;
    private String channelService;
    private String msgContent;
    private String phone;
    private Long sysBrandId;
}
