/*
 * Timer task that measures elapsed recording time from the activity's recordStartTime. It stores
 * the raw milliseconds in recordTime and passes the formatted text to the UI thread.
 */
package com.velvenia.Zolo.activities.messages;

import android.os.SystemClock;

import com.velvenia.Zolo.helpers.UtilsTime;

import java.util.TimerTask;

class MessagesActivity$UpdaterTimerTask extends TimerTask {
    final MessagesActivity activity;

    MessagesActivity$UpdaterTimerTask(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    // Updates the elapsed recording time shown on screen
    @Override
    public void run() {
        // Uses uptimeMillis, so recordStartTime must come from the same clock; e.g. a start of
        // 10000 and a now of 12500 give 2500 ms.
        long uptimeMillis = SystemClock.uptimeMillis() - this.activity.recordStartTime;
        this.activity.recordTime = String.valueOf(uptimeMillis);
        // A TimerTask runs on the timer's own thread, so the view update goes through
        // runOnUiThread.
        this.activity.runOnUiThread(new MessagesActivity$UpdaterTimerTask$$Lambda$0(this, UtilsTime.formatDuration(uptimeMillis)));
    }
}
