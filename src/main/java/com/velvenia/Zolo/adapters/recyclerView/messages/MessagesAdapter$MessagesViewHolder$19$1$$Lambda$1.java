package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.Handler;

import com.velvenia.Zolo.helpers.AppHelper;

import io.realm.Realm;

/**
 * Runs after the document row is updated. With no file to move, it posts the completion runnable
 * 500 ms later on a handler bound to this thread's looper, and passes on the realm so that
 * runnable can reload the row and close it.
 */
final class MessagesAdapter$MessagesViewHolder$19$1$$Lambda$1 implements Realm.Transaction.OnSuccess {
    private final MessagesAdapter$MessagesViewHolder$19$1 parent;
    private final Realm realm;
    private final int position;

    @Override
    public final void onSuccess() {
        MessagesAdapter$MessagesViewHolder$19$1 parent = this.parent;
        Realm realm = this.realm;
        int position = this.position;
        new Handler().postDelayed(new MessagesAdapter$MessagesViewHolder$19$1$$Lambda$3(parent, realm, position), 500L);
        AppHelper.log();
    }

    MessagesAdapter$MessagesViewHolder$19$1$$Lambda$1(MessagesAdapter$MessagesViewHolder$19$1 parent, Realm realm, int position) {
        this.parent = parent;
        this.realm = realm;
        this.position = position;
    }
}
