package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.ui.TextDrawable;

class ProfileActivity$3 extends AsyncTask {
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
    protected Object doInBackground(final Object[] array) {
        return ImageLoader.loadCachedBitmap(activity.context, imageKey, activity, activity.groupId, "gp", "fp");
    }

    @Override
    protected void onPostExecute(final Object o) {
        final Bitmap bitmap = (Bitmap) o;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            final BitmapDrawable placeholder = new BitmapDrawable(this.activity.getResources(), bitmap);
            final ProfileActivity$3$1 into = new ProfileActivity$3$1(this, this.activity.UserCover, bitmap);
            GlideApp.with(this.activity).load("http://203.0.113.10/myapp/image/profile/" + photoName).c().b(placeholder).c(placeholder).a(500, 500).a(into);
        } else {
            final TextDrawable placeholder2 = this.activity.createTextDrawable(this.activity.contact.getUsername());
            final ProfileActivity$3$2 into2 = new ProfileActivity$3$2(this, this.activity.UserCover);
            GlideApp.with(this.activity).load("http://203.0.113.10/myapp/image/profile/" + photoName).c().b(placeholder2).c(placeholder2).a(500, 500).a(into2);
        }
    }
}
