/*
 * Reads and writes session and settings values in one private SharedPreferences file,
 * zolo_preferences, each value under its own key. Every call looks the file up again from the
 * context. Setters commit with apply, which updates the in-memory values at once and writes to
 * disk in the background, so a get right after a set already sees the new value.
 */
package com.velvenia.Zolo.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and settings, kept in the app's SharedPreferences.
 */
public class PreferenceManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zolo_preferences", Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        // This is null until a token has been stored.
        return prefs(context).getString("token", null);
    }

    public static void setToken(Context context, String token) {
        // Storing null is the same as removing the key, after which getToken gives null again.
        prefs(context).edit().putString("token", token).apply();
    }

    public static String getPendingToken(Context context) {
        return prefs(context).getString("pendingToken", null);
    }

    public static void setPendingToken(Context context, String token) {
        prefs(context).edit().putString("pendingToken", token).apply();
    }

    public static int getUserId(Context context) {
        // 0 stands for no stored user id.
        return prefs(context).getInt("userId", 0);
    }

    public static void setUserId(Context context, int userId) {
        prefs(context).edit().putInt("userId", userId).apply();
    }

    public static void setUserId(Context context, String userId) {
        // The id arrives as text. A non-numeric or null string throws NumberFormatException, and
        // nothing is stored.
        setUserId(context, Integer.parseInt(userId));
    }

    public static String getPhone(Context context) {
        return prefs(context).getString("phone", null);
    }

    public static void setPhone(Context context, String phone) {
        prefs(context).edit().putString("phone", phone).apply();
    }

    public static void setMessage(Context context, String message) {
        prefs(context).edit().putString("message", message).apply();
    }

    public static void setUserData(Context context, String userData) {
        prefs(context).edit().putString("userData", userData).apply();
    }

    public static void setVerified(Context context, boolean verified) {
        prefs(context).edit().putBoolean("verified", verified).apply();
    }

    public static void setRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean("registered", registered).apply();
    }

    public static boolean needsCompleteRegistration(Context context) {
        // This is false when the flag was never set, as for the other boolean reads here.
        return prefs(context).getBoolean("needsCompleteRegistration", false);
    }

    public static void setNeedsCompleteRegistration(Context context, boolean needed) {
        prefs(context).edit().putBoolean("needsCompleteRegistration", needed).apply();
    }

    public static void setSessionExpired(Context context, boolean expired) {
        prefs(context).edit().putBoolean("sessionExpired", expired).apply();
    }

    public static boolean isServiceDisabled(Context context) {
        return prefs(context).getBoolean("serviceDisabled", false);
    }

    public static void setContactsCount(Context context, int count) {
        prefs(context).edit().putInt("contactsCount", count).apply();
    }
}
