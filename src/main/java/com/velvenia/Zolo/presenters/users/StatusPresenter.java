/*
 * Sends a chosen status to the server and shows the outcome on the status screen. The constructor
 * opens a Realm instance that backs the UsersService and stays open until release closes it. So
 * release must be called once, when the screen is done.
 */
package com.velvenia.Zolo.presenters.users;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.status.StatusActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.Presenter;

import io.realm.Realm;

/**
 * Makes a saved status the user's current one on the server.
 */
public class StatusPresenter implements Presenter {

    private final StatusActivity activity;
    private final Realm realm;
    private final UsersService usersService;

    public StatusPresenter(StatusActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
        this.usersService = new UsersService(realm, activity, APIService.with(activity));
    }

    public void updateCurrentStatus(String message, int statusId) {
        AppHelper.showDialog(activity, activity.getString(R.string.please_wait));
        // The wait dialog is hidden on both paths. On success the status shows as current, a
        // server refusal shows its message as a toast, and an error is only logged.
        usersService.editStatus(message, statusId).subscribe(response -> {
            AppHelper.hideDialog();
            if (response.isSuccess()) {
                activity.showCurrentStatus(message);
            } else {
                AppHelper.showToast(activity, response.getMessage());
            }
        }, throwable -> {
            AppHelper.hideDialog();
            AppHelper.logError();
        });
    }

    @Override
    public void release() {
        realm.close();
    }
}
