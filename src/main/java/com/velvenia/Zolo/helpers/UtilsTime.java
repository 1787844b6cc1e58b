package com.velvenia.Zolo.helpers;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of messages are stored as "yyyy-MM-dd HH:mm:ss" strings; durations are milliseconds.
 */
public class UtilsTime {

    public static Date parseDate(String date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date, new ParsePosition(0));
    }

    /**
     * The time for a date of today, the day and time otherwise; "" for a date that did not parse.
     */
    public static String formatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        int flags = DateUtils.isToday(date.getTime()) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }
}
