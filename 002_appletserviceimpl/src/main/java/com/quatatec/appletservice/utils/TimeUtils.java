package com.quatatec.appletservice.utils;

import java.util.Date;

public class TimeUtils {

    public static Date getNowTime() {
        return new Date();
    }

    /**
     * True when time lies within start and end, both included.
     */
    public static boolean isBetween(Date start, Date end, Date time) {
        return !time.before(start) && !time.after(end);
    }
}
