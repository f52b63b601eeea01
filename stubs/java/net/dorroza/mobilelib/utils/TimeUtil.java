// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.TimeUtil.
package net.dorroza.mobilelib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String CSTR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String dateToString(Date date) {
        return new SimpleDateFormat(CSTR_DATE_FORMAT, Locale.US).format(date);
    }

    /** Seconds from start to end. */
    public static long interval(Date start, Date end) {
        return (end.getTime() - start.getTime()) / 1000;
    }
}
