/*
 * Shows a blurred thumbnail for a video message. doInBackground loads the cached bitmap and blurs
 * it with ImageLoader.blurBitmap. onPostExecute shows the result, or, when it is null, requests
 * the thumbnail from the server through Picasso with BlurTransformationPicasso applied. A
 * successful download also asks ImageLoader to cache the thumbnail URL for the message id. Unlike
 * the unblurred thumbnail task, this one never changes the play button.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.images.BlurTransformationPicasso;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class MessagesAdapter$MessagesViewHolder$13 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;
    final String fileName;
    final int position;
    final MessagesModel model;

    MessagesAdapter$MessagesViewHolder$13(MessagesAdapter$MessagesViewHolder holder, String fileName, int position, MessagesModel model) {
        this.holder = holder;
        this.fileName = fileName;
        this.position = position;
        this.model = model;
    }

    protected Object doInBackground(Object[] params) {
        Bitmap bitmap = ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, fileName, holder.context, position, "ur", "rmebe");
        // Whatever loadCachedBitmap returns, null included, is passed to blurBitmap; onPostExecute
        // treats a null from blurBitmap as a cache miss.
        return ImageLoader.blurBitmap(bitmap, holder.context);
    }

    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            AppHelper.logDebug();
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        } else {
            AppHelper.logDebug();
            Target mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    holder.videoThumbnailFile.setImageBitmap(bitmap);
                    // Caches from the URL and the model id rather than from the bitmap just shown,
                    // using the same two string arguments as the lookup in doInBackground.
                    ImageLoader.cacheImageFromUrl(holder.adapter.memoryCache, EndPoints.BASE_URL + "video/messageVideoThumbnail/" + fileName, fileName, holder.context, model.getId(), "ur", "rmebe");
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
            // The blur runs as a Picasso transformation on the downloaded image, which is also
            // sized to 300 by 300 pixels with a center crop.
            Picasso.with(holder.context.getApplicationContext())
                    .load(EndPoints.BASE_URL + "video/messageVideoThumbnail/" + fileName)
                    .transform(new BlurTransformationPicasso(holder.context.getApplicationContext()))
                    .centerCrop()
                    .resize(300, 300)
                    .into(mTarget);

        }
    }
}
