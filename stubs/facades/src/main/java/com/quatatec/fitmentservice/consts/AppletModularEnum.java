// Stands in for the fitment service facade's applet module codes (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.consts;

public enum AppletModularEnum {
    STORES_NAVIGATION("STORES_NAVIGATION");

    private final String modularCode;

    AppletModularEnum(String modularCode) {
        this.modularCode = modularCode;
    }

    public String getModularCode() {
        return modularCode;
    }
}
