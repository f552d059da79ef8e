// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.common;

/** What a member did in a content channel's source: took part, or exchanged. */
public enum ContentChannelSourceActionTypeEnum {

    PARTAKEN(1),
    EXCHANGE(2);

    private final Integer code;

    ContentChannelSourceActionTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
