package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;

import io.reactivex.functions.Consumer;

/**
 * Callback whose argument is ignored; it only shows a fixed string resource through
 * AppHelper.showToast.
 */
final class MessagesActivity$$Lambda$79 implements Consumer {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$79(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void accept(Object disposable) {
        MessagesActivity messagesActivity = this.activity;
        AppHelper.showToast(messagesActivity, messagesActivity.getString(R.string.dialog_unblocking));
    }
}
