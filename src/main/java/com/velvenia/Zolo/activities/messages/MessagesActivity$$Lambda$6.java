/*
 * Click listener that smoothly scrolls the activity's messagesList toward its end, reading the
 * adapter's item count at click time.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesActivity$$Lambda$6 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$6(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    public final void onClick(View view) {
        MessagesActivity messagesActivity = this.activity;
        // The target is the item count, one past the last index. For example, 10 items give
        // position 10 while the last index is 9.
        messagesActivity.messagesList.smoothScrollToPosition(messagesActivity.messagesList.getAdapter().getItemCount());
    }
}
