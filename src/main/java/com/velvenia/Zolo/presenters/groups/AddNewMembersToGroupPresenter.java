/*
 * Fetches all contacts for the screen that adds new members to a group. loadMembers() makes a
 * UsersService over the presenter's Realm and sends each emitted contact list to showContacts on
 * the activity. Errors are only logged, and release() closes the Realm opened in the constructor.
 */
package com.velvenia.Zolo.presenters.groups;

import com.velvenia.Zolo.activities.groups.AddNewMembersToGroupActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.Presenter;

import io.realm.Realm;

public class AddNewMembersToGroupPresenter implements Presenter {

    /**
     * Set once in the constructor, read by loadMembers() and closed by release().
     */
    private Realm realm;
    private AddNewMembersToGroupActivity activity;

    public AddNewMembersToGroupPresenter(AddNewMembersToGroupActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public final void loadMembers() {
        APIService apiService = APIService.with(this.activity);
        // A new service is built on every call, and each emission is sent to the activity as it
        // arrives.
        new UsersService(this.realm, this.activity, apiService).getAllContacts()
                .subscribe(this.activity::showContacts,
                        throwable -> {
                            new StringBuilder("AddNewMembersToGroupPresenter ").append(throwable.getMessage());
                            AppHelper.logCat();
                        });
    }

    public final void release() {
        // The closed Realm is the one every service made by loadMembers() used, so call this last.
        this.realm.close();
    }
}
