/*
 * Gathers static helpers used across the app: toasts, snackbars, one shared progress dialog, a
 * full-screen picture preview, resource and font lookups, bitmap drawing, a running-service check
 * and cache removal. Only showDialog and hideDialog share state, through the static dialog field.
 * The log and event hooks have empty bodies.
 */
package com.velvenia.Zolo.helpers;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Small shared helpers: messages to the user, the progress dialog, colours, fonts, bitmaps.
 */
public class AppHelper {

    /**
     * Holds the progress dialog showDialog opened, or null when none is open.
     */
    private static ProgressDialog dialog;

    /**
     * The log calls below take no message: callers build theirs and drop it.
     */
    public static void logCat() {
    }

    public static void log() {
    }

    public static void logDebug() {
    }

    public static void logWarning() {
    }

    public static void logError() {
    }

    public static void logException() {
    }

    /**
     * These three hooks have empty bodies, so calling them has no effect.
     */
    public static void refreshAudioState() {
    }

    public static void onTransactionFinished() {
    }

    public static void onNetworkRestored() {
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message, int colorRes) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getColor(context, colorRes));
        snackbar.show();
    }

    public static void showDialog(Context context, String message) {
        // Closes any earlier dialog first, so repeated calls never stack dialogs.
        hideDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so the back key cannot close it and a matching hideDialog must follow.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideDialog() {
        // Also works when no dialog was ever shown or it was already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Shows the picture full screen: a local file for "PROFILE_IMAGE", the given URL otherwise.
     */
    public static void showImagePreview(Context context, String tag, String path) {
        ImageView imageView = new ImageView(context);
        // tag must not be null, since equals is called on it. For example, tag PROFILE_IMAGE with
        // path /x/a.jpg loads that file, and any other tag treats path as a URL.
        if (tag.equals("PROFILE_IMAGE")) {
            Picasso.with(context).load(new File(path)).into(imageView);
        } else {
            Picasso.with(context).load(path).into(imageView);
        }
        Dialog preview = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        preview.setContentView(imageView);
        imageView.setOnClickListener(v -> preview.dismiss());
        preview.show();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Typeface getTypeface(Context context, String name) {
        // Looks the font up by family name, and the context is not used.
        return Typeface.create(name, Typeface.NORMAL);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // ARGB_8888 takes four bytes a pixel, so 100 x 100 is 40,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds, which stay set after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the cap on how many services are returned; names are compared as
        // fully qualified class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void deleteCache(Context context) {
        deleteFiles(context.getCacheDir());
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which ends the recursion there.
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        // Children go first because a directory must be empty to be deleted. The root, here the
        // cache folder itself, goes last, and the return values are ignored.
        file.delete();
    }
}
