/*
 * Background task that sets the toolbar image for a group chat. doInBackground looks the image up
 * through ImageLoader.loadCachedBitmap using the activity's memoryCache and groupId. onPostExecute
 * runs on the UI thread and either shows the found bitmap or falls back to loading the group
 * avatar over the network with Glide.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.request.RequestOptions;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.ui.TextDrawable;

class MessagesActivity$10 extends AsyncTask<Void, Void, Bitmap> {
    final String imagePath;
    final GroupsModel groupsModel;
    final TextDrawable textDrawable;
    final MessagesActivity activity;

    MessagesActivity$10(MessagesActivity messagesActivity, String imagePath, GroupsModel groupsModel, TextDrawable textDrawable) {
        this.activity = messagesActivity;
        this.imagePath = imagePath;
        this.groupsModel = groupsModel;
        this.textDrawable = textDrawable;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Runs off the UI thread; a null result means nothing was found and sends onPostExecute
        // down the network path.
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imagePath, this.activity, this.activity.groupId, "gp", "rpr");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The early return keeps Glide from also loading into ToolbarImage and replacing the
        // cached bitmap. Otherwise Glide loads a 90x90 circle-cropped avatar and shows
        // textDrawable while loading and on error.
        if (bitmap != null) {
            ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
            return;
        }
        // Not cached: load the group image from the server
        GlideApp.with(this.activity).load(EndPoints.BASE_URL + "image/rowImage/" + this.groupsModel.getAvatarUrl()).centerCrop().apply(RequestOptions.circleCropTransform()).placeholder(this.textDrawable).error(this.textDrawable).override(90, 90).into(this.activity.ToolbarImage);
    }
}
