/*
 * Error callback for the same Realm transaction: it reports the upload as failed to the holder's
 * uploadListener, identified by filePath.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.helpers.AppHelper;

import io.realm.Realm;

final class MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2 implements Realm.Transaction.OnError {
    private final MessagesAdapter$MessagesViewHolder$17$1 parent;
    private final String filePath;

    MessagesAdapter$MessagesViewHolder$17$1$$Lambda$2(MessagesAdapter$MessagesViewHolder$17$1 parent, String filePath) {
        this.parent = parent;
        this.filePath = filePath;
    }

    @java.lang.Override
    public final void onError(Throwable error) {
        MessagesAdapter$MessagesViewHolder$17$1 parent = this.parent;
        String filePath = this.filePath;
        StringBuilder builder = new StringBuilder();
        builder.append("error realm video ").append(error.getMessage());
        AppHelper.logDebug();
        // Reached through parent.task.holder, so the listener set on the holder at the time of
        // failure is the one notified.
        parent.task.holder.uploadListener.onFailed(filePath);
    }
}
