/*
 * Success callback for a Realm transaction started from MessagesAdapter$MessagesViewHolder$17$1.
 * It copies the file at the model's local path to FilesManager's file for the server URL in the
 * response, so the uploaded file also exists under its server name. An IOException from the copy
 * is only printed, and the delayed Lambda$3 step, with realm and position, still runs after 500
 * ms.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.Handler;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.models.messages.FilesResponse;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

final class MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1 implements Realm.Transaction.OnSuccess {
    private final MessagesAdapter$MessagesViewHolder$17$1 parent;
    private final MessagesModel model;
    private final Response response;
    private final Realm realm;
    private final int position;

    MessagesAdapter$MessagesViewHolder$17$1$$Lambda$1(MessagesAdapter$MessagesViewHolder$17$1 parent, MessagesModel model,
                                                      Response response, Realm realm, int position) {
        this.parent = parent;
        this.model = model;
        this.response = response;
        this.realm = realm;
        this.position = position;
    }

    @java.lang.Override
    public final void onSuccess() {
        MessagesAdapter$MessagesViewHolder$17$1 parent = this.parent;
        MessagesModel model = this.model;
        Response response = this.response;
        Realm realm = this.realm;
        int position = this.position;
        // getLocalPath must name the file that was uploaded, and the response body must be a
        // FilesResponse for the cast below.
        File imageFile = new File(model.getLocalPath());
        try {
            FilesManager.copyFile(imageFile,
                    FilesManager.getFile(parent.task.holder.context, ((FilesResponse) response.body()).getUrl()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new MessagesAdapter$MessagesViewHolder$17$1$$Lambda$3(parent, realm, position), 500);
        AppHelper.logDebug();
    }
}
