/*
 * Reads the stored conversations from the supplied Realm, newest last message first, and hands
 * them out as a one-item Observable.
 */
package com.velvenia.Zolo.api.apiServices;

import com.velvenia.Zolo.models.messages.ConversationsModel;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ConversationsService {

    private Realm realm;

    public ConversationsService(Realm realm) {
        this.realm = realm;
    }

    public final Observable<RealmResults<ConversationsModel>> getConversations() {
        // The query runs as soon as getConversations is called, not on subscription; findAll is
        // synchronous, so the isLoaded filter lets the result through.
        return Observable.just(realm.where(ConversationsModel.class)
                .sort("LastMessageId", Sort.DESCENDING)
                .findAll()
        ).filter(RealmResults::isLoaded);
    }
}
