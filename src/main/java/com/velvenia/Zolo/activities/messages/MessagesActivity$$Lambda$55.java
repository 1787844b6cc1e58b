/*
 * Success callback for an async Realm transaction. It logs, posts a Pusher event named
 * "MessagesCounter" on the default EventBus and refreshes notifications, but, unlike the closing
 * variants, leaves the activity open.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class MessagesActivity$$Lambda$55 implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$55(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        AppHelper.logCat();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        // The activity is used only as the context for the notification refresh. Nothing else on
        // it changes here.
        NotificationsManager.updateNotifications(messagesActivity);
    }
}
