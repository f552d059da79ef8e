// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo;

import lombok.Data;

@Data
public class WeChatAppletSubscribeRequestVO {
    private String activeButtonName;
    private Long brandId;
    private String firstPageName;
    private String functionPageName;
}
