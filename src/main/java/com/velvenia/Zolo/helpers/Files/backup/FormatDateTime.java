package com.velvenia.Zolo.helpers.Files.backup;

import android.app.Activity;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Dates of backups as the device shows dates and times.
 */
public class FormatDateTime {

    private final Activity activity;

    public FormatDateTime(Activity activity) {
        this.activity = activity;
    }

    public String formatDate(Date date) {
        return DateFormat.getDateFormat(activity).format(date) + " " + DateFormat.getTimeFormat(activity).format(date);
    }
}
