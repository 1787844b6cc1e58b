/*
 * Shows a video message's thumbnail in the holder's videoThumbnailFile view. doInBackground asks
 * ImageLoader for a cached bitmap off the UI thread. onPostExecute runs back on the UI thread and
 * either shows that bitmap or falls back to Picasso. The fallback loads the local file when
 * FilesManager reports that it exists, and otherwise downloads the thumbnail from the server
 * endpoint and saves it through FilesManager. Both fallbacks show the play button and keep their
 * Target on holder.target while the load is pending.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$12 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;
    final String fileName;
    final int position;

    MessagesAdapter$MessagesViewHolder$12(MessagesAdapter$MessagesViewHolder holder, String fileName, int position) {
        this.holder = holder;
        this.fileName = fileName;
        this.position = position;
    }

    protected Object doInBackground(Object[] params) {
        // The adapter's shared memoryCache, the position and the two string arguments go to
        // ImageLoader unchanged; a null result sends onPostExecute down the Picasso fallback.
        return ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, fileName, holder.context, position, "ur", "rmeaf");
    }

    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        } else {
            // Chooses between reading the thumbnail from local storage and downloading it from the
            // server.
            boolean isSrcExist = FilesManager.fileExists(holder.context, FilesManager.getFileName(fileName));
            if (isSrcExist) {
                holder.playBtnVideo.setVisibility(View.VISIBLE);
                Target mTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        holder.videoThumbnailFile.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        holder.videoThumbnailFile.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        holder.videoThumbnailFile.setImageDrawable(placeHolderDrawable);
                    }
                };
                holder.target = mTarget; // Picasso keeps its targets weakly
                // Loads from the local file, scaled and center-cropped to exactly 300 by 300
                // pixels; the Target callbacks above put the placeholder, the result or the error
                // drawable into the same view.
                Picasso.with(holder.context.getApplicationContext())
                        .load(FilesManager.getFile(holder.context, fileName))
                        .centerCrop()
                        .resize(300, 300)
                        .into(mTarget);
            } else {
                holder.playBtnVideo.setVisibility(View.VISIBLE);
                Target mTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        holder.videoThumbnailFile.setImageBitmap(bitmap);
                        // Only this server branch persists the bitmap, handing it to FilesManager
                        // under fileName with the RECEIVED_IMAGE tag.
                        FilesManager.saveBitmap(holder.context, bitmap, fileName, "RECEIVED_IMAGE");
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        holder.videoThumbnailFile.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        holder.videoThumbnailFile.setImageDrawable(placeHolderDrawable);
                    }
                };
                holder.target = mTarget; // Picasso keeps its targets weakly
                // Fetches BASE_URL followed by video/messageVideoThumbnail/ and fileName, so
                // fileName must be the server-side name of the video.
                Picasso.with(holder.context.getApplicationContext())
                        .load(EndPoints.BASE_URL + "video/messageVideoThumbnail/" + fileName)
                        .centerCrop()
                        .resize(300, 300)
                        .into(mTarget);
            }
        }
    }
}
