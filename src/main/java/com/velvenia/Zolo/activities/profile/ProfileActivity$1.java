/*
 * First stage of loading the profile cover: a background cache lookup keyed by imageName, imageId
 * and the "gp" and "fp" strings. On a hit, it shows the bitmap in UserCover and tints the toolbar
 * through Palette. On a miss, it hands over to ProfileActivity$1$1, which tries a second cache
 * lookup and then the network. Its fields are read by the later stages through their owner
 * references.
 */
package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;

class ProfileActivity$1 extends AsyncTask<Void, Void, Bitmap> {
    final String imageName;
    final int imageId;
    /**
     * Text used by ProfileActivity$1$1 to build a text drawable when neither cache lookup returns
     * a bitmap.
     */
    final String fallbackName;
    final ProfileActivity activity;
    ProfileActivity$1(ProfileActivity activity, String imageName, int imageId, String fallbackName) {
        super();
        this.activity = activity;
        this.imageName = imageName;
        this.imageId = imageId;
        this.fallbackName = fallbackName;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Runs on a worker thread, so the cache read does not block the UI. A null result means a
        // miss.
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imageName, this.activity, this.imageId, "gp", "fp");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(this.activity.maxColorCount).generate(new ProfileActivity$1$$Lambda$0(this));
        } else {
            // Started from onPostExecute, which runs on the main thread, as AsyncTask.execute
            // requires. The new task reads imageName, imageId and fallbackName from this instance.
            new ProfileActivity$1$1(this).execute(new Void[0]);
        }
    }
}
