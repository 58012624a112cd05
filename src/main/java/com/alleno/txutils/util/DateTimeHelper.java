/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a countdown string measured from the device clock.
 * formatRemainingTime relies on parseDateTime, and a parse failure yields 0, which reads as long
 * past and so gives "00:00:00".
 */
package com.alleno.txutils.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTimeHelper {
    /**
     * 计算当前时间与给定时间的时差，返回格式为HH:mm:ss.
     */
    public static String formatRemainingTime(String dateTimeStr) {
        long currentTime = System.currentTimeMillis();
        long fireTime = parseDateTime(dateTimeStr);
        long diffTime = fireTime - currentTime;
        if (diffTime < 0) {
            // Time is over due, roll over to 0.
            return "00:00:00";
        }
        // Hours are not wrapped at 24; e.g. 3,723,000 ms gives hh 1, mm 62-60=2, ss
        // 3723-3600-120=3, so "01:02:03".
        long hh = diffTime / 1000 / 60 / 60;
        long mm = diffTime / 1000 / 60 - hh * 60;
        long ss = diffTime / 1000 - hh * 60 * 60 - mm * 60;
        return String.format("%02d:%02d:%02d", hh, mm, ss);
    }

    /**
     * 解析时间为时间戳
     */
    public static long parseDateTime(String dateTime) {
        // Parsed in the device's default time zone.
        DateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sfd.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only on parse failure; callers cannot tell it from a real epoch-zero time.
        return 0;
    }
}
