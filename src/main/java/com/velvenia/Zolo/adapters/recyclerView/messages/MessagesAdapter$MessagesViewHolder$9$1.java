/*
 * Picasso target for the blurred preview of a message image. It puts the placeholder, error
 * drawable or blurred bitmap into imageFile. It does not cache, so the blurred download is not
 * stored by this code.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$9$1 implements Target {

    final MessagesAdapter$MessagesViewHolder$9 task;

    MessagesAdapter$MessagesViewHolder$9$1(MessagesAdapter$MessagesViewHolder$9 messagesadapter$messagesviewholder$9) {
        task = messagesadapter$messagesviewholder$9;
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
