/*
 * Realm transaction success callback that refreshes the activity's views, then adjusts the block
 * buttons when the add-contact button is showing.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

import io.realm.Realm;

final class MessagesActivity$$Lambda$81 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$81(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        messagesActivity.updateViews();
        // The block buttons are switched only while AddContactBtn is VISIBLE; otherwise they keep
        // whatever state updateViews left.
        if (messagesActivity.AddContactBtn.getVisibility() == View.VISIBLE) {
            messagesActivity.UnBlockContactBtn.setVisibility(View.GONE);
            messagesActivity.BlockContactBtn.setVisibility(View.VISIBLE);
        }
    }
}
