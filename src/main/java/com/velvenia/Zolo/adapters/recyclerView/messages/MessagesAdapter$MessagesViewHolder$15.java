/*
 * Downloads a message's file and records the result. doInBackground only enqueues the Retrofit
 * call, so the task finishes at once and the response arrives later through the callback.
 * DownloadFilesHelper writes a successful response to disk. After a two-second delay, an async
 * Realm transaction sets fileDownload on the message, and on commit the reloaded model goes to
 * downloadListener.onCompleted. HTTP errors, network failures, a failed save and a failed
 * transaction all end in downloadListener.onFailed with messageId.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;
import android.os.Handler;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.DownloadFilesHelper;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.app.WhatsCloneApplication;

import io.realm.Realm;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MessagesAdapter$MessagesViewHolder$15 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;
    final Call call;
    final String fileName;
    final String messageId;
    /**
     * Matched against the MessagesModel id field in both Realm queries below.
     */
    final int position;

    MessagesAdapter$MessagesViewHolder$15(MessagesAdapter$MessagesViewHolder holder, Call call, String fileName, String messageId, int position) {
        this.holder = holder;
        this.call = call;
        this.fileName = fileName;
        this.messageId = messageId;
        this.position = position;
    }

    protected Object doInBackground(Object[] params) {
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    AppHelper.logDebug();
                    // The boolean from saveToDisk alone decides the outcome; false skips the
                    // database update and reports failure.
                    boolean isSaved = new DownloadFilesHelper(response.body(), fileName, messageId, holder.downloadListener).saveToDisk(holder.context);
                    if (isSaved) {
                        new Handler().postDelayed(() -> {
                            Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                            // The transaction body runs on Realm's background thread and must use
                            // transactionRealm; the success and error callbacks run back on the
                            // thread that started the transaction.
                            realm.executeTransactionAsync(transactionRealm -> {
                                MessagesModel model1 = transactionRealm.where(MessagesModel.class)
                                        .equalTo("id", position).findFirst();
                                model1.setFileDownload(true);
                                transactionRealm.copyToRealmOrUpdate(model1);
                            },
                                        () -> {
                                            // Re-queries on the outer realm after the commit so
                                            // the listener receives the model with fileDownload
                                            // set; the realm is closed only after the listener
                                            // returns.
                                            MessagesModel model1 = realm.where(MessagesModel.class)
                                                    .equalTo("id", position).findFirst();
                                            holder.downloadListener.onCompleted(messageId, model1);
                                            realm.close();
                                        },
                                        error -> {
                                            holder.downloadListener.onFailed(messageId);
                                        });
                        }, 2000);

                    } else {
                        holder.downloadListener.onFailed(messageId);
                    }
                } else {
                    AppHelper.logDebug();
                    holder.downloadListener.onFailed(messageId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                StringBuilder builder = new StringBuilder("download is failed ");
                builder.append(t.getMessage());
                AppHelper.logDebug();
                holder.downloadListener.onFailed(messageId);
            }
        });
        return null;
    }
}
