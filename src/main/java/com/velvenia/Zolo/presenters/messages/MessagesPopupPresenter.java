/*
 * Shows one conversation in a popup. start() reads the ids from the activity's intent, builds the
 * services over one shared Realm, and sends the current user, then the group or recipient, then
 * the messages to the activity through subscribe callbacks. Half a second later the conversation's
 * incoming messages are marked read in a Realm transaction, and EventBus events are posted so
 * other screens refresh. The mark methods read fields that start() fills, so start() must run
 * first. release() unregisters the activity and closes the Realm.
 */
package com.velvenia.Zolo.presenters.messages;

import android.os.Handler;

import com.velvenia.Zolo.activities.messages.MessagesPopupActivity;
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

import org.greenrobot.eventbus.EventBus;

public class MessagesPopupPresenter implements Presenter {
    /**
     * The activity does three jobs: it receives every result, it is the EventBus subscriber, and
     * its intent supplies the ids.
     */
    private final MessagesPopupActivity activity;
    /**
     * This single Realm, taken at construction, is shared by every service and transaction here
     * and is closed in release().
     */
    private final Realm realm;
    /**
     * These ids stay 0 when the intent lacks the matching extra.
     */
    private int conversationId;
    private int recipientId;
    private int groupId;
    private boolean isGroup; // an intent without "isGroup" opens a one-to-one chat
    private MessagesService messagesService;
    private UsersService usersService;

    public MessagesPopupPresenter(MessagesPopupActivity activity) {
        this.activity = activity;

        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    @Override
    public final void start() {
        // EventBus throws if an already registered subscriber registers again, so a repeated
        // start() needs this guard.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }

        // With no extras at all, every id stays 0 and isGroup stays false, so the one-to-one
        // branch runs.
        if (activity.getIntent().getExtras() != null) {
            if (activity.getIntent().hasExtra("conversationID")) {
                this.conversationId = activity.getIntent().getExtras().getInt("conversationID");
            }
            if (activity.getIntent().hasExtra("recipientID")) {
                this.recipientId = activity.getIntent().getExtras().getInt("recipientID");
            }
            if (activity.getIntent().hasExtra("groupID")) {
                this.groupId = activity.getIntent().getExtras().getInt("groupID");
            }
            if (activity.getIntent().hasExtra("isGroup")) {
                this.isGroup = activity.getIntent().getExtras().getBoolean("isGroup");
            }
        }

        APIService mApi = APIService.with(activity.getApplicationContext());

        messagesService = new MessagesService(realm);
        usersService = new UsersService(realm, activity.getApplicationContext(), mApi);

        // The signed-in user's contact is loaded in both branches.
        usersService.getContactInfo(PreferenceManager.getUserId(activity))
                .subscribe(activity::showCurrentUser, MessagesPopupActivity::onError);

        if (isGroup) {
            GroupsService groupsService = new GroupsService(realm, activity.getApplicationContext(), mApi);
            // The members are fetched once the group is stored: storing the group after its members
            // would store them twice.
            groupsService.fetchGroup(groupId)
                    .subscribe(activity::showGroup, MessagesPopupActivity::onError, () ->

            groupsService.fetchGroupMembers(groupId)
                    .subscribe(activity::showGroupMembers, MessagesPopupActivity::onError));

            // Group popups cancel the notification keyed by group id; one-to-one popups cancel the
            // one keyed by recipient id.
            if (NotificationsManager.hasNotifications()) {
                NotificationsManager.cancelNotification(groupId);
            }

            // Group messages are fetched by conversation id alone; the empty completion callback
            // ignores the end of the stream.
            messagesService.getGroupMessages(conversationId)
                    .subscribe(activity::showMessages, MessagesPopupActivity::onError, () -> {
                    });

            // Handler() binds to the calling thread's Looper, so markGroupMessagesRead runs on
            // that thread 500 ms after the loads are subscribed.
            new Handler().postDelayed(this::markGroupMessagesRead, 500);
        } else {
            usersService.getContactInfo(recipientId)
                    .subscribe(contact -> {
                        activity.showRecipient(contact);

                        // This local conversationId hides the field and is looked up from the
                        // loaded contact's id. When the lookup returns 0, no rename happens.
                        int conversationId = findConversationId(contact.getId(), PreferenceManager.getUserId(activity), realm);
                        if (conversationId != 0) {
                            // The conversation takes the contact's username as its name, and the
                            // update event is posted from inside the transaction.
                            realm.executeTransaction(realm -> {
                                ConversationsModel conversation = realm.where(ConversationsModel.class)
                                        .equalTo("id", conversationId).findFirst();
                                assert conversation != null;
                                conversation.setName(contact.getUsername());
                                realm.copyToRealmOrUpdate(conversation);
                                EventBus.getDefault().post(new Pusher("update_message_conversation", conversationId));
                            });
                        }
                    }, MessagesPopupActivity::onError);

            if (NotificationsManager.hasNotifications()) {
                NotificationsManager.cancelNotification(recipientId);
            }

            // An exception thrown while building the message query is logged, and the branch still
            // goes on to schedule the read marking.
            try {

                messagesService.getMessagesWithRecipient(conversationId, recipientId, PreferenceManager.getUserId(activity))
                        .subscribe(activity::showMessages, MessagesPopupActivity::onError);

            } catch (Exception e) {
                new StringBuilder().append(e.getMessage());
                AppHelper.logError();
            }

            new Handler().postDelayed(this::markRecipientMessagesRead, 500);
        }
    }

    /**
     * Nothing changes unless one conversation matches both the id and the recipient. The
     * conversation gets status 3 and unread counter "0", and only the recipient's messages with
     * status 0 move to status 3.
     */
    public final void markRecipientMessagesRead() {
        try {
            realm.executeTransaction(realm -> {
                ConversationsModel conversation = realm.where(ConversationsModel.class).equalTo("id", conversationId).equalTo("RecipientID", recipientId).findFirst();
                if (conversation != null) {
                    conversation.setStatus(3);
                    conversation.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversation);

                    for (MessagesModel message : realm.where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .equalTo("senderID", recipientId).findAll()) {
                        // Example: recipient messages with statuses 0, 1 and 3 end as 3, 1 and 3.
                        if (message.getStatus() == 0) {
                            message.setStatus(3);
                            realm.copyToRealmOrUpdate(message);
                        }
                    }

                    // These are posted after all the writes: first the counter event, then the
                    // notification refresh, then messages_read with the conversation id.
                    EventBus.getDefault().post(new Pusher("MessagesCounter"));
                    NotificationsManager.updateNotifications(activity);
                    EventBus.getDefault().post(new Pusher("messages_read", conversationId));
                }
            });
        } catch (Exception e) {
            // Any exception, from the transaction or from the events posted inside it, is logged
            // and swallowed.
            AppHelper.logError();
        }

    }

