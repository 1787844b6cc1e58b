/*
 * Base receiver that hands each incoming broadcast's Intent to the subclass's handleMessage and
 * ignores the Context.
 */
package com.velvenia.Zolo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessagesReceiverBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleMessage(intent);
    }

    protected abstract void handleMessage(Intent intent);
}
