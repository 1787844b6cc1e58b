package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;

/**
 * Second step. It tries another cache entry for the same image, then always starts a network load
 * through GlideApp.
 */
class CoverFallbackTask extends AsyncTask<Void, Void, Bitmap> {
    final CoverLoadTask outerTask;
    CoverFallbackTask(CoverLoadTask outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return ImageLoader.loadCachedBitmap(outerTask.activity.memoryCache, outerTask.imageName, outerTask.activity, outerTask.userId, "ur", "rpr");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(outerTask.activity.getResources(), bitmap);
        } else {
            // Reached only when this lookup also misses. activity.placeholderKey chooses the
            // placeholder.
            drawable = outerTask.activity.createTextDrawable(outerTask.activity.placeholderKey);
        }

        // The target keeps bitmap, which may be null, so its other paths can tell a cached image from a
        // placeholder.
        CoverFallbackTarget target = new CoverFallbackTarget(this, outerTask.activity.UserCover, bitmap, drawable);

        final String imageUrl = EndPoints.BASE_URL + "image/profile/" + outerTask.imageName;

        GlideApp.with(outerTask.activity)
                .load(imageUrl)
                .centerCrop()
                .placeholder(drawable)
                .error(drawable)
                .override(500, 500)
                .into(target);



    }
}
