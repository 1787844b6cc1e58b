/*
 * Loads a message image into imageFile through three tiers: the memory cache off the UI thread,
 * then a local file found with FilesManager.fileExists and getFile, then the messageImage
 * endpoint. Each Picasso path decodes at 300 by 300 centre-cropped and uses no placeholder. Only
 * the server path caches its result. A cache hit is not copied to disk, and a downloaded image is
 * only cached, not saved as a file.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

class MessagesAdapter$MessagesViewHolder$8 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String fileName;

    final int position;

    final MessagesModel model;

    MessagesAdapter$MessagesViewHolder$8(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i, 
            MessagesModel messagesmodel) {
        holder = messagesviewholder;
        fileName = s;
        position = i;
        model = messagesmodel;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, fileName, holder.context, position, "ur", "rmeaf");
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // A cache hit is shown directly, with no disk check and no write.
        if (bitmap != null) {
            holder.imageFile.setImageBitmap(bitmap);
        } else if (FilesManager.fileExists(holder.context, FilesManager.getFileName(fileName))) {
            MessagesAdapter$MessagesViewHolder$8$1 target = new MessagesAdapter$MessagesViewHolder$8$1(this);
            holder.target = target; // Picasso keeps its targets weakly
            Picasso.with(holder.context.getApplicationContext()).load(FilesManager.getFile(holder.context, fileName)).centerCrop().resize(300, 300).into(target);
        } else {
            // Neither cache nor disk has the image. The target caches the download under its URL
            // and message id, but no local file is created, so this check stays false on later
            // binds.
            MessagesAdapter$MessagesViewHolder$8$2 target1 = new MessagesAdapter$MessagesViewHolder$8$2(this);
            holder.target = target1; // Picasso keeps its targets weakly
            Picasso.with(holder.context.getApplicationContext()).load((new StringBuilder(EndPoints.BASE_URL + "image/messageImage/")).append(fileName).toString()).centerCrop().resize(300, 300).into(target1);
        }
    }
}
