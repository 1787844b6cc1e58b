package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.request.RequestOptions;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.ui.TextDrawable;

/**
 * Loads the group avatar for the toolbar from the local cache off the UI thread. If that gives
 * nothing, it loads it with Glide using the group's avatar url as the image name, at 90x90, with
 * the given placeholder.
 */
class MessagesPopupActivity$3 extends AsyncTask  {

   final GroupsModel group;
   final MessagesPopupActivity activity;
   final String imageId;
   final TextDrawable placeholder;

   MessagesPopupActivity$3(MessagesPopupActivity activity, String imageId, GroupsModel group, TextDrawable placeholder) {
      this.activity = activity;
      this.imageId = imageId;
      this.group = group;
      this.placeholder = placeholder;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return ImageLoader.loadCachedBitmap(this.activity.cacheDir, this.imageId, this.activity, this.activity.groupId, "gp", "rpr");
   }

   @Override
   protected void onPostExecute(Object result) {
      // A null result falls back to the Glide load. A bitmap is set on the toolbar directly.
      Bitmap bitmap = (Bitmap) result;
      super.onPostExecute(bitmap);
      if (bitmap != null) {
         ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
      } else {
         GlideApp.with(this.activity).load(EndPoints.BASE_URL + "image/rowImage/" + this.group.getAvatarUrl()).centerCrop().apply(RequestOptions.circleCropTransform()).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
      }

   }
}
