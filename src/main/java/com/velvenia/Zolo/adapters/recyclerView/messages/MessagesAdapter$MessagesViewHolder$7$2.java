/*
 * Picasso target for a message image downloaded from the server. It shows the placeholder or error
 * drawable in imageFile. On success it saves the bitmap as a SENT_IMAGE file and caches it under
 * the messageImage URL keyed by message id. A later bind can then find it in the cache or on disk
 * instead of downloading again.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$7$2 implements Target {

    final MessagesAdapter$MessagesViewHolder$7 task;

    MessagesAdapter$MessagesViewHolder$7$2(MessagesAdapter$MessagesViewHolder$7 messagesadapter$messagesviewholder$7) {
        task = messagesadapter$messagesviewholder$7;
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedfrom) {
        task.holder.imageFile.setImageBitmap(bitmap);
        // After this save, the owning task's sentImageExists check is true for this file, so the
        // next bind loads from disk.
        FilesManager.saveBitmap(task.holder.context, bitmap, task.fileName, "SENT_IMAGE");
        ImageLoader.cacheImageFromUrl(task.holder.adapter.memoryCache, (new StringBuilder(EndPoints.BASE_URL + "image/messageImage/")).append(task.fileName).toString(), task.fileName, task.holder.context, task.model.getId(), "ur", "rmeaf");
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }
}
