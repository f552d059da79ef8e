// Stands in for the message service facade's subscribe scenes (messagefacade), which can't be had.
package com.quatatec.messagefacade.enums.vg;

// A subscribe scene: the page, function page and button names that the mini-program sends for it.
public enum WechatSUbscribeMenuEnum {
    FIELD_1("FIELD_1", "FIELD_1", "FIELD_1"),
    FIELD_2("FIELD_2", "FIELD_2", "FIELD_2"),
    FIELD_3("FIELD_3", "FIELD_3", "FIELD_3"),
    FIELD_4("FIELD_4", "FIELD_4", "FIELD_4"),
    FIELD_5("FIELD_5", "FIELD_5", "FIELD_5"),
    FIELD_6("FIELD_6", "FIELD_6", "FIELD_6"),
    FIELD_7("FIELD_7", "FIELD_7", "FIELD_7"),
    FIELD_9("FIELD_9", "FIELD_9", "FIELD_9"),
    FIELD_10("FIELD_10", "FIELD_10", "FIELD_10"),
    FIELD_11("FIELD_11", "FIELD_11", "FIELD_11"),
    FIELD_12("FIELD_12", "FIELD_12", "FIELD_12"),
    FIELD_13("FIELD_13", "FIELD_13", "FIELD_13"),
    FIELD_14("FIELD_14", "FIELD_14", "FIELD_14"),
    FIELD_16("FIELD_16", "FIELD_16", "FIELD_16"),
    FIELD_17("FIELD_17", "FIELD_17", "FIELD_17"),
    FIELD_18("FIELD_18", "FIELD_18", "FIELD_18"),
    FIELD_20("FIELD_20", "FIELD_20", "FIELD_20"),
    FIELD_21("FIELD_21", "FIELD_21", "FIELD_21"),
    FIELD_23("FIELD_23", "FIELD_23", "FIELD_23"),
    FIELD_24("FIELD_24", "FIELD_24", "FIELD_24"),
    FIELD_25("FIELD_25", "FIELD_25", "FIELD_25");

    private final String firstPageName;
    private final String functionPageName;
    private final String activeButtonName;

    WechatSUbscribeMenuEnum(String firstPageName, String functionPageName, String activeButtonName) {
        this.firstPageName = firstPageName;
        this.functionPageName = functionPageName;
        this.activeButtonName = activeButtonName;
    }

    public String getFirstPageName() {
        return firstPageName;
    }

    public String getFunctionPageName() {
        return functionPageName;
    }

    public String getActiveButtonName() {
        return activeButtonName;
    }
}
