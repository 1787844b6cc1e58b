package com.velvenia.Zolo.activities.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the default shared preferences under the keys the settings screen writes.
 */
public class PreferenceSettingsManager {

    public static boolean isEnterSendEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enter_send", false);
    }
}
