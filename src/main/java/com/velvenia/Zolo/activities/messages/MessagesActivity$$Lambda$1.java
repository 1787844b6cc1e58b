/*
 * Passes MediaRecorder info callbacks, through one shared stateless instance, to
 * MessagesActivity.onRecorderInfo with only the what and extra codes.
 */
package com.velvenia.Zolo.activities.messages;

import android.media.MediaRecorder;

final class MessagesActivity$$Lambda$1 implements MediaRecorder.OnInfoListener {
    static final MediaRecorder.OnInfoListener instance = new MessagesActivity$$Lambda$1();

    private MessagesActivity$$Lambda$1() {
    }

    public final void onInfo(MediaRecorder recorder, int what, int extra) {
        // The recorder argument is dropped; only the two integer codes reach the handler.
        MessagesActivity.onRecorderInfo(what, extra);
    }
}
