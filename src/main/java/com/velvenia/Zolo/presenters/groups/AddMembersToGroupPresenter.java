/*
 * Loads the user's contacts for the add-members-to-group screen. Each loadMembers() call builds a
 * new UsersService over the Realm fetched in the constructor and gives each emission to the
 * activity's showContacts. Failures are only logged, and release() closes that Realm.
 */
package com.velvenia.Zolo.presenters.groups;

import com.velvenia.Zolo.activities.groups.AddMembersToGroupActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.Presenter;

import io.realm.Realm;

public class AddMembersToGroupPresenter implements Presenter {

    /**
     * Both fields are final, so each presenter keeps one Realm and one screen for its whole life.
     */
    private final Realm realm;
    private final AddMembersToGroupActivity activity;

    public AddMembersToGroupPresenter(AddMembersToGroupActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public final void loadMembers() {
        APIService apiService = APIService.with(activity);
        // No completion handler is passed, so only emissions and errors reach this presenter.
        new UsersService(realm, activity, apiService).getAllContacts()
                .subscribe(activity::showContacts,
                        throwable -> {
                            new StringBuilder("AddMembersToGroupPresenter ").append(throwable.getMessage());
                            AppHelper.logCat();
                        });
    }

    public final void release() {
        // After this the Realm is closed, so loadMembers() must not run again on this presenter.
        this.realm.close();
    }
}
