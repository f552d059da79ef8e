package com.quatatec.appletserviceimpl.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * End date of a membership that starts today.
 */
public class EndDateUtil {

    /**
     * Today plus the given number of months, as yyyy-MM-dd like the start date.
     */
    public String endDate(Integer months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
