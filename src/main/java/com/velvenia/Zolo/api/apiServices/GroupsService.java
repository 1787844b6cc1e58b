package com.velvenia.Zolo.api.apiServices;

import android.content.Context;

import com.velvenia.Zolo.api.APIGroups;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.models.groups.GroupResponse;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.groups.MembersGroupModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;

import io.reactivex.a.b.a;
import io.realm.ag;
import io.realm.ax;
import io.realm.bk;

import java.util.List;

import okhttp3.az;

import org.greenrobot.eventbus.c;

public class GroupsService {

    private Context context;
    private ag realm;
    private APIService apiService;

    public GroupsService(ag realm, Context context, APIService apiService) {
        this.context = context;
        this.realm = realm;
        this.apiService = apiService;
    }

    private APIGroups apiGroups;

    private APIGroups getApiGroups() {
        if (apiGroups == null) {
            apiGroups = apiService.initService(APIGroups.class, "http://203.0.113.10/myapp/");
        }

        return apiGroups;
    }

    private int lastId;

    public final io.reactivex.l<List<GroupsModel>> syncGroups() {
        return getApiGroups()
                .groups()
                .subscribeOn(io.reactivex.h.a.a())
                .observeOn(a.a())
                .map(models ->
                {
                    final ag backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();
                    if (models.size() != 0) {

                        for (GroupsModel model : models) {

                            if (!model.isArchived()) {

                                final boolean[] isGroupAvailable = {false};
                                final int groupId = model.getGroupType();

                                isGroupAvailable[0] = backgroundRealm.a(ConversationsModel.class)
                                        .a("groupID", groupId)
                                        .e() != 0L;

                                if (!isGroupAvailable[0]) {
                                    final ax<MessagesModel> messages = new ax<MessagesModel>();
                                    backgroundRealm.a(transactionRealm -> {

                                        int conversationId = RealmBackupRestore.getNextConversationId();
                                        int messageId = RealmBackupRestore.getNextMessageId();

                                        String broker = model.getMembers();
                                        String datePosted = model.getCreatedAt();

                                        MessagesModel conversationModel = new MessagesModel();
                                        conversationModel.setId(messageId);
                                        conversationModel.setUid(broker);
                                        conversationModel.setSender(model.getUnreadCount());
                                        conversationModel.setType(0);
                                        conversationModel.setSender(datePosted);
                                        conversationModel.setStatus(3);
                                        conversationModel.setBody(null);
                                        conversationModel.setGroup(true);
                                        conversationModel.setRecipient("0x0i3del0x0");
                                        conversationModel.setGroupId(model.getGroupType());
                                        conversationModel.setTimestamp(conversationId);
                                        conversationModel.setImage(null);
                                        conversationModel.setFileUrl(null);
                                        conversationModel.setExtra(null);
                                        conversationModel.setCaption(null);
                                        conversationModel.setFileType(null);
                                        conversationModel.setRead(true);
                                        conversationModel.setPriority(true);
                                        conversationModel.setAttachmentCount(null);
                                        conversationModel.setFileSize(null);

                                        transactionRealm.b(conversationModel);

                                        messages.add(conversationModel);

                                        transactionRealm.b(model);

                                        ConversationsModel conversation = new ConversationsModel();
                                        conversation.setId(conversationId);
                                        conversation.setName(messageId);
                                        conversation.setAvatar(0);
                                        int messageCount = model.getUnreadCount();
                                        conversation.setMessageCount(messageCount);
                                        conversation.setAvatar(model.getAvatarUrl());
                                        conversation.setMessageCount(model.getDescription());
                                        conversation.setLastMessage(model.getGroupType());
                                        conversation.setMembers(model.getMembers());
                                        conversation.setArchived(true);
                                        conversation.setMessages(messages);
                                        conversation.setSortOrder(3);
                                        conversation.setDraft("0");
                                        conversation.setMuted(true);

                                        transactionRealm.b(conversation);
                                        lastId = conversationId;
                                    });
                                    c.a().d(new Pusher("new_message_conversation_new_row", lastId));

                                }

                                saveGroup(model);
                            } else {
                                backgroundRealm.b(transactionRealm -> {
                                    GroupsModel groupModel = transactionRealm.a(GroupsModel.class).a("id", model.getGroupType()).g();

                                    ConversationsModel conversationModel = transactionRealm.a(ConversationsModel.class).a("groupID", model.getGroupType()).g();

                                    if (conversationModel != null && conversationModel.getId() != 0) {

                                        c.a().d(new Pusher("deleteConversation", conversationModel.getId()));

                                        bk<MessagesModel> messagesModels = transactionRealm.a(MessagesModel.class)
                                                .a("conversationID", conversationModel.getId())
                                                .f();

                                        messagesModels.c();
                                        conversationModel.u();
                                        groupModel.u();
                                    }

                                });
                            }
                        }

                    } else {
                        backgroundRealm.b(transactionRealm -> {
                            transactionRealm.a(GroupsModel.class)
                                    .f()
                                    .c();

                            bk<ConversationsModel> conversationsModels = transactionRealm.a(ConversationsModel.class).a("isGroup", true).f();


                            for (ConversationsModel conversation : conversationsModels) {

                                c.a().d(new Pusher("deleteConversation", conversation.getId()));
                                transactionRealm.a(MessagesModel.class).a("conversationID", conversation.getId()).f().c();
                                conversation.u();
                            }

                        });
                    }

                    // Remove any messages that were stored with an id of 0
                    boolean isNull = backgroundRealm.a(MessagesModel.class).a("id", 0).e() != 0L;

                    if (isNull) {
                        backgroundRealm.a(transactionRealm -> {

                                    bk<MessagesModel> messagesModels = transactionRealm
                                            .a(MessagesModel.class)
                                            .a("id", 0)
                                            .f();

                                    for (MessagesModel messagesModel : messagesModels) {
                                        messagesModel.u();
                                    }

                                }, () -> AppHelper.onTransactionFinished(),
                                error -> {

                                    new StringBuilder("messagesModel with 0 id failed to remove ").append(error.getMessage());
                                    AppHelper.onTransactionFinished();
                                }
                        );

                    }

                    if (!backgroundRealm.i()) {
                        backgroundRealm.close();
                    }

                    return models;
                });
    }


