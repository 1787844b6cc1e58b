/*
 * Shows a cover loaded by Glide in the profile activity's UserCover view and tints the toolbar and
 * status bar from it. On success the drawable is converted to a bitmap and shown, and Palette
 * picks a colour from it. The Palette listener stores that colour in the activity's toolbarColor
 * and statusBarColor fields before applying it. The start and failure callbacks only put Glide's
 * placeholder or error drawable into UserCover, so the bars keep their earlier colours until a
 * load succeeds.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.helpers.AppHelper;

class CoverDrawableTarget extends DrawableImageViewTarget {
    /**
     * Every callback reaches the views, colour fields and maxColorCount through this task's
     * activity field.
     */
    final CoverRefreshTask outerTask;

    CoverDrawableTarget(CoverRefreshTask outerTask, ImageView view) {
        super(view);
        this.outerTask = outerTask;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);

        // Palette samples this converted bitmap, not the drawable, and the same bitmap is what
        // UserCover is left showing.
        Bitmap coverBitmap = AppHelper.drawableToBitmap(resource, 500, 500);
        outerTask.activity.UserCover.setImageBitmap(coverBitmap);
        Palette.from(coverBitmap).maximumColorCount(outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {

                // Dark vibrant comes first. If Palette finds none, the loop takes the first
                // non-null swatch, and an empty list leaves both colours unchanged.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            outerTask.activity.toolbarColor = swatch.getRgb();
                            outerTask.activity.toolbar.setBackgroundColor(outerTask.activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
                                // Only brightness is replaced. Pure red, HSV (0, 1, 1), becomes
                                // (0, 1, 0.2), which HSVToColor turns into RGB (51, 0, 0).
                                Color.colorToHSV(swatch.getRgb(), hsv);
                                // darkened variant for the status bar
                                hsv[2] = 0.2F;
                                outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                                outerTask.activity.getWindow().setStatusBarColor(outerTask.activity.statusBarColor);
                            }
                            return;
                        }
                    }
                    return;
                }


                // If a step throws, AppHelper.logError runs and anything already assigned stays,
                // so toolbarColor can change while the status bar keeps its old colour.
                try {
                    outerTask.activity.toolbarColor = p.getRgb();
                    outerTask.activity.toolbar.setBackgroundColor(outerTask.activity.toolbarColor);
                    if (AppHelper.isLollipopOrAbove()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(p.getRgb(), hsv);
                        // darkened variant for the status bar
                        hsv[2] = 0.2F;
                        outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                        outerTask.activity.getWindow().setStatusBarColor(outerTask.activity.statusBarColor);
                    }
                } catch (Exception e) {
                    new StringBuilder(" ").append(e.getMessage());
                    AppHelper.logError();
                }

            }

        });

    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // errorDrawable may be null, in which case UserCover is cleared.
        outerTask.activity.UserCover.setImageDrawable(errorDrawable);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        outerTask.activity.UserCover.setImageDrawable(placeholder);
    }
}
