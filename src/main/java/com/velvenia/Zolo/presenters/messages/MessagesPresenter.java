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
import io.realm.bk;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives one chat screen. The "isGroup" extra from the launching intent picks group mode or
 * one-to-one mode.
 */
public class MessagesPresenter implements Presenter {

    private final MessagesActivity activity;
    private final Realm realm;
    private MessagesService messagesService;
    private UsersService usersService;
    private int conversationId;
    private int recipientId;
    private int groupId;
    private Boolean isGroup;

    /**
     * The Realm comes from the application and is not opened here. releaseResources is where it
     * gets closed.
     */
    public MessagesPresenter(MessagesActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealm();
    }

    public void loadMessages() {

        if (!EventBus.a().b(activity)) {
            EventBus.a().a(activity);
        }

        // Each id is read only if its extra is present. A missing id keeps its current value,
        // which is 0 on the first call.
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

        final APIService apiService = APIService.getInstance(activity.getApplicationContext());

        messagesService = new MessagesService(realm);
        usersService = new UsersService(realm, activity.getApplicationContext(), apiService);

        GroupsService groupsService = new GroupsService(realm, activity.getApplicationContext(), apiService);
        // The current user's own contact is loaded in both modes.
        usersService.getContact(PreferenceManager.getUserId(activity))
                .subscribe(
                        response -> activity.showContact(response),
                        MessagesActivity::showError
                );

        // Group mode loads messages by conversation id alone and clears notifications keyed by the
        // group id.
        if (isGroup) {
            groupsService.fetchGroup(groupId)
                    .subscribe(
                            response -> activity.showGroup(response),
                            MessagesActivity::showError
                    );

            if (NotificationsManager.isEnabled()) {
                NotificationsManager.clearNotifications(groupId);
            }
            messagesService.getMessages(conversationId)
                    .subscribe(response -> activity.showMessages(response), MessagesActivity::showError,
                            () -> {
                            });
            // Mark messages as read after 500 milliseconds
            Handler handler = new Handler();
            // Read-marking is posted to this thread's looper and runs 500 ms after loadMessages
            // returns, not inside it.
            handler.postDelayed(this::markGroupMessagesRead, 500);
        } else {

            // One-to-one mode refreshes the recipient's details first, then clears notifications
            // keyed by the recipient id.
            syncConversation();
            if (NotificationsManager.isEnabled()) {
                NotificationsManager.clearNotifications(recipientId);
            }
            // fetch messages from database
            try {
                // Messages are filtered by conversation, recipient and the current user's id
                // together.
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
     * Copies the recipient's status, phone and email into the stored conversation with the current
     * user. When no conversation is found (id 0), nothing is written and no event is posted.
     */
    public void syncConversation() {
        usersService.getContact(recipientId)
                .subscribe(
                        contactsModel -> {
                            activity.showRecipient(contactsModel);

                            int sentId = contactsModel.getId();
                            int recipient1 = PreferenceManager.getUserId(activity);
                            // This local shadows the field, so the field keeps the id taken from
                            // the intent.
                            int conversationId = findConversationId(sentId, recipient1, realm);
                            if (conversationId != 0) {
                                realm.a(realm -> {
                                    ConversationsModel conversationsModel = realm.a(ConversationsModel.class).a("id", conversationId).g();
                                    conversationsModel.setStatus(contactsModel.getStatus());
                                    conversationsModel.setPhone(contactsModel.getPhone());
                                    conversationsModel.setEmail(contactsModel.getEmail());
                                    realm.b(conversationsModel);
                                    // Posted after the save so listeners see the updated
                                    // conversation.
                                    EventBus.a().d(new Pusher("update_message_conversation", conversationId));
                                });
                            }
                        },
                        MessagesActivity::showError
                );
    }

    /**
     * The conversation must match both conversationId and recipientId. If none matches, nothing
     * changes and no events are posted.
     */
    public void markRecipientMessagesRead() {
        try {
            realm.a(realm -> {
                ConversationsModel conversationsModel = realm.a(ConversationsModel.class)
                        .a("id", conversationId)
                        .a("RecipientID", recipientId)
                        .g();

                if (conversationsModel != null) {
                    conversationsModel.setSortOrder(3);
                    conversationsModel.setLastMessage("0");
                    realm.b(conversationsModel);

                    // Mark previous messages as read
                    bk<MessagesModel> unRead = realm.a(MessagesModel.class)
                            .a("conversationID", conversationId)
                            .a("senderID", recipientId)
                            .f();
                    // Only the recipient's messages of type 0 get read status 3. Messages of other
                    // types keep their status.
                    for (MessagesModel msg : unRead) {
                        if (msg.getType() == 0) {
                            // Change read status to seen
                            msg.setRead(3);
                            realm.b(msg);
                        }
                    }
                    EventBus.a().d(new Pusher("MessagesCounter"));
                    EventBus.a().d(new Pusher("messages_read", conversationId));
                    NotificationsManager.clearActivityNotifications(activity);
                }
            });
        } catch (Exception e) {
            // Errors are logged and swallowed, and the screen is not told.
            AppHelper.logError();
        }
    }

    /**
     * Group counterpart of markRecipientMessagesRead. The conversation is matched on groupId, and
     * the senderID condition uses the current user's id instead of a single sender.
     */
    public void markGroupMessagesRead() {
        try {
            realm.a(realm -> {
                ConversationsModel conversationsModel = realm.a(ConversationsModel.class)
                        .a("id", conversationId)
                        .a("groupID", groupId)
                        .g();

                if (conversationsModel != null) {
                    conversationsModel.setSortOrder(3);
                    conversationsModel.setLastMessage("0");
                    realm.b(conversationsModel);

                    // Mark previous messages as read
                    bk<MessagesModel> unRead = realm.a(MessagesModel.class)
                            .a("conversationID", conversationId)
                            .b("senderID", PreferenceManager.getUserId(activity))
                            .f();
                    for (MessagesModel msg : unRead) {
                        if (msg.getType() == 0) {
                            // Change read status to seen
                            msg.setRead(3);
                            realm.b(msg);
                        }
                    }
                    EventBus.a().d(new Pusher("MessagesCounter"));
                    EventBus.a().d(new Pusher("messages_read", conversationId));
                    NotificationsManager.clearActivityNotifications(activity);
                }
            });
        } catch (Exception e) {
            AppHelper.logError();
        }
    }

    /**
     * The Realm may be closed after this, so the presenter should not be used again.
     */
    public void releaseResources() {
        EventBus.a().c(activity);
        if (!realm.i()) {
            realm.close();
        }
    }

    /**
     * Any exception during the lookup yields 0, which syncConversation treats as "no
     * conversation".
     */
    private static int findConversationId(int sentId, int recipientId, Realm realm) {
        int conversationId = 0;
        try {
            ConversationsModel conversationsModel = realm.a(ConversationsModel.class)
                    .b()
                    .a("RecipientID", sentId)
                    .d()
                    .a("RecipientID", recipientId)
                    .c()
                    .f().a();
            conversationId = conversationsModel.getId();
        } catch (Exception e) {
            new StringBuilder("Conversation id Exception ContactFragment").append(e.getMessage());
            AppHelper.logError();
        }
        return conversationId;
    }
}
