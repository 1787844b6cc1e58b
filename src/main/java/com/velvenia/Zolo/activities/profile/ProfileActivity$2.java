package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

/**
 * Shows the picked group image file on the cover while it uploads, and colours the bars from it;
 * a tap on the cover then previews that file.
 */
class ProfileActivity$2 extends AsyncTask<Void, Void, Bitmap> {
    final ProfileActivity activity;
    final String imagePath;

    ProfileActivity$2(ProfileActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return BitmapFactory.decodeFile(imagePath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        activity.UserCover.setImageBitmap(bitmap);
        activity.UserCover.setOnClickListener(new ProfileActivity$$Lambda$10(activity, imagePath));
        Palette.from(bitmap).maximumColorCount(activity.maxColorCount).generate(new ProfileActivity$2$$Lambda$0(this));
    }
}
