/*
 * Shared stateless dialog button listener whose onClick does nothing, so the button has no action
 * of its own.
 */
package com.velvenia.Zolo.activities.messages;

import android.content.DialogInterface;

final class MessagesActivity$$Lambda$47 implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new MessagesActivity$$Lambda$47();

    private MessagesActivity$$Lambda$47() {
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
