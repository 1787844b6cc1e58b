/*
 * Drives a chat screen. loadMessages reads the conversation, recipient and group ids and the group
 * flag from the activity's intent, builds the message, user and group services on one shared
 * Realm, and sends their results to the activity. A one-to-one chat also refreshes the recipient
 * and copies the recipient's status, phone and email into the stored conversation. Either kind of
 * chat schedules a read-marking transaction 500 ms later, which moves incoming status-0 messages
 * to 3 and posts EventBus updates. loadMessages must run first, because it sets the ids and
 * services the other methods use. releaseResources unregisters the activity and closes the Realm.
 */
package com.velvenia.Zolo.presenters.messages;

import android.os.Handler;

import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.GroupsService;
import com.velvenia.Zolo.api.apiServices.MessagesService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.notifications.NotificationsManager;
import com.velvenia.Zolo.interfaces.Presenter;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class MessagesPresenter implements Presenter {

    private final MessagesActivity activity;
    private final Realm realm;
    private MessagesService messagesService;
    private UsersService usersService;
    /**
     * These ids keep 0 when their intent extra is missing, and every query below then filters on
     * 0.
     */
    private int conversationId;
    private int recipientId;
    private int groupId;
    private boolean isGroup; // an intent without "isGroup" opens a one-to-one chat

    public MessagesPresenter(MessagesActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public void loadMessages() {

        // EventBus refuses to register the same subscriber twice, so the check lets loadMessages
        // run again without failing.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }

        if (activity.getIntent().getExtras() != null) {
            if (activity.getIntent().hasExtra("conversationID")) {
                conversationId = activity.getIntent().getExtras().getInt("conversationID");
            }

            if (activity.getIntent().hasExtra("recipientID")) {
                recipientId = activity.getIntent().getExtras().getInt("recipientID");
            }

            if (activity.getIntent().hasExtra("groupID")) {
                groupId = activity.getIntent().getExtras().getInt("groupID");
            }

            if (activity.getIntent().hasExtra("isGroup")) {
                isGroup = activity.getIntent().getExtras().getBoolean("isGroup");
            }
        }

        final APIService apiService = APIService.with(activity.getApplicationContext());

        messagesService = new MessagesService(realm);
        usersService = new UsersService(realm, activity.getApplicationContext(), apiService);

        GroupsService groupsService = new GroupsService(realm, activity.getApplicationContext(), apiService);
        // Shows the signed-in user's own contact, for group and one-to-one chats alike.
        usersService.getContactInfo(PreferenceManager.getUserId(activity))
                .subscribe(
                        response -> activity.showContact(response),
                        MessagesActivity::showError
                );

        if (isGroup) {
            groupsService.fetchGroup(groupId)
                    .subscribe(
                            response -> activity.showGroup(response),
                            MessagesActivity::showError
                    );

            if (NotificationsManager.hasNotifications()) {
                // Notifications are keyed by group id here and by recipient id in the one-to-one
                // branch.
                NotificationsManager.cancelNotification(groupId);
            }
            // Group messages are looked up by conversation id alone.
            messagesService.getGroupMessages(conversationId)
                    .subscribe(response -> activity.showMessages(response), MessagesActivity::showError,
                            () -> {
                            });
            // Mark messages as read after 500 milliseconds
            Handler handler = new Handler();
            // A Handler built with no argument posts to the current thread's Looper, so the
            // delayed transaction runs on the thread that owns this Realm.
            handler.postDelayed(this::markGroupMessagesRead, 500);
        } else {

            // Needs usersService, which was assigned above.
            syncConversation();
            if (NotificationsManager.hasNotifications()) {
                NotificationsManager.cancelNotification(recipientId);
            }
            // fetch messages from database
            try {
                // The try only catches exceptions thrown while the query is built and subscribed;
                // errors sent through the stream go to showError.
                messagesService.getMessagesWithRecipient(conversationId, recipientId, PreferenceManager.getUserId(activity))
                        .subscribe(
                                response -> activity.showMessages(response),
                                MessagesActivity::showError
                        );
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage());
                AppHelper.logError();
            }

            // Mark messages as read after 500 milliseconds
            Handler handler = new Handler();
            handler.postDelayed(this::markRecipientMessagesRead, 500);
        }
    }

    /**
     * Gets the recipient's contact, shows it, then finds that contact's conversation and copies
     * the contact's status, phone and email into it.
     */
    public void syncConversation() {
        usersService.getContactInfo(recipientId)
                .subscribe(
                        contactsModel -> {
                            activity.showRecipient(contactsModel);

                            int sentId = contactsModel.getId();
                            int recipient1 = PreferenceManager.getUserId(activity);
                            // This local id comes from the lookup, not from the intent, and it
                            // hides the field inside this callback.
                            int conversationId = findConversationId(sentId, recipient1, realm);
                            // findConversationId returns 0 when it finds nothing, so no update or
                            // event happens then.
                            if (conversationId != 0) {
                                realm.executeTransaction(realm -> {
                                    ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("id", conversationId).findFirst();
                                    conversationsModel.setStatus(contactsModel.getStatus());
                                    conversationsModel.setPhone(contactsModel.getPhone());
                                    conversationsModel.setEmail(contactsModel.getEmail());
                                    realm.copyToRealmOrUpdate(conversationsModel);
                                    // Listeners receive the updated conversation's id.
                                    EventBus.getDefault().post(new Pusher("update_message_conversation", conversationId));
                                });
                            }
                        },
                        MessagesActivity::showError
                );
    }

    /**
     * Runs 500 ms after loadMessages. Only a conversation that matches both the intent's
     * conversation id and its recipient is changed. When none matches, nothing is written and no
     * events are posted.
     */
    public void markRecipientMessagesRead() {
        try {
            realm.executeTransaction(realm -> {
                ConversationsModel conversationsModel = realm.where(ConversationsModel.class)
                        .equalTo("id", conversationId)
                        .equalTo("RecipientID", recipientId)
                        .findFirst();

                if (conversationsModel != null) {
                    // only the status and the unread count change: the last message stays, as in MessagesPopupPresenter
                    conversationsModel.setStatus(3);
                    conversationsModel.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversationsModel);

                    // Mark previous messages as read
                    RealmResults<MessagesModel> unRead = realm.where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .equalTo("senderID", recipientId)
                            .findAll();
                    // Only the recipient's messages in status 0 move to 3. Messages in any other
                    // status keep it.
                    for (MessagesModel msg : unRead) {
                        if (msg.getStatus() == 0) {
                            // Change read status to seen
                            msg.setStatus(3); // status 0 (unread) becomes 3 (seen)
                            realm.copyToRealmOrUpdate(msg);
                        }
                    }
                    // The counter refresh is posted first, then messages_read with the
                    // conversation id.
                    EventBus.getDefault().post(new Pusher("MessagesCounter"));
                    EventBus.getDefault().post(new Pusher("messages_read", conversationId));
                    NotificationsManager.updateNotifications(activity);
                }
            });
        } catch (Exception e) {
            AppHelper.logError();
        }
    }

    /**
     * The group version of markRecipientMessagesRead: the conversation is matched on the group id,
     * and messages from every member except the current user are marked.
     */
    public void markGroupMessagesRead() {
        try {
            realm.executeTransaction(realm -> {
                ConversationsModel conversationsModel = realm.where(ConversationsModel.class)
                        .equalTo("id", conversationId)
                        .equalTo("groupID", groupId)
                        .findFirst();

                if (conversationsModel != null) {
                    // only the status and the unread count change: the last message stays, as in MessagesPopupPresenter
                    conversationsModel.setStatus(3);
                    conversationsModel.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversationsModel);

                    // Mark previous messages as read
                    RealmResults<MessagesModel> unRead = realm.where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .notEqualTo("senderID", PreferenceManager.getUserId(activity))
                            .findAll();
                    for (MessagesModel msg : unRead) {
                        if (msg.getStatus() == 0) {
                            // Change read status to seen
                            msg.setStatus(3); // status 0 (unread) becomes 3 (seen)
                            realm.copyToRealmOrUpdate(msg);
                        }
                    }
                    EventBus.getDefault().post(new Pusher("MessagesCounter"));
                    EventBus.getDefault().post(new Pusher("messages_read", conversationId));
                    NotificationsManager.updateNotifications(activity);
                }
            });
        } catch (Exception e) {
            AppHelper.logError();
        }
    }

    public void releaseResources() {
        EventBus.getDefault().unregister(activity);
        // Checking isClosed lets releaseResources be called more than once.
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Returns the id of the first conversation whose RecipientID equals either given id, or 0 when
     * none is found. Example: contact 12 and user 5 match the first stored conversation with
     * RecipientID 12 or 5. RealmResults.first() throws on empty results, and the catch turns that
     * into the default 0.
     */
    private static int findConversationId(int sentId, int recipientId, Realm realm) {
        int conversationId = 0;
        try {
            ConversationsModel conversationsModel = realm.where(ConversationsModel.class)
                    .beginGroup()
                    .equalTo("RecipientID", sentId)
                    .or()
                    .equalTo("RecipientID", recipientId)
                    .endGroup()
                    .findAll().first();
            conversationId = conversationsModel.getId();
        } catch (Exception e) {
            new StringBuilder("Conversation id Exception ContactFragment").append(e.getMessage());
            AppHelper.logError();
        }
        return conversationId;
    }
}
