/*
 * Loads a profile picture from the cache on a worker thread through ImageLoader. Then, on the main
 * thread, it asks Glide for the server copy at BASE_URL + "image/profile/" + photoName,
 * center-cropped and sized to 500 by 500, into a target tied to the activity's UserCover view. A
 * cached bitmap, when found, stands in as the placeholder and the error image; otherwise a text
 * drawable built from the activity's placeholderKey does.
 */
package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.ui.TextDrawable;

class ProfileActivity$3 extends AsyncTask<Void, Void, Bitmap> {
    final ProfileActivity activity;
    final String imageKey;
    final String photoName;

    ProfileActivity$3(final ProfileActivity activity, final String imageKey, final String photoName) {
        super();
        this.activity = activity;
        this.imageKey = imageKey;
        this.photoName = photoName;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Runs off the main thread; a null result sends onPostExecute to the text-drawable branch.
        return ImageLoader.loadCachedBitmap(activity.memoryCache, imageKey, activity, activity.groupId, "gp", "fp");
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            // Using the cached picture as both placeholder and error image means a failed download
            // leaves it in view.
            final BitmapDrawable placeholder = new BitmapDrawable(this.activity.getResources(), bitmap);
            final ProfileActivity$3$1 into = new ProfileActivity$3$1(this, this.activity.UserCover, bitmap);
            GlideApp.with(this.activity).load(EndPoints.BASE_URL + "image/profile/" + photoName).centerCrop().placeholder(placeholder).error(placeholder).override(500, 500).into(into);
        } else {
            final TextDrawable placeholder2 = this.activity.createTextDrawable(this.activity.placeholderKey); // a group profile has no contact
            final ProfileActivity$3$2 into2 = new ProfileActivity$3$2(this, this.activity.UserCover);
            GlideApp.with(this.activity).load(EndPoints.BASE_URL + "image/profile/" + photoName).centerCrop().placeholder(placeholder2).error(placeholder2).override(500, 500).into(into2);
        }
    }
}
