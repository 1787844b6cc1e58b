package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.messages.FilesResponse;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for a document upload. Both rejection branches and onFailure show the same
 * toast and reset the controls through uploadListener.onFailed.
 */
class MessagesAdapter$MessagesViewHolder$19$1 implements Callback<FilesResponse> {
    final MessagesAdapter$MessagesViewHolder$19 task;

    MessagesAdapter$MessagesViewHolder$19$1(MessagesAdapter$MessagesViewHolder$19 task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call<FilesResponse> call, Response<FilesResponse> response) {
        if (response.isSuccessful()) {
            if (response.body().isSuccess()) {
                Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                int position = this.task.position;
                // The row is fetched again inside the background realm because a realm object
                // cannot cross threads. The success and error handlers run afterwards.
                realm.executeTransactionAsync(bgRealm -> {
                    MessagesModel model = (MessagesModel) bgRealm.where(MessagesModel.class).equalTo("id", Integer.valueOf(position)).findFirst();
                    model.setFileUpload(true);
                    model.setDocumentFile(response.body().getUrl());
                    bgRealm.copyToRealmOrUpdate(model);
                }, new MessagesAdapter$MessagesViewHolder$19$1$$Lambda$1(this, realm, position), new MessagesAdapter$MessagesViewHolder$19$1$$Lambda$2(this, this.task.type));
                return; // the realm stays open for the success handler's delayed reload, which closes it
            }
            // Handles a 2xx response whose success flag is false. It returns early and calls
            // uploadListener.onFailed before showing the toast.
            StringBuilder stringBuilder = new StringBuilder("failed to upload document isNotSuccess");
            stringBuilder.append(response.body().getUrl());
            AppHelper.log();
            this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
            AppHelper.showToast(this.task.holder.context, "Failed to upload the document");
            return;
        }
        // Only non-2xx responses reach this point.
        AppHelper.log();
        AppHelper.showToast(this.task.holder.context, "Failed to upload the document");
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }

    @Override
    public void onFailure(Call<FilesResponse> call, Throwable t) {
        AppHelper.showToast(this.task.holder.context, "Failed to upload the document");
        StringBuilder stringBuilder = new StringBuilder("failed to upload document Throwable ");
        stringBuilder.append(t.getMessage());
        AppHelper.log();
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }
}
