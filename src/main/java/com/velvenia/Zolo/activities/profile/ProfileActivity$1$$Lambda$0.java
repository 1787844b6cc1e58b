/*
 * Palette callback for ProfileActivity$1 that tints the profile toolbar from the cover bitmap. On
 * Lollipop or later it also tints the status bar. It prefers the dark vibrant swatch; when Palette
 * finds none, it takes the first non-null entry of getSwatches instead. Both paths store the
 * chosen colours in the activity's toolbarColor and statusBarColor fields before applying them, so
 * those fields hold the tint last applied.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.PaletteAsyncListener;
import android.support.v7.graphics.Palette.Swatch;

import com.velvenia.Zolo.helpers.AppHelper;

final class ProfileActivity$1$$Lambda$0 implements PaletteAsyncListener {
    private final ProfileActivity$1 task;

    @Override
    public final void onGenerated(Palette palette) {
        // Palette may return null here when the image has no dark vibrant colour, which is what
        // sends control into the fallback loop.
        Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        if (darkVibrantSwatch == null) {
            // Fall back to the first available swatch
            for (Swatch swatch : palette.getSwatches()) {
                // Only the first non-null swatch is used, because both returns below leave the
                // loop after it. With an empty swatch list nothing changes, and the toolbar keeps
                // whatever colour it had.
                if (swatch != null) {
                    this.task.activity.toolbarColor = swatch.getRgb();
                    this.task.activity.toolbar.setBackgroundColor(this.task.activity.toolbarColor);
                    if (AppHelper.isLollipopOrAbove()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(swatch.getRgb(), hsv);
                        // darken the colour for the status bar
                        hsv[2] = 0.2f;
                        // Worked example: a swatch with hue 200, saturation 0.6 and value 0.9
                        // yields a status bar colour with hue 200, saturation 0.6 and value 0.2,
                        // which is the same hue much darker.
                        this.task.activity.statusBarColor = Color.HSVToColor(hsv);
                        this.task.activity.getWindow().setStatusBarColor(this.task.activity.statusBarColor);
                        return;
                    }
                    return;
                }
            }
            return;
        }
        // Only this path is inside a try. An exception while applying the dark vibrant colours is
        // logged rather than thrown out of the callback.
        try {
            this.task.activity.toolbarColor = darkVibrantSwatch.getRgb();
            this.task.activity.toolbar.setBackgroundColor(this.task.activity.toolbarColor);
            if (AppHelper.isLollipopOrAbove()) {
                float[] hsv = new float[3];
                Color.colorToHSV(darkVibrantSwatch.getRgb(), hsv);
                // darken the colour for the status bar
                hsv[2] = 0.2f;
                // Same darkening as in the fallback: hue and saturation are kept from the swatch
                // and only the brightness is forced down.
                this.task.activity.statusBarColor = Color.HSVToColor(hsv);
                this.task.activity.getWindow().setStatusBarColor(this.task.activity.statusBarColor);
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder(" ");
            stringBuilder.append(e.getMessage());
            AppHelper.logError();
        }
    }

    ProfileActivity$1$$Lambda$0(ProfileActivity$1 profileTask) {
        this.task = profileTask;
    }
}
