/*
 * Picasso target for an image downloaded from the messageImage endpoint. Prepare and failure show
 * Picasso's drawable in imageFile. On success it shows the bitmap and caches it under the download
 * URL keyed by message id, so a later bind can hit the cache. Unlike the sent-image target, it
 * writes no file to disk.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$8$2 implements Target {

    final MessagesAdapter$MessagesViewHolder$8 task;

    MessagesAdapter$MessagesViewHolder$8$2(MessagesAdapter$MessagesViewHolder$8 messagesadapter$messagesviewholder$8) {
        task = messagesadapter$messagesviewholder$8;
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedfrom) {
        task.holder.imageFile.setImageBitmap(bitmap);
        // The URL is rebuilt from BASE_URL and the task's file name exactly as the owning task
        // built it for the download.
        ImageLoader.cacheImageFromUrl(task.holder.adapter.memoryCache, (new StringBuilder(EndPoints.BASE_URL + "image/messageImage/")).append(task.fileName).toString(), task.fileName, task.holder.context, task.model.getId(), "ur", "rmeaf");
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }
}
