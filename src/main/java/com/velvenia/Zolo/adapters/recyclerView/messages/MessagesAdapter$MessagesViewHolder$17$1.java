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
 * Retrofit callback for a video upload. Every failure path ends in uploadListener.onFailed with the
 * task's type, so the holder resets its video controls.
 */
class MessagesAdapter$MessagesViewHolder$17$1 implements Callback<FilesResponse> {
    final MessagesAdapter$MessagesViewHolder$17 task;

    MessagesAdapter$MessagesViewHolder$17$1(MessagesAdapter$MessagesViewHolder$17 task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call<FilesResponse> call, Response<FilesResponse> response) {
        if (response.isSuccessful()) {
            if (response.body().isSuccess()) {
                Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                int position = this.task.position;
                // Runs on a background realm. The row is fetched again there because a realm
                // object cannot be used across threads. Uploaded, the returned url and the
                // thumbnail are written together.
                realm.executeTransactionAsync(bgRealm -> {
                    MessagesModel model = (MessagesModel) bgRealm.where(MessagesModel.class).equalTo("id", Integer.valueOf(position)).findFirst();
                    model.setFileUpload(true);
                    model.setVideoFile(response.body().getUrl());
                    model.setVideoThumbnailFile(response.body().getVideoThumbnail());
                    bgRealm.copyToRealmOrUpdate(model);
                }, new MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1(this, this.task.model, response, realm, position), new MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2(this, this.task.type));
                return; // the realm stays open for the success handler's delayed reload, which closes it
            }
            StringBuilder stringBuilder = new StringBuilder("failed to upload video ");
            stringBuilder.append(response.body().getUrl());
        }
        // Reached both for a non-2xx response and for a body whose success flag is false. Unlike
        // audio and document, no toast is shown.
        AppHelper.log();
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }

    @Override
    public void onFailure(Call<FilesResponse> call, Throwable t) {
        StringBuilder stringBuilder = new StringBuilder("failed to upload video  ");
        stringBuilder.append(t.getMessage());
        AppHelper.log();
        this.task.holder.uploadListener.onFailed(this.task.type); // mended: an upload reports to the upload listener
    }
}
