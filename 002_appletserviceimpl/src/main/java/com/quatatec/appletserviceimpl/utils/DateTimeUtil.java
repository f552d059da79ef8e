/*
 * Formats a date with a SimpleDateFormat pattern made anew on each call, so threads share no
 * formatter.
 */
package com.quatatec.appletserviceimpl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
