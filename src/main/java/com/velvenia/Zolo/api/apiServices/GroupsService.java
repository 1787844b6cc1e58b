/*
 * Keeps the local Realm copy of the user's groups, their conversations and their members in step
 * with the groups API. syncGroups takes the server's group list and, on the main thread, gives
 * each new active group a placeholder conversation, deletes the local data of archived groups, or
 * wipes every group when the list is empty. fetchGroup and fetchGroupMembers save a server result
 * through saveGroup or clearMembers and then read it back from Realm, merging in the copy already
 * stored. The static helpers each open their own Realm instance and close it before returning.
 */
package com.velvenia.Zolo.api.apiServices;

import com.velvenia.Zolo.app.EndPoints;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class GroupsService {

    private Context context;
    private Realm realm;
    private APIService apiService;

    public GroupsService(Realm realm, Context context, APIService apiService) {
        this.context = context;
        this.realm = realm;
        this.apiService = apiService;
    }

    private APIGroups apiGroups;

    /**
     * Built against the base URL on the first call and reused for every request this instance
     * makes.
     */
    private APIGroups getApiGroups() {
        if (apiGroups == null) {
            apiGroups = APIService.createService(APIGroups.class, EndPoints.BASE_URL);
        }

        return apiGroups;
    }

    /**
     * Carries the id of the conversation just created out of the transaction lambda, which cannot
     * assign a local variable, to the event posted right after it.
     */
    private int lastId;

    /**
     * The request is subscribed on the computation scheduler, but the map after observeOn runs on
     * the main thread, so all the Realm work below happens there, including the async
     * transactions, which need a Looper thread.
     */
    public final Observable<List<GroupsModel>> syncGroups() {
        return getApiGroups()
                .groups()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(models ->
                {
                    final Realm backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();
                    // An empty list is taken to mean no groups remain, so the else branch deletes
                    // every stored group and every group conversation.
                    if (models.size() != 0) {

                        for (GroupsModel model : models) {

                            // Active groups get a conversation row if they lack one and are then
                            // saved; archived groups have their local data removed.
                            if (!model.isArchived()) {

                                final int groupId = model.getId();

                                // Conversations are matched to groups by groupID, so this check
                                // keeps a second sync from creating another row for the same
                                // group.
                                final boolean isGroupAvailable = backgroundRealm.where(ConversationsModel.class)
                                        .equalTo("groupID", groupId)
                                        .count() != 0L;

                                if (!isGroupAvailable) {
                                    final RealmList<MessagesModel> messages = new RealmList<MessagesModel>();
                                    // Synchronous, so lastId already holds the new conversation id
                                    // when the event below is posted.
                                    backgroundRealm.executeTransaction(transactionRealm -> {

                                        // Fresh ids come from the backup helper's counters; the
                                        // message id becomes the conversation's last message id,
                                        // which the conversation list sorts by.
                                        int conversationId = RealmBackupRestore.getNextConversationId();
                                        int messageId = RealmBackupRestore.getNextMessageId();

                                        String datePosted = model.getCreatedAt();

                                        // Setters fed the wrong getters are mended: setUid(members list),
                                        // setSender(unread count), setTimestamp(conversation id),
                                        // setPriority(true), setAttachmentCount(null) dropped.
                                        MessagesModel message = new MessagesModel();
                                        message.setId(messageId);
                                        message.setType(0);
                                        message.setDate(datePosted);
                                        message.setStatus(3);
                                        message.setBody(null);
                                        message.setGroup(true);
                                        message.setRecipient("0x0i3del0x0");
                                        message.setGroupId(model.getId());
                                        message.setConversationId(conversationId);
                                        message.setImageFile(null);
                                        message.setFileUrl(null);
                                        message.setExtra(null);
                                        message.setCaption(null);
                                        message.setMimeType(null);
                                        message.setRead(true);
                                        message.setFileSize(null);

                                        // The same message object is then added to the list, so
                                        // the conversation copied below links to the row with this
                                        // id.
                                        transactionRealm.copyToRealmOrUpdate(message);

                                        messages.add(message);

                                        transactionRealm.copyToRealmOrUpdate(model);

                                        ConversationsModel conversation = new ConversationsModel();
                                        conversation.setId(conversationId);
                                        conversation.setLastMessageId(messageId);
                                        // The conversation's message count is taken from the
                                        // group's unread count in the server reply.
                                        int messageCount = model.getUnreadCount();
                                        conversation.setMessageCount(messageCount);
                                        conversation.setAvatar(model.getAvatarUrl());
                                        conversation.setGroupId(model.getId());
                                        conversation.setName(model.getGroupName()); // the list shows the group's name
                                        conversation.setGroup(true);
                                        conversation.setMessages(messages);
                                        conversation.setSortOrder(3);
                                        conversation.setUnreadMessageCounter("0");

                                        transactionRealm.copyToRealmOrUpdate(conversation);
                                        lastId = conversationId;
                                    });
                                    // Posted after the transaction has committed, so listeners
                                    // find the new row with this id already in Realm.
                                    EventBus.getDefault().post(new Pusher("new_message_conversation_new_row", lastId));

                                }

                                // Runs for groups that already had a conversation too, refreshing
                                // the stored group and, when the reply carries members, replacing
                                // them.
                                saveGroup(model);
                            } else {
                                // Runs on a background thread; the group row is deleted only when
                                // a conversation with a non-zero id is found for it.
                                backgroundRealm.executeTransactionAsync(transactionRealm -> {
                                    GroupsModel groupModel = transactionRealm.where(GroupsModel.class).equalTo("id", model.getId()).findFirst();

                                    ConversationsModel conversationModel = transactionRealm.where(ConversationsModel.class).equalTo("groupID", model.getId()).findFirst();

                                    if (conversationModel != null && conversationModel.getId() != 0) {

                                        // The event is posted before the rows are deleted, from
                                        // the transaction's thread.
                                        EventBus.getDefault().post(new Pusher("deleteConversation", conversationModel.getId()));

                                        RealmResults<MessagesModel> messagesModels = transactionRealm.where(MessagesModel.class)
                                                .equalTo("conversationID", conversationModel.getId())
                                                .findAll();

                                        messagesModels.deleteAllFromRealm();
                                        conversationModel.deleteFromRealm();
                                        groupModel.deleteFromRealm();
                                    }

                                });
                            }
                        }

                    } else {
                        // Removes all groups, then each group conversation together with its
                        // messages, posting a deleteConversation event for each conversation.
                        backgroundRealm.executeTransactionAsync(transactionRealm -> {
                            transactionRealm.where(GroupsModel.class)
                                    .findAll()
                                    .deleteAllFromRealm();

                            RealmResults<ConversationsModel> conversationsModels = transactionRealm.where(ConversationsModel.class).equalTo("isGroup", true).findAll();


                            for (ConversationsModel conversation : conversationsModels) {

                                EventBus.getDefault().post(new Pusher("deleteConversation", conversation.getId()));
                                transactionRealm.where(MessagesModel.class).equalTo("conversationID", conversation.getId()).findAll().deleteAllFromRealm();
                                conversation.deleteFromRealm();
                            }

                        });
                    }

                    // Remove any messages that were stored with an id of 0
                    boolean hasZeroIdMessages = backgroundRealm.where(MessagesModel.class).equalTo("id", 0).count() != 0L;

                    // The count is read synchronously first, so the async delete is queued only
                    // when such rows exist; both the success and the error callback end with
                    // AppHelper.onTransactionFinished.
                    if (hasZeroIdMessages) {
                        backgroundRealm.executeTransactionAsync(transactionRealm -> {

                                    RealmResults<MessagesModel> messagesModels = transactionRealm
                                            .where(MessagesModel.class)
                                            .equalTo("id", 0)
                                            .findAll();

                                    for (MessagesModel messagesModel : messagesModels) {
                                        messagesModel.deleteFromRealm();
                                    }

                                }, () -> AppHelper.onTransactionFinished(),
                                error -> {

                                    new StringBuilder("messagesModel with 0 id failed to remove ").append(error.getMessage());
                                    AppHelper.onTransactionFinished();
                                }
                        );

                    }

                    if (!backgroundRealm.isClosed()) {
                        backgroundRealm.close();
                    }

                    // The server's list passes through unchanged, after local state has been
                    // updated or the async deletes have been queued.
                    return models;
                });
    }


    /**
     * The parsed reply is saved on the computation scheduler, then replaced on the main thread by
     * a fresh read from Realm, so subscribers receive the stored object rather than the reply
     * itself.
     */
    public final Observable<GroupsModel> fetchGroup(int groupId) {
        Observable primary = getApiGroups().getGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(model -> saveGroup(model))
                .observeOn(AndroidSchedulers.mainThread())
                .map(savedGroup -> loadGroup(groupId));

        // This read happens when fetchGroup is called, before any subscription; if a stored copy
        // exists it is merged in, so a subscriber can get two emissions, usually the stored one
        // first since the network leg runs on the IO scheduler.
        GroupsModel localModel = loadGroup(groupId);

        if (localModel != null) {
            return primary.mergeWith(Observable.just(localModel));

        } else {
            return primary;
        }
    }

    /**
     * Looks up one group by id in a short-lived Realm instance and returns null when it is not
     * stored.
     */
    public static GroupsModel loadGroup(int groupId) {
        final Realm backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        GroupsModel model = backgroundRealm
                .where(GroupsModel.class)
                .equalTo("id", groupId)
                .findFirst();

        if (!backgroundRealm.isClosed()) {
            backgroundRealm.close();
        }

        return model;

    }

    /**
     * Writes the group in a manual transaction and returns the object handed back by
     * copyToRealmOrUpdate, not the argument.
     */
    private static GroupsModel saveGroup(GroupsModel model) {

        final Realm backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        backgroundRealm.beginTransaction();
        if (model.getMembers() != null) // the members come with the group again: the stored ones go first, else they are listed twice
            clearMembers(backgroundRealm, model.getId());
        // Updates the row with this group's primary key if one exists, otherwise inserts it.
        model = backgroundRealm.copyToRealmOrUpdate(model);
        backgroundRealm.commitTransaction();

        if (!backgroundRealm.isClosed()) {
            backgroundRealm.close();
        }

        return model;
    }


    /**
     * Returns only current members: rows for this group that are neither flagged Deleted nor
     * marked as having left; with no such rows the list is empty.
     */
    public static List<MembersGroupModel> loadGroupMembers(int groupId) {

        final Realm backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

        List<MembersGroupModel> members = backgroundRealm
                .where(MembersGroupModel.class)
                .equalTo("groupID", groupId)
                .equalTo("Deleted", false)
                .equalTo("isLeft", false)
                .findAll();

        if (!backgroundRealm.isClosed()) {
            backgroundRealm.close();
        }

        return members;
    }


    /**
     * Works like fetchGroup: on the computation scheduler the server's member list replaces the
     * stored one, then the filtered list is read again on the main thread, and the list stored at
     * call time is merged in.
     */
    public final Observable<List<MembersGroupModel>> fetchGroupMembers(final int groupId) {
        Observable primary = getApiGroups().groupMembers(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(groupMembers -> {
                    Realm backgroundRealm = WhatsCloneApplication.getRealmDatabaseInstance();

                    // With an empty reply the stored member rows are kept, though the group's
                    // member list below is still replaced by an empty one.
                    if (groupMembers.size() != 0) {
                        backgroundRealm.executeTransaction(transactionRealm -> clearMembers(transactionRealm, groupId)); // synchronous: the copy below follows it, and this thread has no Looper
                    }

                    // A second transaction, opened after the clear has committed, inserts the new
                    // rows and links them to the group.
                    backgroundRealm.beginTransaction();
                    // The reassignment keeps the managed copies, so the group's list below points
                    // at the stored rows, not the parsed objects.
                    groupMembers = backgroundRealm.copyToRealm(groupMembers);
                    // The clear took the stored group's members out of its list too: it lists the new ones.
                    GroupsModel group = backgroundRealm.where(GroupsModel.class).equalTo("id", groupId).findFirst();
                    if (group != null) {
                        RealmList<MembersGroupModel> members = new RealmList<MembersGroupModel>();
                        members.addAll(groupMembers);
                        group.setMembers(members);
                    }
                    backgroundRealm.commitTransaction();

                    if (!backgroundRealm.isClosed()) {
                        backgroundRealm.close();
                    }


                    return groupMembers;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(membersGroupModels -> {
                    // The emitted list is the filtered read, so members in the reply that are
                    // flagged Deleted or marked as left are dropped here.
                    return loadGroupMembers(groupId);
                });

        List<MembersGroupModel> groupMembersModel = loadGroupMembers(groupId);

        // findAll returns a list rather than null, so the stored members are merged in even when
        // there are none.
        if (groupMembersModel != null) {
            primary = primary.mergeWith(Observable.just(groupMembersModel));
        }

        return primary;
    }

    /**
     * Deletes every stored member row of the group, including those marked deleted or left; Realm
     * permits this only inside an open write transaction, which both callers provide.
     */
    static final void clearMembers(Realm transactionRealm, int groupId) {
        transactionRealm.where(MembersGroupModel.class).equalTo("groupID", groupId).findAll().deleteAllFromRealm();
    }

    /**
     * Sends the picture, member uids and name as request bodies together with the options string;
     * like exitGroup and deleteGroup, it only makes the request and writes nothing to Realm.
     */
    public final Observable<GroupResponse> createGroup(int userId, RequestBody groupPictureBody,
                                                            RequestBody groupMembersUids, RequestBody nameBody, String options) {
        return getApiGroups()
                .createGroup(userId, groupPictureBody, groupMembersUids,
                        nameBody, options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<GroupResponse> exitGroup(int groupId) {
        return getApiGroups()
                .exitGroup(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<GroupResponse> deleteGroup(int groupId) {
        return getApiGroups()
                .deleteGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
