/*
 * TimerTask that measures recording time. Each run subtracts recordStartTime from
 * SystemClock.uptimeMillis, stores the raw milliseconds as a string in elapsedTime, formats them
 * with UtilsTime and posts the text to the UI thread.
 */
package com.velvenia.Zolo.activities.messages;

import android.os.SystemClock;

import com.velvenia.Zolo.helpers.UtilsTime;

import java.util.TimerTask;

class MessagesPopupActivity$UpdaterTimerTask extends TimerTask {
    final MessagesPopupActivity activity;

    MessagesPopupActivity$UpdaterTimerTask(MessagesPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - this.activity.recordStartTime;
        this.activity.elapsedTime = String.valueOf(elapsed);
        String formattedTime = UtilsTime.formatDuration(elapsed);
        this.activity.runOnUiThread(new MessagesPopupActivity$UpdaterTimerTask$$Lambda$0(this, formattedTime));
    }
}
