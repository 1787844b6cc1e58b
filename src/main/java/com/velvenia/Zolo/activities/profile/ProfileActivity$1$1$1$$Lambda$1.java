/*
 * Palette callback that ProfileActivity$1$1$1 registers in onLoadFailed, so its colours come from
 * the placeholder bitmap, not a downloaded image. It reaches the activity through
 * target.owner.owner. It tints the toolbar and, on Lollipop or later, the status bar with the dark
 * vibrant swatch. When that swatch is missing, it falls back to the first non-null swatch. The
 * chosen colours are left in toolbarColor and statusBarColor.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.PaletteAsyncListener;
import android.support.v7.graphics.Palette.Swatch;

import com.velvenia.Zolo.helpers.AppHelper;

final class ProfileActivity$1$1$1$$Lambda$1 implements PaletteAsyncListener {
    private final ProfileActivity$1$1$1 target;

    @Override
    public final void onGenerated(Palette palette) {
        // A null dark vibrant swatch is the case that selects the fallback loop below.
        Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        if (darkVibrantSwatch == null) {
            // Fall back to the first available swatch
            for (Swatch swatch : palette.getSwatches()) {
                // The returns below make this a first-match search. An image whose swatch list is
                // empty leaves the toolbar and status bar untouched.
                if (swatch != null) {
                    this.target.owner.owner.activity.toolbarColor = swatch.getRgb();
                    this.target.owner.owner.activity.toolbar.setBackgroundColor(this.target.owner.owner.activity.toolbarColor);
                    if (AppHelper.isLollipopOrAbove()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(swatch.getRgb(), hsv);
                        // darken the colour for the status bar
                        hsv[2] = 0.2f;
                        // Worked example: swatch HSV (200, 0.6, 0.9) becomes status bar HSV (200,
                        // 0.6, 0.2), the same hue darkened, while the toolbar keeps the undarkened
                        // swatch colour.
                        this.target.owner.owner.activity.statusBarColor = Color.HSVToColor(hsv);
                        this.target.owner.owner.activity.getWindow().setStatusBarColor(this.target.owner.owner.activity.statusBarColor);
                        return;
                    }
                    return;
                }
            }
            return;
        }
        // The try covers only the dark vibrant path. An exception here is logged and does not
        // leave the callback, whereas the fallback branch has no such guard.
        try {
            this.target.owner.owner.activity.toolbarColor = darkVibrantSwatch.getRgb();
            this.target.owner.owner.activity.toolbar.setBackgroundColor(this.target.owner.owner.activity.toolbarColor);
            if (AppHelper.isLollipopOrAbove()) {
                float[] hsv = new float[3];
                Color.colorToHSV(darkVibrantSwatch.getRgb(), hsv);
                // darken the colour for the status bar
                hsv[2] = 0.2f;
                // toolbarColor and statusBarColor are both set from one swatch, so after this
                // callback they stay consistent with each other.
                this.target.owner.owner.activity.statusBarColor = Color.HSVToColor(hsv);
                this.target.owner.owner.activity.getWindow().setStatusBarColor(this.target.owner.owner.activity.statusBarColor);
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder(" ");
            stringBuilder.append(e.getMessage());
            AppHelper.logError();
        }
    }

    ProfileActivity$1$1$1$$Lambda$1(ProfileActivity$1$1$1 coverTarget) {
        this.target = coverTarget;
    }
}
