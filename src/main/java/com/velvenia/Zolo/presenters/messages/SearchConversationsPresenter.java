/*
 * Feeds the conversation search screen: loadConversations builds a ConversationsService on the
 * Realm taken at construction and hands its result to the activity, or the error to showError.
 * closeRealm closes that Realm, so it belongs after the last load.
 */
package com.velvenia.Zolo.presenters.messages;

import com.velvenia.Zolo.activities.search.SearchConversationsActivity;
import com.velvenia.Zolo.api.apiServices.ConversationsService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.interfaces.Presenter;

import io.realm.Realm;

public class SearchConversationsPresenter implements Presenter {

    private SearchConversationsActivity activity;
    private Realm realm;

    public SearchConversationsPresenter(SearchConversationsActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public void loadConversations() {
        // A new service is built on each call, but all of them share the one Realm field.
        ConversationsService conversationsService = new ConversationsService(realm);
        conversationsService.getConversations()
                .subscribe(
                        response -> activity.showConversations(response),
                        SearchConversationsActivity::showError
                );
    }

    public void closeRealm() {
        realm.close();
    }
}
