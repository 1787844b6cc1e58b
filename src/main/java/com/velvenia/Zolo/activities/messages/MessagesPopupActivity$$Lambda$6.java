/*
 * Click listener that forwards any tap on its view to the activity's handleCancelClick, ignoring
 * which view was clicked.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;

final class MessagesPopupActivity$$Lambda$6 implements View.OnClickListener {
    private final MessagesPopupActivity activity;

    MessagesPopupActivity$$Lambda$6(MessagesPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleCancelClick();
    }
}
