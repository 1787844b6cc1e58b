/*
 * Scroll listener that hides the activity's scroll-down button on onHide and shows it on onShow;
 * HideShowScrollListener decides when each fires.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.ui.HideShowScrollListener;

class MessagesActivity$3 extends HideShowScrollListener {
    final MessagesActivity activity;

    @Override
    public void onHide() {
        this.activity.fabScrollDown.hide();
    }

    @Override
    public void onShow() {
        this.activity.fabScrollDown.show();
    }

    MessagesActivity$3(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }
}
