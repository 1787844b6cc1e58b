/*
 * Background task that loads the chat wallpaper and sets it as the background of the activity's
 * mView. The lookup runs off the UI thread. onPostExecute then applies either the found bitmap or
 * the bundled default wallpaper.
 */
package com.velvenia.Zolo.activities.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.PreferenceManager;

class MessagesActivity$4 extends AsyncTask<Void, Void, Bitmap> {
    final String imagePath;
    final MessagesActivity activity;

    MessagesActivity$4(MessagesActivity messagesActivity, String imagePath) {
        this.activity = messagesActivity;
        this.imagePath = imagePath;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Keyed by the signed-in user's id from PreferenceManager rather than by the chat
        // partner's, so the wallpaper follows the user.
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imagePath, this.activity, PreferenceManager.getUserId(this.activity), "ur", "rwppr");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null bitmap means no stored wallpaper was found, so the default drawable is set
        // instead.
        if (bitmap != null) {
            this.activity.mView.setBackground(new BitmapDrawable(this.activity.getResources(), bitmap));
        } else {
            this.activity.mView.setBackground(AppHelper.getDrawable(this.activity, R.drawable.chat_wallpaper_default));
        }
    }
}
