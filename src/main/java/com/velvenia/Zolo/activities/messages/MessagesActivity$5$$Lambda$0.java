/*
 * Editor-action listener installed by the message box's text watcher; it calls sendMessage on the
 * activity it reaches through that watcher.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessagesActivity$5$$Lambda$0 implements TextView.OnEditorActionListener {
    private final MessagesActivity$5 watcher;

    MessagesActivity$5$$Lambda$0(MessagesActivity$5 messagesActivity$5) {
        this.watcher = messagesActivity$5;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        MessagesActivity$5 messagesActivity$5 = this.watcher;
        // Enter key or IME send action sends the message
        if (keyEvent != null && keyEvent.getKeyCode() == 66 || i == 4) {
            messagesActivity$5.activity.sendMessage();
        }
        // Returning false leaves the event unconsumed, so the framework's default handling for the
        // action still runs.
        return false;
    }
}
