// Stands in for the facade of the message base service (messagebase), which can't be had.
package com.quatatec.messagebase.model.po;

import lombok.Data;

@Data
public class MsgWxMiniProTempPO {
    private String templateType;
    private String wxTempId;
}
