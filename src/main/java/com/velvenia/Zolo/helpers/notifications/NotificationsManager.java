/*
 * Builds and clears the app's message notifications. showMessageNotification posts one
 * notification per chat, and a tap on it opens the quick-reply popup. updateNotifications counts
 * the unread received messages in the store and clears every notification once none are left. The
 * chat id serves as both the notification id and the PendingIntent request code.
 */
package com.velvenia.Zolo.helpers.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velvenia.Zolo.activities.messages.MessagesPopupActivity;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

/**
 * The app's notifications in the system's NotificationManager: one per chat, under the group id
 * for a group and the sender's id otherwise.
 */
public class NotificationsManager {

    private static final String CHANNEL = "messages";

    /**
     * Shows the received message; a tap opens its quick-reply popup (the extras its presenter reads).
     */
    public static void showMessageNotification(Context context, MessagesModel message) {
        // One id serves both notify and the request code, so a new message in the same chat
        // replaces that chat's notification. FLAG_UPDATE_CURRENT then gives the stored intent the
        // new extras.
        int id = message.isGroup() ? message.getGroupId() : message.getSenderId();
        Intent intent = new Intent(context, MessagesPopupActivity.class)
                .putExtra("conversationID", message.getConversationId())
                .putExtra("recipientID", message.getSenderId())
                .putExtra("groupID", message.getGroupId())
                .putExtra("isGroup", message.isGroup())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8 on. Creating the same channel id again does not add a
            // second channel.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The title falls back to the phone number when the username is null or empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getUsername() != null && !message.getUsername().isEmpty() ? message.getUsername() : message.getPhone())
                .setContentText(message.getMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager(context).notify(id, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean hasNotifications() {
        // This is true while any notification of this app is showing.
        return manager(WhatsCloneApplication.getInstance()).getActiveNotifications().length != 0;
    }

    public static void cancelNotification(int id) {
        manager(WhatsCloneApplication.getInstance()).cancel(id);
    }

    /**
     * Once no received message is left unread (status 0 from another user), every notification goes.
     */
    public static void updateNotifications(Context context) {
        int userId = PreferenceManager.getUserId(context);
        int unread = 0;
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        // Status 0 marks a message as unread, and the sender check leaves out the user's own
        // messages. Three unread messages from others keep the notifications, and none clears them
        // all. An unset user id reads as 0.
        for (MessagesModel message : realm.where(MessagesModel.class).equalTo("status", 0).findAll()) {
            if (message.getSenderId() != userId) {
                unread++;
            }
        }
        realm.close();
        if (unread == 0) {
            manager(context).cancelAll();
        }
    }
}
