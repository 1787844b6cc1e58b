package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.request.RequestOptions;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.TextDrawable;

/**
 * Loads the contact avatar for the toolbar from the local cache, keyed by contactId, off the UI
 * thread. If that gives nothing, it loads it with Glide using the contact's image field as the
 * image name, at 90x90.
 */
class MessagesPopupActivity$4 extends AsyncTask {
   final ContactsModel contact;
   final MessagesPopupActivity activity;
   final String imageId;
   final TextDrawable placeholder;

   MessagesPopupActivity$4(MessagesPopupActivity activity, String imageId, ContactsModel contact, TextDrawable placeholder) {
      this.activity = activity;
      this.imageId = imageId;
      this.contact = contact;
      this.placeholder = placeholder;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return ImageLoader.loadCachedBitmap(this.activity.cacheDir, this.imageId, this.activity, this.activity.contactId, "ur", "rpr");
   }

   @Override
   protected void onPostExecute(Object result) {
      // A null result falls back to the Glide load below.
      Bitmap bitmap = (Bitmap) result;
      super.onPostExecute(bitmap);
      if (bitmap != null) {
         ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
      } else {
         GlideApp.with(this.activity).load(EndPoints.BASE_URL + "image/rowImage/" + this.contact.getImage()).centerCrop().apply(RequestOptions.circleCropTransform()).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
      }

   }
}
