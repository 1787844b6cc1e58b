/*
 * Uploads an image message's file and records the server's answer. doInBackground just enqueues
 * the Retrofit call and returns null. When both the HTTP status and the FilesResponse success flag
 * are good, an async Realm transaction marks the message uploaded and stores the returned URL.
 * After the commit and a 500 ms delay, the model is reloaded and passed to
 * uploadListener.onCompleted with the type image. Every failure, whether HTTP, server flag,
 * transport or transaction, calls uploadListener.onFailed with filePath rather than the id.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;
import android.os.Handler;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.messages.FilesResponse;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MessagesAdapter$MessagesViewHolder$16 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;
    final Call call;
    /**
     * The id of the MessagesModel row updated on success.
     */
    final int messageId;
    final String filePath;

    MessagesAdapter$MessagesViewHolder$16(MessagesAdapter$MessagesViewHolder holder, Call call, int messageId, String filePath) {
        this.holder = holder;
        this.call = call;
        this.messageId = messageId;
        this.filePath = filePath;
    }


    protected Object doInBackground(Object[] params) {
        call.enqueue(new Callback<FilesResponse>() {
            @Override
            public void onResponse(Call<FilesResponse> call, Response<FilesResponse> response) {
                if (response.isSuccessful()) {

                    // A 2xx response can still carry a false success flag, which is handled as a
                    // failed upload.
                    if (response.body().isSuccess()) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("url image ").append(response.body().getUrl());
                        AppHelper.logDebug();
                        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                        // The transaction reads the URL from the captured response, so the stored
                        // value is the same one logged just above.
                        realm.executeTransactionAsync(transactionRealm -> {
                                    MessagesModel model1 = transactionRealm.where(MessagesModel.class)
                                            .equalTo("id", messageId).findFirst();
                                    model1.setFileUpload(true);
                                    model1.setImageFile(response.body().getUrl()); // mended: the server name goes to the image file, as the other types do
                                    transactionRealm.copyToRealmOrUpdate(model1);
                                },
                                () -> {
                                    // The reload happens on the outer realm after the delay, and
                                    // the realm is closed only once the listener has run.
                                    new Handler().postDelayed(() -> {
                                        MessagesModel model1 = realm.where(MessagesModel.class)
                                                .equalTo("id", messageId).findFirst();
                                        holder.uploadListener.onCompleted("image", model1);
                                        realm.close();
                                    }, 500);
                                    AppHelper.logDebug();
                                }, error -> {
                                    AppHelper.logDebug();
                                    // Failures report the local filePath, not messageId, so
                                    // listeners identify the upload by its source file.
                                    holder.uploadListener.onFailed(filePath);
                                });
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("failed to upload image ").append(response.body().getUrl());
                        AppHelper.logDebug();
                        holder.uploadListener.onFailed(filePath);
                    }
                } else {
                    AppHelper.logDebug();
                    holder.uploadListener.onFailed(filePath);
                }
            }

            @Override
            public void onFailure(Call<FilesResponse> call, Throwable t) {
                StringBuilder builder = new StringBuilder();
                builder.append("failed to upload image  ").append(t.getMessage());
                AppHelper.logDebug();
                holder.uploadListener.onFailed(filePath);
            }
        });
        return null;
    }
}
