/*
 * Converts activity settings into display text for two activity kinds, each carrying a numeric
 * code and a Chinese label. getByCode looks up a constant by its code. getFormatRule turns a
 * comma-separated rule string into readable text according to a mode number from 0 to 3, and calls
 * getWeekDay for weekday numbers. No state changes after the constants are built, so the static
 * methods can be called in any order.
 */
package com.lanlania.fastboot.quatatec.enums.activity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public enum ActivityTypeEnum {

    /**
     * 专题活动
     */
    SPECIAL(1, "专题活动"),

    /**
     * 秒杀活动
     */
    SECKILL(2, "秒杀活动");


    /**
     * Numeric code that getByCode compares against; the two constants use 1 and 2.
     */
    private Integer code;
    /**
     * Chinese label shown for the constant, set once in the constructor.
     */
    private String message;

    ActivityTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * Scans the constants in declaration order, compares each code with the argument using ==, and
     * returns the first hit, or null when none matches (for example code 3).
     */
    public static ActivityTypeEnum getByCode(Integer code) {
        for (ActivityTypeEnum value : ActivityTypeEnum.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    /**
     * The code argument selects a formatting mode from 0 to 3 and is never looked up among the
     * constants. Modes 4 and above, a blank rule, and negative modes (which reach the default
     * branch) all return null.
     */
    public static String getFormatRule(int code, String unformattedRule) {

        if (code >= 4 || StringUtils.isBlank(unformattedRule)) {
            return null;
        }


        // The split drops trailing empty parts, so a rule of "," or ",," gives an empty array and
        // the method returns null.
        String[] rules = unformattedRule.split(",");
        if (ArrayUtils.isEmpty(rules)) {
            return null;
        }


        String result = null;
        switch (code) {
            // Mode 0 ignores the rule content and always yields the every-day label.
            case 0:
                result = "每天";
                break;
            case 1:
                // Each part goes through Integer.valueOf, so a part with spaces or letters throws
                // NumberFormatException. For example, "1,3,7" becomes "周一,周三,周日".
                List<String> dayOfWeek = Arrays.stream(rules).map(Integer::valueOf).map(o -> {
                    return getWeekDay(o);
                }).collect(Collectors.toList());
                result = String.join(",", dayOfWeek);
                break;
            case 2:
                // Appends 号 to each part without parsing it, so "1,15" becomes "1号,15号".
                List<String> daysOfMonth = Arrays.stream(rules).map(o -> o + "号").collect(Collectors.toList());
                result = String.join(",", daysOfMonth);
                break;
            case 3:
                // Mode 3 returns the rule string unchanged.
                result = unformattedRule;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }


    /**
     * Maps 1 to 7 onto Monday through Sunday. Any other number, such as 0 or 8, throws a
     * RuntimeException that propagates out of getFormatRule.
     */
    private static String getWeekDay(int num) {
        String decribe = null;

        switch (num) {
            case 1:
                decribe = "周一";
                break;
            case 2:
                decribe = "周二";
                break;
            case 3:
                decribe = "周三";
                break;
            case 4:
                decribe = "周四";
                break;
            case 5:
                decribe = "周五";
                break;
            case 6:
                decribe = "周六";
                break;
            case 7:
                decribe = "周日";
                break;
            default:
                throw new RuntimeException("");

        }
        return decribe;
    }


}
