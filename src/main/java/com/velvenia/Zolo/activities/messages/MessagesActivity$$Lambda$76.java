/*
 * Success callback for the local block transaction. It refreshes the activity's contact state,
 * then, only while the add-contact button is visible, hides the block button and shows the unblock
 * button.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

import io.realm.Realm;

final class MessagesActivity$$Lambda$76 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$76(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        // Contact state refreshes first, whatever the buttons' visibility, so it is updated even
        // when no buttons swap.
        messagesActivity.updateContactState();
        // The buttons swap only while the add-contact button is
        // visible, otherwise only contact state refreshes.
        if (messagesActivity.AddContactBtn.getVisibility() == View.VISIBLE) {
            messagesActivity.BlockContactBtn.setVisibility(View.GONE);
            messagesActivity.UnBlockContactBtn.setVisibility(View.VISIBLE);
        }
    }
}
