/*
 * Compares a date with today by calendar day only. Both are formatted as yyyyMMdd in the default
 * time zone, where string order matches date order.
 */
package com.ixletia.ezine.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    /**
     * Compares the day of the date with today: -1 when it is later (or null), 0 for today,
     * 1 for an earlier day.
     */
    public static int compareDate(Date date) {
        if (date == null) {
            return -1;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        int result = day.format(date).compareTo(day.format(new Date()));
        // Example: yesterday compares lower than today and gives 1; a later day gives -1.
        return result > 0 ? -1 : result == 0 ? 0 : 1;
    }
}