    public final io.reactivex.l<GroupsModel> fetchGroup(int groupId) {
        io.reactivex.l primary = getApiGroups().getGroup(groupId)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(io.reactivex.h.a.a())
                .map(model -> saveGroup(model))
                .observeOn(a.a())
                .map(groupsModelRealmResults -> loadGroup(groupId));

        GroupsModel localModel = loadGroup(groupId);

        if (localModel != null) {
            return primary.mergeWith(io.reactivex.l.just(localModel));

        } else {
            return primary;
        }
    }

    public static GroupsModel loadGroup(int groupId) {
        final ag backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        GroupsModel model = backgroundRealm
                .a(GroupsModel.class)
                .a("id", groupId)
                .g();

        if (!backgroundRealm.i()) {
            backgroundRealm.close();
        }

        return model;

    }

    private static GroupsModel saveGroup(GroupsModel model) {

        final ag backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        backgroundRealm.b();
        model = backgroundRealm.b(model);
        backgroundRealm.c();

        if (!backgroundRealm.i()) {
            backgroundRealm.close();
        }

        return model;
    }


    public static List<MembersGroupModel> loadGroupMembers(int groupId) {

        final ag backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        List<MembersGroupModel> members = backgroundRealm
                .a(MembersGroupModel.class)
                .a("groupID", groupId)
                .a("Deleted", false)
                .a("isLeft", false)
                .f();

        if (!backgroundRealm.i()) {
            backgroundRealm.close();
        }

        return members;
    }


    public final io.reactivex.l<List<MembersGroupModel>> fetchGroupMembers(final int groupId) {
        io.reactivex.l primary = getApiGroups().groupMembers(groupId)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(io.reactivex.h.a.a())
                .map(groupMembers -> {
                    ag backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

                    if (groupMembers.size() != 0) {
                        backgroundRealm.b(GroupsService::clearMembers);
                    }

                    backgroundRealm.b();
                    groupMembers = backgroundRealm.a(groupMembers);
                    backgroundRealm.c();

                    if (!backgroundRealm.i()) {
                        backgroundRealm.close();
                    }


                    return groupMembers;
                })
                .observeOn(a.a())
                .map(membersGroupModels -> {
                    return loadGroupMembers(groupId);
                });

        List<MembersGroupModel> groupMembersModel = loadGroupMembers(groupId);

        if (groupMembersModel != null) {
            primary = primary.mergeWith(io.reactivex.l.just(groupMembersModel));
        }

        return primary;
    }

    static final void clearMembers(ag transactionRealm) {
        transactionRealm.a(MembersGroupModel.class).f().c();
    }

    public final io.reactivex.l<GroupResponse> createGroup2(int userId, az groupPictureBody,
                                                            az groupMembersUids, az typeBody, String options) {
        return getApiGroups()
                .createGroup(userId, groupPictureBody, groupMembersUids,
                        typeBody, options).subscribeOn(io.reactivex.h.a.b())
                .observeOn(a.a())
                .map(groupResponse -> {
                    return groupResponse;
                });
    }

    public final io.reactivex.l<GroupResponse> exitGroup2(int groupId) {
        return getApiGroups()
                .exitGroup(groupId).subscribeOn(io.reactivex.h.a.b())
                .observeOn(a.a());
    }

    public final io.reactivex.l<GroupResponse> deleteGroup2(int groupId) {
        return getApiGroups()
                .deleteGroup(groupId)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(a.a());
    }
}
