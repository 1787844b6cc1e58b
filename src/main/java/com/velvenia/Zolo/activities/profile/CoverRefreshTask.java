/*
 * Runs the cache lookup on AsyncTask's background thread and the Glide load in onPostExecute on
 * the main thread, so the cover view is only touched there. A cached bitmap serves as both
 * placeholder and error image, so a failed download keeps it showing.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.ui.TextDrawable;

/**
 * Refreshes a contact's cover from the server once the server's copy of the contact arrives: the
 * ur/fp cache entry is the placeholder (CoverPaletteTarget), else the letter placeholder
 * (CoverDrawableTarget).
 */
class CoverRefreshTask extends AsyncTask<Void, Void, Bitmap> {
    final ProfileActivity activity;
    final String imageName;
    final int userId;

    CoverRefreshTask(ProfileActivity activity, String imageName, int userId) {
        this.activity = activity;
        this.imageName = imageName;
        this.userId = userId;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // A null result means nothing is cached under imageName for this user, and it leads to the
        // letter placeholder.
        return ImageLoader.loadCachedBitmap(activity.memoryCache, imageName, activity, userId, "ur", "fp");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        String url = EndPoints.BASE_URL + "image/profile/" + imageName;
        if (bitmap != null) {
            BitmapDrawable placeholder = new BitmapDrawable(activity.getResources(), bitmap);
            // override(500, 500) asks Glide for a 500 by 500 pixel image, and the target also
            // receives the cached bitmap.
            GlideApp.with(activity).load(url).centerCrop().placeholder(placeholder).error(placeholder).override(500, 500).into(new CoverPaletteTarget(this, activity.UserCover, bitmap));
        } else {
            TextDrawable placeholder = ProfileActivity.createTextDrawable(activity.placeholderKey);
            GlideApp.with(activity).load(url).centerCrop().placeholder(placeholder).error(placeholder).override(500, 500).into(new CoverDrawableTarget(this, activity.UserCover));
        }
    }
}
