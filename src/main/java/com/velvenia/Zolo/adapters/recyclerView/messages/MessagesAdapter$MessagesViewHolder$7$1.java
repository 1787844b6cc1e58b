/*
 * Picasso target for a sent image read from local storage. It puts the placeholder, error drawable
 * or loaded bitmap into imageFile. Unlike the server-download target, it neither saves nor caches,
 * because this path runs only when the sent-image file already exists.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$7$1 implements Target {

    final MessagesAdapter$MessagesViewHolder$7 task;

    MessagesAdapter$MessagesViewHolder$7$1(MessagesAdapter$MessagesViewHolder$7 messagesadapter$messagesviewholder$7) {
        task = messagesadapter$messagesviewholder$7;
    }

    @Override
    public final void onBitmapFailed(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, LoadedFrom loadedfrom) {
        task.holder.imageFile.setImageBitmap(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable drawable) {
        task.holder.imageFile.setImageDrawable(drawable);
    }
}
