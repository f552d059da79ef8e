// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo.vg;

import lombok.Data;

@Data
public class SubscribeMessageVO<T> {
    private T messageInfo;
    private String linkUrl;
}
