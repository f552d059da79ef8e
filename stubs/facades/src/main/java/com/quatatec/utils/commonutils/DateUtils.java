// Stands in for the maker's helper library (com.quatatec.utils): date formatting and arithmetic.
package com.quatatec.utils.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** The given time as fixed-width text, yyyy-MM-dd HH:mm:ss. */
    public static String getStringNoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Calendar days from the day of start to the day of end. */
    public static int daysBetween(Date start, Date end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long from = format.parse(format.format(start)).getTime();
        long to = format.parse(format.format(end)).getTime();
        return (int) Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
