/*
 * Consumer that shows the blocking progress dialog with the R.string.dialog_blocking text whenever
 * it receives a value. The value itself is never read.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;

import io.reactivex.functions.Consumer;

final class MessagesActivity$$Lambda$74 implements Consumer {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$74(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void accept(Object disposable) {
        MessagesActivity messagesActivity = this.activity;
        // The activity supplies both the dialog's context and the localized message text.
        AppHelper.showDialog(messagesActivity, messagesActivity.getString(R.string.dialog_blocking));
    }
}
