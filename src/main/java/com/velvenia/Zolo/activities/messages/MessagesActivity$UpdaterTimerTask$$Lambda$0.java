/*
 * Runnable posted to the UI thread by the recording timer task; it writes the already formatted
 * elapsed time into the activity's recordTimeText.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;

final class MessagesActivity$UpdaterTimerTask$$Lambda$0 implements Runnable {
    private final MessagesActivity$UpdaterTimerTask task;
    private final String displayValue;

    MessagesActivity$UpdaterTimerTask$$Lambda$0(MessagesActivity$UpdaterTimerTask updaterTimerTask, String displayValue) {
        this.task = updaterTimerTask;
        this.displayValue = displayValue;
    }

    @Override
    public final void run() {
        MessagesActivity$UpdaterTimerTask updaterTimerTask = this.task;
        try {
            // A tick does nothing when recordTimeText is null, and any error while setting the
            // text is only logged.
            if (updaterTimerTask.activity.recordTimeText != null) {
                updaterTimerTask.activity.recordTimeText.setText(this.displayValue);
            }
        } catch (Exception e) {
            AppHelper.logDebug();
        }
    }
}
