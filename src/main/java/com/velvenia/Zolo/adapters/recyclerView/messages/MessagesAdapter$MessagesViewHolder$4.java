/*
 * Loads a message row's image into imageFile without blocking the UI thread. doInBackground asks
 * ImageLoader for a bitmap from the adapter's memory cache, keyed by path and position.
 * onPostExecute then runs on the UI thread: a hit is shown directly. On a miss, a drawable built
 * from the path is stored as this message's placeholder, Glide decodes the local file into the
 * view, and the file is written into the cache so a later bind can hit.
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

class MessagesAdapter$MessagesViewHolder$4 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String path;

    final int position;

    final MessagesModel model;

    final File file;

    MessagesAdapter$MessagesViewHolder$4(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i, 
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
            holder.imageFile.setImageBitmap(bitmap);
        } else {
            // Placeholders are keyed by message id. The image-file loader reads this entry back as
            // its placeholder and error drawable.
            holder.adapter.placeholders.put(model.getId(), Drawable.createFromPath(path));
            // Glide centre-crops to 300 by 300 and fills the view asynchronously. Its load may
            // still be in flight while the cache write below runs.
            GlideApp.with((Activity)holder.context).asBitmap().load(file).centerCrop().override(300, 300).into(holder.imageFile);
            ImageLoader.cacheImageFromFile(holder.adapter.memoryCache, file, path, holder.context, model.getId(), "ur", "rmebe");
        }
    }
}
