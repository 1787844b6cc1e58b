/*
 * Drives a Glide cover request that has a bitmap in hand before it starts. Start and failure show
 * that bitmap and colour the bars from it, and success swaps in the loaded image. Each path puts
 * an image into the activity's UserCover view and runs Palette on it. The Palette listener stores
 * the chosen colour in toolbarColor and statusBarColor and applies it to the toolbar and window.
 * Unlike CoverFallbackTarget it has no placeholder branch, and a successful load is not written to
 * the image cache here.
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

class CoverPaletteTarget extends DrawableImageViewTarget {
    /**
     * Its activity field supplies views, colour fields and maxColorCount to every callback.
     */
    final CoverRefreshTask outerTask;
    /**
     * Callers must pass a non-null bitmap, since onLoadStarted and onLoadFailed hand it straight
     * to Palette.from.
     */
    final Bitmap bitmap;

    CoverPaletteTarget(CoverRefreshTask outerTask, ImageView view, Bitmap bitmap) {
        super(view);
        this.outerTask = outerTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);

        // The loaded drawable becomes a 500 by 500 bitmap, which replaces the in-hand bitmap in
        // UserCover and becomes the new Palette source.
        Bitmap coverBitmap = AppHelper.drawableToBitmap(resource, 500, 500);
        outerTask.activity.UserCover.setImageBitmap(coverBitmap);
        Palette.from(coverBitmap).maximumColorCount(outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {

                // Dark vibrant is tried first, then the first non-null swatch. With an empty
                // swatch list the earlier colours remain.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            outerTask.activity.toolbarColor = swatch.getRgb();
                            outerTask.activity.toolbar.setBackgroundColor(outerTask.activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
                                // Value is pinned at 0.2 while hue and saturation stay, so pure
                                // red, HSV (0, 1, 1), yields RGB (51, 0, 0) for the status bar.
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


                // Exceptions here go to logError. Assignments made before the throw are not
                // undone.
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

        // A failed request leaves UserCover on the bitmap it showed while loading, and the colours
        // are recomputed from it.
        outerTask.activity.UserCover.setImageBitmap(bitmap);
        Palette.from(bitmap).maximumColorCount(outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {


                // Same selection as onResourceReady, so the fallback colours match those derived
                // when the load started.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            outerTask.activity.toolbarColor = swatch.getRgb();
                            outerTask.activity.toolbar.setBackgroundColor(outerTask.activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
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


                // Only this branch is wrapped in try. An exception can leave toolbarColor updated
                // but statusBarColor unchanged.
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
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Whatever placeholder Glide passed to super, UserCover is set to bitmap, so the in-hand
        // image shows from the moment the request begins.
        outerTask.activity.UserCover.setImageBitmap(bitmap);
        Palette.from(bitmap).maximumColorCount(outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {


                // Dark vibrant first, else the first non-null swatch. With no swatch, nothing is
                // recoloured.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            outerTask.activity.toolbarColor = swatch.getRgb();
                            outerTask.activity.toolbar.setBackgroundColor(outerTask.activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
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


                // Any exception is passed to logError, and the bars may end up with colours from
                // different swatches or runs.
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
}
