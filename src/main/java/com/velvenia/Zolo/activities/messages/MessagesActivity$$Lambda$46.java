/*
 * Dialog button listener that captures a list position, a Realm and the current ActionMode. On
 * click it passes all three to deleteMessages; the dialog and button index are ignored.
 */
package com.velvenia.Zolo.activities.messages;

import android.content.DialogInterface;
import android.view.ActionMode;

import io.realm.Realm;

final class MessagesActivity$$Lambda$46 implements DialogInterface.OnClickListener {
    private final MessagesActivity activity;
    private final ActionMode actionMode;
    private final int position;
    private final Realm realm;

    /**
     * The constructor takes position, realm and actionMode in that order, which differs from the
     * field declaration order. Callers must follow this signature.
     */
    MessagesActivity$$Lambda$46(MessagesActivity messagesActivity, int position, Realm realm, ActionMode actionMode) {
        this.activity = messagesActivity;
        this.position = position;
        this.realm = realm;
        this.actionMode = actionMode;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.deleteMessages(this.position, this.realm, this.actionMode);
    }
}
