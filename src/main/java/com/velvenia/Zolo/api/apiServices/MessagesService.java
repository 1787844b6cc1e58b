/*
 * Reads a conversation's stored messages from Realm and wraps the results in Observables.
 */
package com.velvenia.Zolo.api.apiServices;

import com.velvenia.Zolo.models.messages.MessagesModel;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The stored messages of one conversation.
 */
public class MessagesService {

    private Realm realm;

    public MessagesService(Realm realm) {
        this.realm = realm;
    }

    /**
     * Without the marker message group sync stores with each group (GroupsService.syncGroups).
     */
    public final Observable<RealmResults<MessagesModel>> getGroupMessages(int conversationId) {
        // The query runs when this method is called, not on subscription; the Observable only
        // hands over the results already found.
        return Observable.just(realm.where(MessagesModel.class)
                .equalTo("conversationID", conversationId)
                .notEqualTo("recipient", "0x0i3del0x0")
                .findAll());
    }

    /**
     * Keeps only messages sent by one of the two given users, so other senders in the same
     * conversation are left out.
     */
    public final Observable<RealmResults<MessagesModel>> getMessagesWithRecipient(int conversationId, int recipientId, int userId) {
        return Observable.just(realm.where(MessagesModel.class)
                .equalTo("conversationID", conversationId)
                .beginGroup()
                .equalTo("senderID", recipientId)
                .or()
                .equalTo("senderID", userId)
                .endGroup()
                .findAll());
    }
}
