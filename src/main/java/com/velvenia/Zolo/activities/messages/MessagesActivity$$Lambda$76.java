package com.velvenia.Zolo.activities.messages;

import io.realm.Realm;

final /* synthetic */ class MessagesActivity$$Lambda$76 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$76(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        messagesActivity.updateContactState();
        // 0 is View.VISIBLE and 8 is View.GONE; buttons swap only while the add-contact button is
        // visible, otherwise only contact state refreshes.
        if (messagesActivity.AddContactBtn.getVisibility() == 0) {
            messagesActivity.BlockContactBtn.setVisibility(8);
            messagesActivity.UnBlockContactBtn.setVisibility(0);
        }
    }
}
