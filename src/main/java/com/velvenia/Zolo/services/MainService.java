/*
 * Holds a socket.io connection for as long as the service lives. onCreate opens the Realm instance
 * and the socket, registers handlers and connects. Message and call events move to the main
 * thread, where each received message is written to Realm in one transaction, announced on
 * EventBus and notified. Typing events only become EventBus posts. onDestroy disconnects, removes
 * every handler and clears the static socket, so mSocket is null whenever no service is running.
 */
package com.velvenia.Zolo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velvenia.Zolo.activities.call.IncomingCallActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

import io.realm.Realm;
import io.realm.RealmList;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Keeps the signed-in user's socket.io connection: stores the messages other users send, tells
 * the screens (EventBus) and shows a notification; another user's call opens the incoming call
 * screen. The chat screens send through mSocket.
 */
public class MainService extends Service {

    /**
     * The chat screens share this socket for sending. It is null before onCreate, after onDestroy,
     * and when the URL fails to parse.
     */
    public static Socket mSocket;
    /**
     * Socket.io calls listeners on its own thread. Posting through this handler moves Realm and
     * activity work to the main thread, where onCreate opened the Realm instance, and a Realm
     * instance may only be used on its own thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Realm realm;

    public static void restart(Context context) {
        // Stopping first runs onDestroy, so the start builds a new socket that picks up current
        // preferences such as the user id.
        context.stopService(new Intent(context, MainService.class));
        context.startService(new Intent(context, MainService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        try {
            IO.Options options = new IO.Options();
            // forceNew asks for a new manager instead of the cached one for the same URL.
            options.forceNew = true;
            // straight to WebSocket: a message sent while polling upgrades to WebSocket can be lost
            options.transports = new String[]{"websocket"};
            mSocket = IO.socket(EndPoints.socketUrl(), options);
        } catch (URISyntaxException e) {
            AppHelper.logError();
            return;
        }
        // This runs on every connect, reconnects included, so the server learns this socket's user
        // id again each time. An unset id is sent as 0.
        mSocket.on(Socket.EVENT_CONNECT, args -> {
            JSONObject user = new JSONObject();
            try {
                user.put("userId", PreferenceManager.getUserId(this));
            } catch (JSONException e) {
                AppHelper.logError();
            }
            mSocket.emit("socket_user_connect", user);
        });
        mSocket.on("socket_new_message", args -> handler.post(() -> onNewMessage((JSONObject) args[0], false)));
        mSocket.on("socket_new_group_message", args -> handler.post(() -> onNewMessage((JSONObject) args[0], true)));
        mSocket.on("socket_typing", args -> onTyping("typing", (JSONObject) args[0]));
        mSocket.on("socket_stop_typing", args -> onTyping("stop_typing", (JSONObject) args[0]));
        mSocket.on("socket_member_typing", args -> onTyping("member_typing", (JSONObject) args[0]));
        mSocket.on("socket_member_stop_typing", args -> onTyping("member_stop_typing", (JSONObject) args[0]));
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK. The caller's senderId
        // becomes the screen's userID, and 0 when absent.
        mSocket.on("socket_call", args -> handler.post(() -> startActivity(new Intent(this, IncomingCallActivity.class)
                .putExtra("userID", ((JSONObject) args[0]).optInt("senderId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))));
        mSocket.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
            mSocket = null;
        }
        realm.close();
    }

    private void onTyping(String tag, JSONObject data) {
        int senderId = data.optInt("senderId");
        // A groupId key picks the group form of the event. The tag passes through from the socket
        // event name.
        if (data.has("groupId")) {
            handler.post(() -> EventBus.getDefault().post(new Pusher(tag, senderId, data.optInt("groupId"))));
        } else {
            handler.post(() -> EventBus.getDefault().post(new Pusher(tag, senderId)));
        }
    }

    /**
     * Stores a received message in the conversation with its sender (or its group), created when new.
     */
    private void onNewMessage(JSONObject data, boolean isGroup) {
        int senderId = data.optInt("senderId");
        int groupId = data.optInt("groupId");
        // One-element arrays carry results out of the transaction lambda, which can only capture
        // effectively final locals.
        boolean[] isNew = {false};
        MessagesModel[] received = {null};
        realm.executeTransaction(transactionRealm -> {
            // A group chat is found by its group id. A one-to-one chat is found by the sender as
            // recipient among non-group conversations.
            ConversationsModel conversation = isGroup
                    ? transactionRealm.where(ConversationsModel.class).equalTo("groupID", groupId).findFirst()
                    : transactionRealm.where(ConversationsModel.class).equalTo("RecipientID", senderId).equalTo("isGroup", false).findFirst();
            if (conversation == null) {
                isNew[0] = true;
                conversation = new ConversationsModel();
                conversation.setId(RealmBackupRestore.getNextConversationId());
                conversation.setRecipientId(isGroup ? 0 : senderId);
                conversation.setGroupId(groupId);
                conversation.setGroup(isGroup);
                conversation.setMessages(new RealmList<MessagesModel>());
                conversation.setUnreadMessageCounter("0");
                GroupsModel group = transactionRealm.where(GroupsModel.class).equalTo("id", groupId).findFirst();
                // The default name applies only when the username key is absent, so an empty
                // username stays empty. A group missing from the store gives a null name.
                conversation.setName(isGroup ? (group == null ? null : group.getGroupName()) : data.optString("username", data.optString("phone")));
                // copyToRealmOrUpdate returns the managed copy. Later changes must go to that
                // copy, which is why the variable is reassigned.
                conversation = transactionRealm.copyToRealmOrUpdate(conversation);
            }
            MessagesModel message = new MessagesModel();
            message.setId(RealmBackupRestore.getNextMessageId());
            message.setConversationId(conversation.getId());
            message.setSenderId(senderId);
            message.setRecipientId(data.optInt("recipientId"));
            message.setGroupId(groupId);
            message.setGroup(isGroup);
            message.setMessage(data.optString("message"));
            message.setDate(data.optString("date"));
            message.setPhone(data.optString("phone"));
            message.setUsername(data.optString("username"));
            // Missing media fields are stored as the text "null", and a missing duration or size
            // as "0".
            message.setImageFile(data.optString("image", "null"));
            message.setVideoFile(data.optString("video", "null"));
            message.setAudioFile(data.optString("audio", "null"));
            message.setDocumentFile(data.optString("document", "null"));
            message.setVideoThumbnailFile(data.optString("thumbnail", "null"));
            message.setDuration(data.optString("duration", "0"));
            message.setFileSize(data.optString("fileSize", "0"));
            message.setFileUpload(true);
            message.setFileDownload(false);
            // Status 0 counts as unread for NotificationsManager.updateNotifications.
            message.setStatus(0);
            message = transactionRealm.copyToRealmOrUpdate(message);
            conversation.getMessages().add(message);
            conversation.setLastMessageId(message.getId());
            conversation.setLastMessage(message.getMessage());
            conversation.setMessageDate(message.getDate());
            if (!isGroup) {
                conversation.setPhone(message.getPhone());
            }
            String unread = conversation.getUnreadMessageCounter();
            // The counter is kept as text: "4" becomes "5", and a null counter starts at "1".
            conversation.setUnreadMessageCounter(String.valueOf((unread == null ? 0 : Integer.parseInt(unread)) + 1));
            received[0] = message;
        });
        MessagesModel message = received[0];
        // The events go out after the transaction commits: first a new row or an update for the
        // conversation list, then the message itself, then a counter refresh, and last the
        // notification.
        EventBus.getDefault().post(new Pusher(isNew[0] ? "new_message_conversation_new_row" : "update_message_conversation", message.getConversationId()));
        EventBus.getDefault().post(new Pusher("new_message", message));
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.showMessageNotification(this, message);
    }
}
