/*
 * Relays MediaRecorder info callbacks to the static MessagesPopupActivity.onRecorderInfo with the
 * what and extra codes and drops the recorder argument. Since it holds no state, one shared
 * instance is enough.
 */
package com.velvenia.Zolo.activities.messages;

import android.media.MediaRecorder;

final class MessagesPopupActivity$$Lambda$1 implements MediaRecorder.OnInfoListener {
    static final MediaRecorder.OnInfoListener INSTANCE = new MessagesPopupActivity$$Lambda$1();

    private MessagesPopupActivity$$Lambda$1() {
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        MessagesPopupActivity.onRecorderInfo(what, extra);
    }
}
