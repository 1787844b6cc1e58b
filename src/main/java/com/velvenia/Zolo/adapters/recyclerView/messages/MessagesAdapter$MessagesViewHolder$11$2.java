/*
 * Picasso target for thumbnails downloaded from the server endpoint. It shows the bitmap in the
 * holder's videoThumbnailFile and asks ImageLoader to cache the same URL under the model id with
 * the task's key strings.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$11$2 implements Target {
    final MessagesAdapter$MessagesViewHolder$11 task;

    MessagesAdapter$MessagesViewHolder$11$2(MessagesAdapter$MessagesViewHolder$11 thumbnailTask) {
        task = thumbnailTask;
    }

    public void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedFrom) {
        task.holder.videoThumbnailFile.setImageBitmap(bitmap);
        // The cache key strings match the ones the task used for its background lookup, and the
        // URL is rebuilt exactly as the download request built it.
        ImageLoader.cacheImageFromUrl(task.holder.adapter.memoryCache, EndPoints.BASE_URL + "video/messageVideoThumbnail/" + task.path, task.path, task.holder.context, task.model.getId(), "ur", "rmebe");
    }

    /**
     * On failure, the view shows the error drawable, or null if the request set none.
     */
    public void onBitmapFailed(Drawable drawable) {
        task.holder.videoThumbnailFile.setImageDrawable(drawable);
    }

    /**
     * Before loading, the placeholder drawable, possibly null, replaces whatever the recycled view
     * was showing.
     */
    public void onPrepareLoad(Drawable drawable) {
        task.holder.videoThumbnailFile.setImageDrawable(drawable);
    }
}
