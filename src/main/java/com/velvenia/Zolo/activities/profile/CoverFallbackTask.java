package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;

/**
 * Second step. It tries another cache entry for the same url, then always starts a network load
 * through GlideApp.
 */
class CoverFallbackTask extends AsyncTask {
    final CoverLoadTask outerTask;
    CoverFallbackTask(CoverLoadTask outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return ImageLoader.getCachedBitmap(outerTask.activity.imageCache, outerTask.url, outerTask.activity, outerTask.imageSize, "ur", "rpr");
    }

    @Override
    protected void onPostExecute(final Object o) {
        Bitmap m = (Bitmap) o;
        super.onPostExecute(m);
        Drawable drawable;
        if (m != null) {
            drawable = new BitmapDrawable(outerTask.activity.getResources(), m);
        } else {
            // Reached only when this lookup also misses. activity.placeholderKey chooses the
            // placeholder.
            drawable = outerTask.activity.getCoverPlaceholder(outerTask.activity.placeholderKey);
        }

        // The target keeps m, which may be null, so its other paths can tell a cached image from a
        // placeholder.
        CoverFallbackTarget target = new CoverFallbackTarget(this, outerTask.activity.UserCover, m, drawable);

        final String imageUrl = "http://203.0.113.10/myapp/image/profile/" + outerTask.url;

        GlideApp.a(outerTask.activity)
                .b(imageUrl)
                .c()
                .b(drawable)
                .c(drawable)
                .a(500, 500)
                .a(target);



    }
}
