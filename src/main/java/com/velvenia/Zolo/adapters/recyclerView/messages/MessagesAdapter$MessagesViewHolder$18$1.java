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
 * Retrofit callback for an audio upload. Every failure path shows the same toast and calls
 * uploadListener.onFailed with the task's type.
 */
class MessagesAdapter$MessagesViewHolder$18$1 implements Callback<FilesResponse> {
    final MessagesAdapter$MessagesViewHolder$18 task;

    MessagesAdapter$MessagesViewHolder$18$1(MessagesAdapter$MessagesViewHolder$18 task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call<FilesResponse> call, Response<FilesResponse> response) {
        if (response.isSuccessful()) {
            if (response.body().isSuccess()) {
                Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                int position = this.task.position;
                // Only uploaded and the audio file are written here. The local file copy happens
                // afterwards in the success handler, named by the same url.
                realm.executeTransactionAsync(bgRealm -> {
                    MessagesModel model = (MessagesModel) bgRealm.where(MessagesModel.class).equalTo("id", Integer.valueOf(position)).findFirst();
                    model.setFileUpload(true);
                    model.setAudioFile(response.body().getUrl());
                    bgRealm.copyToRealmOrUpdate(model);
                }, new MessagesAdapter$MessagesViewHolder$18$1$$Lambda$1(this, this.task.model, response, realm, position), new MessagesAdapter$MessagesViewHolder$18$1$$Lambda$2(this, this.task.type));
                return; // the realm stays open for the success handler's delayed reload, which closes it
            }
            StringBuilder stringBuilder = new StringBuilder("failed to upload audio ");
            stringBuilder.append(response.body().getUrl());
        }
        // Shared by a non-2xx response and by a body whose success flag is false.
        AppHelper.log();
        AppHelper.showToast(this.task.holder.context, "Failed to upload audio");
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }

    @Override
    public void onFailure(Call<FilesResponse> call, Throwable t) {
        AppHelper.showToast(this.task.holder.context, "Failed to upload audio");
        StringBuilder stringBuilder = new StringBuilder("failed to upload audio  ");
        stringBuilder.append(t.getMessage());
        AppHelper.log();
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }
}
