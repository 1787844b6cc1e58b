/*
 * Reads a user's cover from the image cache in doInBackground. Back on the main thread it either
 * shows the cover in the activity's UserCover view and colours the bars from it, or starts
 * CoverFallbackTask. Every later step uses this task's activity, imageName and userId: the
 * fallback task and its Glide target reach them through outerTask.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;

/**
 * First step of the cover load. It reads the cover from the image cache off the main thread. On a
 * miss it hands the same image name and user id to CoverFallbackTask.
 */
class CoverLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ProfileActivity activity;
    final String imageName;
    final int userId;

    CoverLoadTask(ProfileActivity activity, String imageName, int userId) {
        this.activity = activity;
        this.imageName = imageName;
        this.userId = userId;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // The "ur", "fp" pair here is the one CoverFallbackTarget writes after a network success;
        // the fallback's own cache lookup uses "ur", "rpr" instead.
        return ImageLoader.loadCachedBitmap(activity.memoryCache, imageName, activity, userId, "ur", "fp");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // A hit ends the chain here, and no network request is made.
        if (bitmap != null) {
            activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(activity.maxColorCount).generate(palette -> {

                // The dark vibrant swatch is preferred. If Palette finds none, the first non-null
                // swatch in getSwatches is used, and an empty list returns without touching either
                // colour.
                Palette.Swatch p = palette.getDarkVibrantSwatch();
                if (p == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            activity.toolbarColor = swatch.getRgb();
                            activity.toolbar.setBackgroundColor(activity.toolbarColor);
                            if (AppHelper.isLollipopOrAbove()) {
                                float[] hsv = new float[3];
                                Color.colorToHSV(swatch.getRgb(), hsv);
                                // darkened variant for the status bar
                                hsv[2] = 0.2F;
                                activity.statusBarColor = Color.HSVToColor(hsv);
                                activity.getWindow().setStatusBarColor(activity.statusBarColor);
                            }
                            return;
                        }
                    }
                    return;
                }


                // The lambda catches exceptions only in this branch; logError runs and any colour
                // already assigned is kept.
                try {
                    activity.toolbarColor = p.getRgb();
                    activity.toolbar.setBackgroundColor(activity.toolbarColor);
                    if (AppHelper.isLollipopOrAbove()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(p.getRgb(), hsv);
                        // darkened variant for the status bar
                        hsv[2] = 0.2F;
                        activity.statusBarColor = Color.HSVToColor(hsv);
                        activity.getWindow().setStatusBarColor(activity.statusBarColor);
                    }
                } catch (Exception e) {
                    new StringBuilder(" ").append(e.getMessage());
                    AppHelper.logError();
                }

            });

        } else {
            // Passing this task lets the fallback and its target reach the same activity, image
            // name and user id.
            new CoverFallbackTask(this).execute();
        }
    }
}
