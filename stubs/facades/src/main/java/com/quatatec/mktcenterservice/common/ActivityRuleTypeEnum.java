// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.common;

/** How an activity's rule is shown: as an image (its rule field then holds the image path). */
public enum ActivityRuleTypeEnum {

    IMG_SHOW(2);

    private final Integer type;

    ActivityRuleTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
