/*
 * Runnable that the recording timer task posts to the UI thread to show the formatted elapsed time
 * in recordTimeText. It skips the update while that view is null and only logs any exception from
 * setting the text.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;

final class MessagesPopupActivity$UpdaterTimerTask$$Lambda$0 implements Runnable {
    private final MessagesPopupActivity$UpdaterTimerTask task;
    private final String time;

    MessagesPopupActivity$UpdaterTimerTask$$Lambda$0(MessagesPopupActivity$UpdaterTimerTask task, String time) {
        this.task = task;
        this.time = time;
    }

    @Override
    public final void run() {
        MessagesPopupActivity$UpdaterTimerTask task = this.task;
        String time = this.time;

        try {
            if (task.activity.recordTimeText != null) {
                task.activity.recordTimeText.setText(time);
            }
        } catch (Exception exception) {
            AppHelper.logError();
        }
    }
}
