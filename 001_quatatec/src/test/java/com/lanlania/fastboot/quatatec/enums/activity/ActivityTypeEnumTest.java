/*
 * Pins how ActivityTypeEnum.getFormatRule turns a rule code and its rule text into display text.
 * Code 0 means every day, code 1 turns weekday numbers into weekday names, code 2 turns day
 * numbers into day labels, and code 3 returns the text as is.
 */
package com.lanlania.fastboot.quatatec.enums.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ActivityTypeEnumTest {

    @Test
    void formatsEachRuleKind() {
        assertEquals("每天", ActivityTypeEnum.getFormatRule(0, "x"));
        assertEquals("周一,周三,周日", ActivityTypeEnum.getFormatRule(1, "1,3,7"));
        assertEquals("1号,15号", ActivityTypeEnum.getFormatRule(2, "1,15"));
        assertEquals("9:00-18:00", ActivityTypeEnum.getFormatRule(3, "9:00-18:00"));
    }

    @Test
    void unknownCodeBlankOrEmptyRuleGivesNull() {
        // An unknown code, a blank rule, or a rule made only of commas all give null rather than
        // an exception.
        assertNull(ActivityTypeEnum.getFormatRule(4, "1"));
        assertNull(ActivityTypeEnum.getFormatRule(1, " "));
        assertNull(ActivityTypeEnum.getFormatRule(2, ",,"));
    }

    @Test
    void weekdayOutsideOneToSevenThrows() {
        assertThrows(RuntimeException.class, () -> ActivityTypeEnum.getFormatRule(1, "8"));
        // A space after the comma breaks parsing, so items are parsed as they stand, without
        // trimming.
        assertThrows(NumberFormatException.class, () -> ActivityTypeEnum.getFormatRule(1, "1, 2"));
    }
}
