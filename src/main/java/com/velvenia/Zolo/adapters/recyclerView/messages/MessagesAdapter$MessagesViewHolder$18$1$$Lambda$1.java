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

/**
 * Finishes an audio upload after the transaction stores the server URL. It copies the local
 * recording to the file that URL names, removes the original, and 500 ms later posts the runnable
 * that reports completion and closes the realm.
 */
final class MessagesAdapter$MessagesViewHolder$18$1$$Lambda$1 implements Realm.Transaction.OnSuccess {
    private final MessagesAdapter$MessagesViewHolder$18$1 parent;
    private final MessagesModel model;
    private final Response response;
    private final Realm realm;
    private final int position;

    @Override
    public final void onSuccess() {
        MessagesAdapter$MessagesViewHolder$18$1 parent = this.parent;
        MessagesModel model = this.model;
        Response response = this.response;
        Realm realm = this.realm;
        int position = this.position;
        // The path is read from the task's message, not from the row the transaction just rewrote.
        File file = new File(model.getAudioFile());
        try {
            // store the local recording under the name returned by the server, then drop the original
            FilesManager.copyFile(file, FilesManager.getFile(parent.task.holder.context, ((FilesResponse) response.body()).getUrl()));
            // Runs only when the copy succeeded, so a failed copy leaves the recording where it
            // was.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The completion report is still posted after a copy failure, and the handler uses the
        // looper of the thread running this callback.
        new Handler().postDelayed(new MessagesAdapter$MessagesViewHolder$18$1$$Lambda$3(parent, realm, position), 500L);
        AppHelper.log();
    }

    MessagesAdapter$MessagesViewHolder$18$1$$Lambda$1(MessagesAdapter$MessagesViewHolder$18$1 parent, MessagesModel model,
            Response response, Realm realm, int position) {
        this.parent = parent;
        this.model = model;
        this.response = response;
        this.realm = realm;
        this.position = position;
    }
}
