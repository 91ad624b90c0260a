package com.mimeno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps as dates in the default time zone.
 */
public final class DateUtil {

    /** Day pattern, e.g. 2024-03-05. */
    public static final String dateFormatYMD = "yyyy-MM-dd";
    /** Month pattern, e.g. 2024-03. */
    public static final String dateFormatYM = "yyyy-MM";
    /** Day and time pattern, e.g. 2024-03-05 14:07:09. */
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * @return the time as dateFormatYMDHMS
     */
    public static String getFormatMilisDate(long millis) {
        return getStringByFormat(millis, dateFormatYMDHMS);
    }

    /**
     * @return the time formatted with the given SimpleDateFormat pattern
     */
    public static String getStringByFormat(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

}
