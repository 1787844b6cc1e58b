/*
 * Loads a sent message image into imageFile through three tiers: the memory cache, then the local
 * sent-image file, then the server. The cache lookup runs off the UI thread and is keyed by file
 * name and position. onPostExecute chooses the tier and, for disk or server, starts a Picasso load
 * into a target held on the holder. When the adapter's placeholders map has a drawable for this
 * message id, that drawable becomes Picasso's placeholder and error image. The server target saves
 * and caches what it downloads.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

class MessagesAdapter$MessagesViewHolder$7 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    final String fileName;

    final int position;

    final MessagesModel model;

    MessagesAdapter$MessagesViewHolder$7(MessagesAdapter$MessagesViewHolder messagesviewholder, String s, int i, 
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
        if (bitmap != null) {
            holder.imageFile.setImageBitmap(bitmap);
            // A cache hit with no file on disk is written out as SENT_IMAGE, so the disk tier can
            // serve the image if the cache later drops it.
            if (!FilesManager.sentImageExists(holder.context, FilesManager.getFileName(fileName))) {
                FilesManager.saveBitmap(holder.context, bitmap, fileName, "SENT_IMAGE");
            }
        } else if (FilesManager.sentImageExists(holder.context, FilesManager.getFileName(fileName))) {
            MessagesAdapter$MessagesViewHolder$7$1 target = new MessagesAdapter$MessagesViewHolder$7$1(this);
            holder.target = target; // Picasso keeps its targets weakly
            // The size check short-circuits before get. For example, with an empty map, or a map
            // holding only id 7 while this message is id 9, the plain load runs. Only an entry for
            // this exact id adds placeholder and error drawables.
            if (holder.adapter.placeholders.size() == 0 || holder.adapter.placeholders.get(model.getId()) == null) {
                // The local file is decoded at 300 by 300 centre-cropped. The local-file target
                // only displays it, so nothing is cached here.
                Picasso.with(holder.context.getApplicationContext()).load(FilesManager.getSentImageFile(holder.context, fileName)).centerCrop().resize(300, 300).into(target);
            } else {
                Picasso.with(holder.context.getApplicationContext()).load(FilesManager.getSentImageFile(holder.context, fileName)).centerCrop().placeholder((Drawable)holder.adapter.placeholders.get(model.getId())).error((Drawable)holder.adapter.placeholders.get(model.getId())).resize(300, 300).into(target);
            }
        } else {
            // Nothing is cached and no local copy exists, so the image is fetched from the
            // messageImage endpoint. The target then saves and caches it.
            MessagesAdapter$MessagesViewHolder$7$2 target1 = new MessagesAdapter$MessagesViewHolder$7$2(this);
            holder.target = target1; // Picasso keeps its targets weakly
            // This is the same placeholder test as the disk branch with its condition inverted, so
            // the branch order is swapped. An entry for this message id supplies both placeholder
            // and error.
            if (holder.adapter.placeholders.size() != 0 && holder.adapter.placeholders.get(model.getId()) != null) {
                Picasso.with(holder.context.getApplicationContext()).load((new StringBuilder(EndPoints.BASE_URL + "image/messageImage/")).append(fileName).toString()).centerCrop().placeholder((Drawable)holder.adapter.placeholders.get(model.getId())).error((Drawable)holder.adapter.placeholders.get(model.getId())).resize(300, 300).into(target1);
            } else {
                Picasso.with(holder.context.getApplicationContext()).load((new StringBuilder(EndPoints.BASE_URL + "image/messageImage/")).append(fileName).toString()).centerCrop().resize(300, 300).into(target1);
            }
        }
    }
}
