/*
 * Fills the avatar on an audio message row. It tries the adapter's memory cache first, off the UI
 * thread, using the file name and position. A hit is drawn through ImageLoader.displayBitmap. A
 * miss starts a Picasso download from the rowImage endpoint into a target held on the holder, and
 * that target caches the result. The TextDrawable passed in is what the row shows while waiting
 * and if the download fails.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import picasso.transformations.image.avatar.AvatarTransformation;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.ui.TextDrawable;
import com.squareup.picasso.Picasso;

class MessagesAdapter$MessagesViewHolder$6 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String fileName;

    final int position;

    final TextDrawable drawable;

    MessagesAdapter$MessagesViewHolder$6(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i, TextDrawable textdrawable) {
        holder = messagesviewholder;
        fileName = s;
        position = i;
        drawable = textdrawable;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, fileName, holder.context, position, "ur", "rpr");
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            // The cache hit goes through displayBitmap instead of setImageBitmap, while the
            // download path relies on AvatarTransformation for its shape.
            ImageLoader.displayBitmap(bitmap, holder.userAudioImage);
        } else {
            MessagesAdapter$MessagesViewHolder$6$1 target = new MessagesAdapter$MessagesViewHolder$6$1(this);
            holder.target = target; // Picasso keeps its targets weakly
            // The TextDrawable serves as both placeholder and error, so a failed download leaves
            // it in the view. Picasso resizes to 90 by 90 and centre-crops before it applies
            // AvatarTransformation.
            Picasso.with(holder.context.getApplicationContext()).load((new StringBuilder(EndPoints.BASE_URL + "image/rowImage/")).append(fileName).toString()).centerCrop().placeholder(drawable).transform(new AvatarTransformation()).error(drawable).resize(90, 90).into(target);
        }
    }

}
