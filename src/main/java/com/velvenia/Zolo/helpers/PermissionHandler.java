/*
 * Checks one runtime permission against its grant state and requests it through the support
 * library.
 */
package com.velvenia.Zolo.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for one runtime permission at a time.
 */
public class PermissionHandler {

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        // Request code 1 comes back to the activity's onRequestPermissionsResult for every
        // permission asked for here.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
