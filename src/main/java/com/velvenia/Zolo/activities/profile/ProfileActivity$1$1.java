/*
 * Second stage of the cover load, which ProfileActivity$1 starts when its first cache lookup finds
 * nothing. It looks up another cached bitmap on a worker thread and turns the result into a
 * placeholder drawable. It then starts a Glide download of the profile image from the server into
 * a ProfileActivity$1$1$1 target, which handles display and tinting.
 */
package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;

class ProfileActivity$1$1 extends AsyncTask<Void, Void, Bitmap> {
    final ProfileActivity$1 owner;

    ProfileActivity$1$1(ProfileActivity$1 this$1) {
        super();
        this.owner = this$1;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Runs off the main thread. The last argument is "rpr", whereas ProfileActivity$1 passes
        // "fp", so this is a separate cache lookup.
        return ImageLoader.loadCachedBitmap(this.owner.activity.memoryCache, this.owner.imageName, this.owner.activity, this.owner.imageId, "gp", "rpr");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Drawable bitmapDrawable;
        super.onPostExecute(bitmap);
        // A cached bitmap becomes the placeholder. On a miss, a text drawable made from
        // fallbackName is used instead, so the target always receives a non-null drawable to show.
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(this.owner.activity.getResources(), bitmap);
        } else {
            bitmapDrawable = this.owner.activity.createTextDrawable(this.owner.fallbackName);
        }
        ProfileActivity$1$1$1 coverTarget = new ProfileActivity$1$1$1(this, this.owner.activity.UserCover, bitmap, bitmapDrawable);
        // No request starts for an activity that is finishing. In that case the cover is left as
        // it was.
        if (!this.owner.activity.isFinishing()) {
            try {
                // One drawable serves as both placeholder and error image, and the 500 by 500
                // override matches the bitmap size ProfileActivity$1$1$1 converts to. Exceptions
                // while starting the request are logged, not thrown.
                GlideApp.with(this.owner.activity).load(EndPoints.BASE_URL + "image/profile/" + this.owner.imageName).centerCrop().placeholder(bitmapDrawable).error(bitmapDrawable).override(500, 500).into(coverTarget);
            } catch (Exception e) {
                e.getMessage();
                AppHelper.logError();
            }
        }
    }
}
