/*
 * Does the same cache-then-file image load as the row image loader, but targets
 * videoThumbnailFile. doInBackground looks up the adapter's memory cache by path and position off
 * the UI thread. onPostExecute shows a cache hit directly. On a miss it records a placeholder
 * drawable from the path under the message id, has Glide decode the local file at 300 by 300
 * centre-cropped into the thumbnail view, and then caches that file for the next bind.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.messages.MessagesModel;

import java.io.File;

class MessagesAdapter$MessagesViewHolder$5 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String path;

    final int position;

    final MessagesModel model;

    final File file;

    MessagesAdapter$MessagesViewHolder$5(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i, 
            MessagesModel messagesmodel, File file1) {
        holder = messagesviewholder;
        path = s;
        position = i;
        model = messagesmodel;
        file = file1;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, path, holder.context, position, "ur", "rmebe");
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        } else {
            // The entry shares the placeholders map and message-id key used for images, so image
            // and video rows write into the same map.
            holder.adapter.placeholders.put(model.getId(), Drawable.createFromPath(path));
            GlideApp.with((Activity)holder.context).asBitmap().load(file).centerCrop().override(300, 300).into(holder.videoThumbnailFile);
            ImageLoader.cacheImageFromFile(holder.adapter.memoryCache, file, path, holder.context, model.getId(), "ur", "rmebe");
        }
    }
}
