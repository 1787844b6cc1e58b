/*
 * Realm success callback that first logs. It then posts a Pusher event named "MessagesCounter" on
 * the default EventBus so that event's subscribers are told, and finally asks NotificationsManager
 * to update notifications with the activity as context.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class MessagesPopupActivity$$Lambda$34 implements Realm.Transaction.OnSuccess {
    private final MessagesPopupActivity activity;

    MessagesPopupActivity$$Lambda$34(MessagesPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        MessagesPopupActivity activity = this.activity;
        AppHelper.logError();
        EventBus eventBus = EventBus.getDefault();
        Pusher pusher = new Pusher("MessagesCounter");
        eventBus.post(pusher);
        NotificationsManager.updateNotifications(activity);
    }
}
