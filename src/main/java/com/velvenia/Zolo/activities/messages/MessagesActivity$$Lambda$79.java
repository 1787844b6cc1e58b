package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;

import io.reactivex.c.f;

/**
 * Callback whose argument is ignored; it only shows a fixed string resource through
 * AppHelper.showMessage.
 */
final class MessagesActivity$$Lambda$79 implements f {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$79(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void a(Object obj) {
        MessagesActivity messagesActivity = this.activity;
        AppHelper.showMessage(messagesActivity, messagesActivity.getString(2131689855));
    }
}
