// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.common;

/** What triggers a content channel's event. */
public enum ContentChannelTriggerTypeEnum {

    ACTIVITY(1);

    private final Integer code;

    ContentChannelTriggerTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
