package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvenia.Zolo.adapters.recyclerView.messages.MessagesAdapter.MessagesViewHolder;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

class MessagesAdapter$MessagesViewHolder$11 extends AsyncTask {
    final MessagesViewHolder holder;
    final MessagesModel model;
    final String path;
    final int position;

    MessagesAdapter$MessagesViewHolder$11(MessagesViewHolder messagesViewHolder, String str, int i, MessagesModel messagesModel) {
        this.holder = messagesViewHolder;
        this.path = str;
        this.position = i;
        this.model = messagesModel;

    }

    protected Object doInBackground(Object[] objects) {
        Bitmap bitmap;

        bitmap = ImageLoader.getBitmapFromCache(holder.adapter.memoryCache, path, holder.context, position, "ur", "rmebe");
        return bitmap;
    }

    protected void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        } else if (FilesManager.isFileThumbnailExists(holder.context, FilesManager.getThumbnailFileName(this.path))) {
            MessagesAdapter$MessagesViewHolder$11$1 task = new MessagesAdapter$MessagesViewHolder$11$1(this);
            if (holder.adapter.placeholders.size() == 0 ||
                    holder.adapter.placeholders.get( model.getId()) ==null) {
                Picasso.with(holder.context.getApplicationContext())
                        .load(FilesManager.getFileThumbnail(holder.context, path))
                        .centerCrop()
                        .resize(300, 300)
                        .into(task);
            } else {
                Picasso.with(holder.context.getApplicationContext())
                        .load(FilesManager.getFileThumbnail(holder.context, path))
                        .centerCrop()
                        .placeholder(holder.adapter.placeholders.get(model.getId()))
                        .error(holder.adapter.placeholders.get(model.getId()))
                        .resize(300, 300)
                        .into(task);
            }

        } else {
            MessagesAdapter$MessagesViewHolder$11$2 task = new MessagesAdapter$MessagesViewHolder$11$2(this);
            if (holder.adapter.placeholders.size() == 0 ||
                    holder.adapter.placeholders.get(model.getId()) == null) {
                Picasso.with(holder.context.getApplicationContext())
                        .load("http://203.0.113.10/myapp/video/messageVideoThumbnail/" + path)
                        .centerCrop()
                        .resize(300, 300)
                        .into(task);
            } else {
                Picasso.with(holder.context.getApplicationContext())
                        .load("http://203.0.113.10/myapp/video/messageVideoThumbnail/" + path)
                        .centerCrop()
                        .placeholder(holder.adapter.placeholders.get(model.getId()))
                        .error(holder.adapter.placeholders.get(model.getId()))
                        .resize(300, 300)
                        .into(task);
            }
        }

    }
}
