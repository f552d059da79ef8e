// Stands in for the facade of the message base service (messagebase), which can't be had.
package com.quatatec.messagebase.model.po;

import lombok.Data;

@Data
public class MsgShortchainPO {
    private String appId;
    private String appUrl;
    private String shortchainUrl;
    private Long sysTraceId;
    private Boolean valid;
}
