/*
 * Relays MediaRecorder error callbacks to the static MessagesPopupActivity.onRecorderError with
 * the what and extra codes and drops the recorder argument. Since it holds no state, one shared
 * instance is enough.
 */
package com.velvenia.Zolo.activities.messages;

import android.media.MediaRecorder;

final class MessagesPopupActivity$$Lambda$0 implements MediaRecorder.OnErrorListener {
    static final MediaRecorder.OnErrorListener INSTANCE = new MessagesPopupActivity$$Lambda$0();

    private MessagesPopupActivity$$Lambda$0() {
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        MessagesPopupActivity.onRecorderError(what, extra);
    }
}
