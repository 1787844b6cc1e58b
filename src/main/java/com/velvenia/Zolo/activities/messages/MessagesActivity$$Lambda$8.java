/*
 * Click listener that ignores the clicked view and calls performPrimaryAction on the activity it
 * was built with.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesActivity$$Lambda$8 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$8(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.performPrimaryAction();
    }
}
