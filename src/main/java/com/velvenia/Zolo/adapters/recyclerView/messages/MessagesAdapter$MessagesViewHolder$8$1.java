/*
 * Picasso target for an image loaded from a local file. It puts the placeholder, error drawable or
 * loaded bitmap into imageFile and does nothing else; in particular, it does not cache the result.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$8$1 implements Target {

    final MessagesAdapter$MessagesViewHolder$8 task;

    MessagesAdapter$MessagesViewHolder$8$1(MessagesAdapter$MessagesViewHolder$8 messagesadapter$messagesviewholder$8) {
        task = messagesadapter$messagesviewholder$8;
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
