// Stands in for the message service facade's subscribe scenes (messagefacade), which can't be had.
package com.quatatec.messagefacade.enums;

// A subscribe scene: the page, function page and button names that the mini-program sends for it.
public enum WeChatSubscribeMenuEnum {
    FIELD_1("FIELD_1", "FIELD_1", "FIELD_1"),
    FIELD_2("FIELD_2", "FIELD_2", "FIELD_2"),
    FIELD_3("FIELD_3", "FIELD_3", "FIELD_3"),
    FIELD_4("FIELD_4", "FIELD_4", "FIELD_4"),
    FIELD_5("FIELD_5", "FIELD_5", "FIELD_5"),
    FIELD_6("FIELD_6", "FIELD_6", "FIELD_6"),
    FIELD_7("FIELD_7", "FIELD_7", "FIELD_7"),
    FIELD_8("FIELD_8", "FIELD_8", "FIELD_8"),
    FIELD_9("FIELD_9", "FIELD_9", "FIELD_9"),
    FIELD_10("FIELD_10", "FIELD_10", "FIELD_10");

    private final String firstPageName;
    private final String functionPageName;
    private final String activeButtonName;

    WeChatSubscribeMenuEnum(String firstPageName, String functionPageName, String activeButtonName) {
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
