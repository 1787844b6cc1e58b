/*
 * Follows the network cover request that CoverFallbackTask starts and keeps the profile's
 * UserCover view and bar colours in step with it. The task passes in the result of its second
 * cache lookup (bitmap, possibly null) and the drawable built from it: either that bitmap or a
 * text drawable. While the request runs, and if it fails, a non-null bitmap is shown and the
 * colours are taken from it; otherwise the drawable is shown and the colours are left alone. On
 * success the loaded image is shown and coloured from, and then the same URL is cached under the
 * tags CoverLoadTask reads first.
 */
package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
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
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;

class CoverFallbackTarget extends DrawableImageViewTarget {
    /**
     * Through fallbackTask.outerTask every callback reaches the activity, image name and user id,
     * including the cache write at the end of onResourceReady.
     */
    final CoverFallbackTask fallbackTask;
    /**
     * Bitmap from the task's lookup with the "rpr" tag, or null on a miss. It chooses the branch
     * taken in onLoadStarted and onLoadFailed.
     */
    final Bitmap bitmap;
    /**
     * This is the drawable the task also gave Glide as placeholder and error, so it is what shows
     * whenever bitmap is null.
     */
    final Drawable drawable;

    CoverFallbackTarget(CoverFallbackTask fallbackTask, ImageView view, Bitmap bitmap, Drawable drawable) {
        super(view);
        this.fallbackTask = fallbackTask;
        this.bitmap = bitmap;
        this.drawable = drawable;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);

        // 500 by 500 matches the override on the request. The converted bitmap, not the drawable
        // super received, goes into UserCover and into Palette.
        Bitmap coverBitmap = AppHelper.drawableToBitmap(resource, 500, 500);
        fallbackTask.outerTask.activity.UserCover.setImageBitmap(coverBitmap);
        Palette.from(coverBitmap).maximumColorCount(fallbackTask.outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {
                // A dark vibrant swatch is preferred. Failing that, the first non-null swatch is
                // used, and with no swatches the colours stay as they were.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            fallbackTask.outerTask.activity.toolbarColor = swatch.getRgb();
                            fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
                                // With value forced to 0.2, pure red, HSV (0, 1, 1), comes out as
                                // RGB (51, 0, 0); hue and saturation are unchanged.
                                Color.colorToHSV(swatch.getRgb(), hsv);
                                // darkened variant for the status bar
                                hsv[2] = 0.2F;
                                fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                                fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                            }
                            return;
                        }
                    }
                    return;
                }

                try {
                    // Only this branch is guarded. After an exception, logError is called and
                    // colours assigned before it remain set.
                    fallbackTask.outerTask.activity.toolbarColor = p.getRgb();
                    fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                    if (AppHelper.isLollipopOrAbove()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(p.getRgb(), hsv);
                        // darkened variant for the status bar
                        hsv[2] = 0.2F;
                        fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                        fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                    }
                } catch (Exception e) {
                    new StringBuilder(" ").append(e.getMessage());
                    AppHelper.logError();
                }

            }
        });
        // generate works asynchronously, so this call does not wait for the colours. The URL is
        // the one the request loaded, and "ur", "fp" with the same image name and user id are the
        // arguments CoverLoadTask passes to loadCachedBitmap.
        ImageLoader.cacheImageFromUrl(fallbackTask.outerTask.activity.memoryCache, EndPoints.BASE_URL + "image/profile/" + fallbackTask.outerTask.imageName, fallbackTask.outerTask.imageName, fallbackTask.outerTask.activity, fallbackTask.outerTask.userId, "ur", "fp");

    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        // Nothing new arrived on failure, so a cached bitmap is shown again and Palette runs on it
        // once more, the same work onLoadStarted already did.
        if (bitmap != null) {
            fallbackTask.outerTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(fallbackTask.outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
                @Override
                public final void onGenerated(Palette palette) {

                    Palette.Swatch p = palette.getDarkVibrantSwatch();
                    // Same choice as on success: dark vibrant, else the first non-null swatch,
                    // else leave the colours alone.
                    if (p == null) {
                        // fall back to the first available swatch
                        for (Palette.Swatch swatch : palette.getSwatches()) {
                            if (swatch != null) {
                                fallbackTask.outerTask.activity.toolbarColor = swatch.getRgb();
                                fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                                if (AppHelper.isLollipopOrAbove()) {
                                    float[] hsv = new float[3];
                                    Color.colorToHSV(swatch.getRgb(), hsv);
                                    // darkened variant for the status bar
                                    hsv[2] = 0.2F;
                                    fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                                    fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                                }
                                return;
                            }
                        }
                        return;
                    }


                    // An exception here is logged and stops the remaining assignments, which can
                    // leave the toolbar and status bar out of step.
                    try {
                        fallbackTask.outerTask.activity.toolbarColor = p.getRgb();
                        fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                        if (AppHelper.isLollipopOrAbove()) {
                            float[] hsv = new float[3];
                            Color.colorToHSV(p.getRgb(), hsv);
                            // darkened variant for the status bar
                            hsv[2] = 0.2F;
                            fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                            fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                        }
                    } catch (Exception e) {
                        new StringBuilder(" ").append(e.getMessage());
                        AppHelper.logError();
                    }

                }

            });
        } else {
            // Without a cached bitmap the text placeholder stays, and toolbar and status bar keep
            // their earlier colours.
            fallbackTask.outerTask.activity.UserCover.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Glide calls this when the request begins, so a cached bitmap and its colours show while
        // the network load runs; if the load succeeds, onResourceReady sets both again.
        if (bitmap != null) {
            fallbackTask.outerTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(fallbackTask.outerTask.activity.maxColorCount).generate(new Palette.PaletteAsyncListener() {
                @Override
                public final void onGenerated(Palette palette) {
                    // Uses the same swatch order as the other callbacks, so start and failure
                    // derive identical colours from the same bitmap.
                    Palette.Swatch p = palette.getDarkVibrantSwatch();
                    if (p == null) {
                        // fall back to the first available swatch
                        for (Palette.Swatch swatch : palette.getSwatches()) {
                            if (swatch != null) {
                                fallbackTask.outerTask.activity.toolbarColor = swatch.getRgb();
                                fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                                if (AppHelper.isLollipopOrAbove()) {
                                    float[] hsv = new float[3];
                                    Color.colorToHSV(swatch.getRgb(), hsv);
                                    // darkened variant for the status bar
                                    hsv[2] = 0.2F;
                                    fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                                    fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                                }
                                return;
                            }
                        }
                        return;
                    }


                    // A failure inside this block is only logged, so a toolbar colour may be set
                    // with no matching status bar colour.
                    try {
                        fallbackTask.outerTask.activity.toolbarColor = p.getRgb();
                        fallbackTask.outerTask.activity.toolbar.setBackgroundColor(fallbackTask.outerTask.activity.toolbarColor);
                        if (AppHelper.isLollipopOrAbove()) {
                            float[] hsv = new float[3];
                            Color.colorToHSV(p.getRgb(), hsv);
                            // darkened variant for the status bar
                            hsv[2] = 0.2F;
                            fallbackTask.outerTask.activity.statusBarColor = Color.HSVToColor(hsv);
                            fallbackTask.outerTask.activity.getWindow().setStatusBarColor(fallbackTask.outerTask.activity.statusBarColor);
                        }
                    } catch (Exception e) {
                        new StringBuilder(" ").append(e.getMessage());
                        AppHelper.logError();
                    }

                }
            });
        } else {
            fallbackTask.outerTask.activity.UserCover.setImageDrawable(drawable);
        }
    }
}
