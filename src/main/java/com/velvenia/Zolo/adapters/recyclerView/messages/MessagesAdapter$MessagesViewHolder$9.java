/*
 * Shows a blurred preview of a message image in imageFile. doInBackground reads the cached bitmap
 * for the file name and position and passes it straight to ImageLoader.blurBitmap, all off the UI
 * thread. If that yields a bitmap, it is shown. Otherwise Picasso fetches the image from the
 * messageImageHolder endpoint, blurs it with BlurTransformationPicasso, and delivers it to a
 * target held on the holder.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.images.BlurTransformationPicasso;
import com.squareup.picasso.Picasso;

class MessagesAdapter$MessagesViewHolder$9 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String fileName;

    final int position;

    MessagesAdapter$MessagesViewHolder$9(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i) {
        holder = messagesviewholder;
        fileName = s;
        position = i;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cache result goes to blurBitmap without a null check, so a cache miss reaches the
        // download branch only if blurBitmap returns null for it.
        return ImageLoader.blurBitmap(ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, fileName, holder.context, position, "ur", "rmebe"), holder.context);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            holder.imageFile.setImageBitmap(bitmap);
        } else {
            MessagesAdapter$MessagesViewHolder$9$1 target = new MessagesAdapter$MessagesViewHolder$9$1(this);
            holder.target = target; // Picasso keeps its targets weakly
            // Picasso applies the 40 by 40 resize and centre crop before custom transformations,
            // so the blur runs on a small bitmap.
            Picasso.with(holder.context.getApplicationContext()).load((new StringBuilder(EndPoints.BASE_URL + "image/messageImageHolder/")).append(fileName).toString()).transform(new BlurTransformationPicasso(holder.context.getApplicationContext())).centerCrop().resize(40, 40).into(target);
        }
    }
}
