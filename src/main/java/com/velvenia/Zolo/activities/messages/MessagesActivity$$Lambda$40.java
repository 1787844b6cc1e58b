/*
 * Dialog button listener that holds an activity and a Realm fixed at construction. On click it
 * calls removeConversation with that Realm.
 */
package com.velvenia.Zolo.activities.messages;

import android.content.DialogInterface;

import io.realm.Realm;

final class MessagesActivity$$Lambda$40 implements DialogInterface.OnClickListener {
    private final MessagesActivity activity;
    private final Realm realm;

    MessagesActivity$$Lambda$40(MessagesActivity messagesActivity, Realm realm) {
        this.activity = messagesActivity;
        this.realm = realm;
    }

    /**
     * The dialog and the index of the pressed button are ignored, so any button wired here removes
     * the conversation.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.removeConversation(this.realm);
    }
}