    /**
     * This mirrors markRecipientMessagesRead, but the conversation is matched by groupID and every
     * sender except the signed-in user counts as incoming.
     */
    public final void markGroupMessagesRead() {
        try {
            realm.executeTransaction(realm -> {
                ConversationsModel conversation = realm.where(ConversationsModel.class).equalTo("id", conversationId).equalTo("groupID", groupId).findFirst();
                if (conversation != null) {
                    conversation.setStatus(3);
                    conversation.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversation);

                    for (MessagesModel message : realm.where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .notEqualTo("senderID", PreferenceManager.getUserId(activity)).findAll()) {
                        if (message.getStatus() == 0) {
                            message.setStatus(3);
                            realm.copyToRealmOrUpdate(message);
                        }
                    }

                    EventBus.getDefault().post(new Pusher("MessagesCounter"));
                    NotificationsManager.updateNotifications(activity);
                    EventBus.getDefault().post(new Pusher("messages_read", conversationId));
                }
            });
        } catch (Exception e) {
            AppHelper.logError();
        }
    }

    @Override
    public final void release() {
        // Unregister before closing, so no event reaches the activity once this presenter's Realm
        // is gone.
        EventBus.getDefault().unregister(activity);
        this.realm.close();
    }

    // Returns the id of the first conversation whose recipient is either user, or 0 if none is found.
    private static int findConversationId(int contactUserID, int userID, Realm realm) {
        // On an empty match, RealmResults.first() throws. The catch logs it, and the 0 set here is
        // returned.
        int id = 0;
        try {
            ConversationsModel conversation =
                    realm.where(ConversationsModel.class).beginGroup().equalTo("RecipientID", contactUserID).or()
                            .equalTo("RecipientID", userID).endGroup().findAll().first();

            id = conversation.getId();
        } catch (Exception e) {
            new StringBuilder("Conversation id Exception ContactFragment").append(e.getMessage());
            AppHelper.logError();
        }

        return id;
    }
}
