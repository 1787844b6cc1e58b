/*
 * Success callback for an async Realm transaction. It logs, posts a Pusher event named
 * "MessagesCounter" on the default EventBus and refreshes notifications, then closes the activity
 * last.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class MessagesActivity$$Lambda$63 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$63(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        AppHelper.logCat();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(messagesActivity);
        // finish comes after the event and the notification refresh, so both run while the
        // activity is still open and in use as the context.
        messagesActivity.finish();
    }
}
