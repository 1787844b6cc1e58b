/*
 * Success callback for an async Realm transaction. It logs, closes the activity, posts a Pusher
 * event named "MessagesCounter" on the default EventBus, and refreshes notifications with the
 * activity as the context.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class MessagesActivity$$Lambda$52 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$52(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        AppHelper.logCat();
        // finish only requests the close, so messagesActivity can still serve as the context for
        // updateNotifications below.
        messagesActivity.finish();
        // Subscribers to the default EventBus receive this "MessagesCounter" event after the
        // transaction has succeeded.
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(messagesActivity);
    }
}
