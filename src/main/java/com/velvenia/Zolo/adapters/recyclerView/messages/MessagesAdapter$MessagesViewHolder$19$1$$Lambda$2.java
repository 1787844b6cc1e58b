package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.helpers.AppHelper;

import io.realm.Realm;

/**
 * Runs when the document row update fails. It passes the task's type to uploadListener.onFailed
 * and logs, so this upload ends in a failure report and no completion runnable is scheduled.
 */
final class MessagesAdapter$MessagesViewHolder$19$1$$Lambda$2 implements Realm.Transaction.OnError {
    private final MessagesAdapter$MessagesViewHolder$19$1 parent;
    private final String type;

    @Override
    public final void onError(Throwable e) {
        MessagesAdapter$MessagesViewHolder$19$1 parent = this.parent;
        String type = this.type;
        parent.task.holder.uploadListener.onFailed(type); // mended: an upload reports to the upload listener
        AppHelper.log();
    }

    MessagesAdapter$MessagesViewHolder$19$1$$Lambda$2(MessagesAdapter$MessagesViewHolder$19$1 parent, String type) {
        this.parent = parent;
        this.type = type;
    }
}
