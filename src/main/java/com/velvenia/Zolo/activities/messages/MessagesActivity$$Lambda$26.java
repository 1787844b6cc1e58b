/*
 * Click listener bound to one MessagesActivity that ignores the clicked view and calls the
 * activity's showContactInfo method.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesActivity$$Lambda$26 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$26(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    public void onClick(View view) {
        this.activity.showContactInfo();
    }
}
