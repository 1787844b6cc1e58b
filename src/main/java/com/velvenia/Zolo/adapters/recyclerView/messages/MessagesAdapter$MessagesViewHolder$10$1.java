/*
 * Picasso target that puts a video thumbnail decoded from a local file into the holder's
 * videoThumbnailFile view, which it reaches through the task that created it.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$10$1 implements Target {
    final MessagesAdapter$MessagesViewHolder$10 task;

    MessagesAdapter$MessagesViewHolder$10$1(MessagesAdapter$MessagesViewHolder$10 thumbnailTask) {
        task = thumbnailTask;
    }

    /**
     * Shows the loaded bitmap as it is, without writing anything to a cache.
     */
    public void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedFrom) {
        task.holder.videoThumbnailFile.setImageBitmap(bitmap);
    }

    /**
     * Failure and preparation both show the drawable Picasso supplies: the error or placeholder
     * image if the request set one, otherwise null, which clears the view.
     */
    public void onBitmapFailed(Drawable drawable) {
        task.holder.videoThumbnailFile.setImageDrawable(drawable);
    }

    public void onPrepareLoad(Drawable drawable) {
        task.holder.videoThumbnailFile.setImageDrawable(drawable);
    }
}
