/*
 * Picasso target for the avatar shown on an audio message row. Prepare and failure callbacks put
 * whatever drawable Picasso passes into userAudioImage; the owning task sets both of these to its
 * TextDrawable. A successful download is shown and then cached under the rowImage URL built from
 * the task's file name, keyed by position, so the owning task's next cache lookup can hit.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$6$1 implements Target {

    final MessagesAdapter$MessagesViewHolder$6 task;

    MessagesAdapter$MessagesViewHolder$6$1(MessagesAdapter$MessagesViewHolder$6 messagesadapter$messagesviewholder$6) {
        task = messagesadapter$messagesviewholder$6;
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        task.holder.userAudioImage.setImageDrawable(drawable);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedfrom) {
        task.holder.userAudioImage.setImageBitmap(bitmap);
        // The URL is rebuilt from BASE_URL and the file name exactly as the owning task built it
        // for the download.
        ImageLoader.cacheImageFromUrl(task.holder.adapter.memoryCache, (new StringBuilder(EndPoints.BASE_URL + "image/rowImage/")).append(task.fileName).toString(), task.fileName, task.holder.context, task.position, "ur", "rpr");
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        task.holder.userAudioImage.setImageDrawable(drawable);
    }
}
