package com.obleren.epocket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDateString() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(new Date());
    }

    /** date, read with fromPattern, written with toPattern; date itself when it can't be read. */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(parsed);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /**
     * Compares two yyyy-MM-dd days: negative when first is before second, 0 on the same day,
     * positive after; unreadable text compares as text.
     */
    public static int before(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        try {
            return format.parse(first).compareTo(format.parse(second));
        } catch (ParseException | RuntimeException e) {
            return String.valueOf(first).compareTo(String.valueOf(second));
        }
    }
}
