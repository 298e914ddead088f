/*
 * Formats and parses dates with SimpleDateFormat patterns, and renders elapsed time as a day count
 * or a short relative label. Each call builds its own formatter, so no formatter state is shared
 * between threads. The patterns without a locale argument use the default locale and time zone.
 */
package com.Dordara.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * 按照规定的格式输出系统时间
     *
     * @return
     */
    public static String getFormatTime() {
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return stf.format(new Date());
    }

    public static String getFormatTime(Date date) {
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return stf.format(date);
    }

    public static String getFormatShortTime(Date date) {
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
        return stf.format(date);
    }

    public static Date getFormatTime(String dateStr) throws ParseException {
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // parse reads from the start of the string and ignores trailing text. A string that does
        // not match the pattern throws ParseException.
        return stf.parse(dateStr);
    }

    public static Date getFormatShortTime(String dateStr) throws ParseException {
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
        return stf.parse(dateStr);
    }

    public static Date getEnglishFormatTime(String dateStr) throws ParseException {
        // K is the 0-11 hour and a is the AM/PM marker, read with English month and marker names
        // whatever the device locale.
        SimpleDateFormat stf = new SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH);
        return stf.parse(dateStr);
    }

    /**
     * 两个日期相减获取天数
     *
     * @param now  date
     * @param time 创建时间
     * @return 天数
     */
    public static int daysBetween(Date now, String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long between_days = 0;
        try {
            Date date;
            // Strings longer than the 10-char date-only form are parsed with the date-and-time
            // pattern.
            if (time.length() > 10) {//时间格式如2015-05-09 12:12:12
                date = TimeUtil.getFormatTime(time);
            } else {
                date = TimeUtil.getFormatShortTime(time);
            }
            long time1 = now.getTime();
            long time2 = date.getTime();
            // Integer division truncates toward zero, so 36 hours gives 1 and a date after now
            // gives a negative count. A parse failure returns -1, and empty input returns 0.
            between_days = (time1 - time2) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) between_days;
    }

    /**
     * 获取年月日
     *
     * @return
     */
    public static String getTimeYMD() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    /**
     * 获取时分秒
     *
     * @return
     */
    public static String getTime() {
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
        long nowTime = System.currentTimeMillis();
        Date d1 = new Date(nowTime);
        return stf.format(d1);
    }

    /**
     * 使用毫秒时间输出时间差
     *
     * @param time1 毫秒
     * @return
     */
    public static String timeBetween(long time1) {
        Date now = new Date();
        long time2 = now.getTime();
        long betweenTime = time2 - time1;//单位为毫秒
        String result = "";
        // Anything under a minute, including a time1 in the future, is shown as one minute ago.
        if (betweenTime < 60 * 1000) {
            result = "1分钟前";
        } else if (60 * 1000 <= betweenTime && betweenTime < 60 * 60 * 1000) {
            // Long division drops the remainder, so it prints as a whole number, e.g. "5分钟前".
            result = betweenTime / (60 * 1000) + "分钟前";
        } else if (60 * 60 * 1000 <= betweenTime && betweenTime < 24 * 3600 * 1000) {
            // Each bucket divides by its unit and truncates, so 90 minutes gives 1 hour and 47
            // hours gives 1 day.
            result = betweenTime / (3600 * 1000) + "小时前";
        } else if (betweenTime >= 24 * 3600 * 1000) {
            result = betweenTime / (24 * 3600 * 1000) + "天前";
        }
        return result;
    }
}
