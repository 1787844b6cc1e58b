/*
 * Loads the thumbnail for one video message into the holder's videoThumbnailFile. It first asks
 * ImageLoader for a cached bitmap on a worker thread. If nothing is cached, it uses Picasso on the
 * UI thread, either from a local file named after the path or from the server thumbnail endpoint,
 * each time through a Target that writes to the same view. When the adapter holds a placeholder
 * for this message id, it is shown while loading and on error.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

/**
 * The AsyncTask is a raw type, so the parameters and the result are plain Objects; the result must
 * be a Bitmap or null, because onPostExecute casts it.
 */
class MessagesAdapter$MessagesViewHolder$10 extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder holder;
    final MessagesModel model;
    final String path;
    /**
     * The row position is used only as part of the background cache lookup.
     */
    final int position;

    MessagesAdapter$MessagesViewHolder$10(MessagesAdapter$MessagesViewHolder messagesViewHolder, String path, int i, MessagesModel messagesModel) {
        this.holder = messagesViewHolder;
        this.path = path;
        this.position = i;
        this.model = messagesModel;

    }

    /**
     * Runs on a worker thread. It reads the adapter's memoryCache with the path, the position and
     * two fixed key strings; a null result sends onPostExecute to the Picasso fallbacks.
     */
    protected Object doInBackground(Object[] objects) {
        Bitmap bitmap;

        bitmap = ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, path, holder.context, position, "ur", "rmeaf");
        return bitmap;
    }

    protected void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        super.onPostExecute(bitmap);
        // A cached bitmap is shown directly, and no Picasso request is made.
        if (bitmap != null) {
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        } else if (FilesManager.fileExists(holder.context, FilesManager.getFileName(this.path))) {
            // A local file exists, so Picasso decodes it from disk through FilesManager.getFile.
            // This target only displays the bitmap and does not cache it again.
            MessagesAdapter$MessagesViewHolder$10$1 task = new MessagesAdapter$MessagesViewHolder$10$1(this);
            holder.target = task; // Picasso keeps its targets weakly
            // No placeholder is set when the map is empty or has no entry for this message id.
            // Otherwise the same drawable serves as both the placeholder and the error image.
            if (holder.adapter.placeholders.size() == 0 ||
                    holder.adapter.placeholders.get( model.getId()) ==null) {
                // centerCrop with resize(300, 300) produces a 300 by 300 bitmap. For example, a
                // 1280x720 frame is scaled to about 533x300, and its middle 300 columns are kept.
                Picasso.with(holder.context.getApplicationContext())
                        .load(FilesManager.getFile(holder.context, path))
                        .centerCrop()
                        .resize(300, 300)
                        .into(task);
            } else {
                Picasso.with(holder.context.getApplicationContext())
                        .load(FilesManager.getFile(holder.context, path))
                        .centerCrop()
                        .placeholder(holder.adapter.placeholders.get(model.getId()))
                        .error(holder.adapter.placeholders.get(model.getId()))
                        .resize(300, 300)
                        .into(task);
            }

        } else {
            // When there is no cached bitmap and no local file, the thumbnail is downloaded. For
            // example, a path of clip1.jpg requests BASE_URL followed by
            // video/messageVideoThumbnail/clip1.jpg, and this target caches what it receives.
            MessagesAdapter$MessagesViewHolder$10$2 task = new MessagesAdapter$MessagesViewHolder$10$2(this);
            holder.target = task; // Picasso keeps its targets weakly
            if (holder.adapter.placeholders.size() == 0 ||
                    holder.adapter.placeholders.get(model.getId()) == null) {
                Picasso.with(holder.context.getApplicationContext())
                        .load(EndPoints.BASE_URL + "video/messageVideoThumbnail/" + path)
                        .centerCrop()
                        .resize(300, 300)
                        .into(task);
            } else {
                Picasso.with(holder.context.getApplicationContext())
                        .load(EndPoints.BASE_URL + "video/messageVideoThumbnail/" + path)
                        .centerCrop()
                        .placeholder(holder.adapter.placeholders.get(model.getId()))
                        .error(holder.adapter.placeholders.get(model.getId()))
                        .resize(300, 300)
                        .into(task);
            }
        }

    }
}
