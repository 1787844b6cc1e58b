/*
 * Click listener bound to one MessagesActivity that ignores the clicked view and calls the
 * activity's onSendClick handler.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesActivity$$Lambda$3 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$3(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    public final void onClick(View view) {
        this.activity.onSendClick();
    }
}
