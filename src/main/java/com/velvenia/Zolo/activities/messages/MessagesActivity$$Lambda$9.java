/*
 * Click listener that ignores the clicked view and calls performSecondaryAction on the activity it
 * was built with.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesActivity$$Lambda$9 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$9(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.performSecondaryAction();
    }
}
