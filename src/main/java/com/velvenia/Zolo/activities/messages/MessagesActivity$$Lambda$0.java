/*
 * Passes MediaRecorder error callbacks, through one shared stateless instance, to
 * MessagesActivity.onRecorderError with only the what and extra codes.
 */
package com.velvenia.Zolo.activities.messages;

import android.media.MediaRecorder;

final class MessagesActivity$$Lambda$0 implements MediaRecorder.OnErrorListener {
    static final MediaRecorder.OnErrorListener instance = new MessagesActivity$$Lambda$0();

    private MessagesActivity$$Lambda$0() {
    }

    public final void onError(MediaRecorder recorder, int what, int extra) {
        // The recorder argument is dropped, so the handler cannot tell which recorder failed.
        MessagesActivity.onRecorderError(what, extra);
    }
}
