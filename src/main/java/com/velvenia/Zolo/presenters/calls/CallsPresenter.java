/*
 * Drives three call screens from one presenter: the call list fragment, the incoming-call screen
 * and the call-details screen. Each constructor sets only its own screen field, and load() picks
 * its branch by testing incomingActivity, then detailsActivity, and otherwise using the fragment.
 * Each branch builds a UsersService over the shared Realm and passes what its Observables emit to
 * the screen. deleteCall() needs the details constructor and a callId read by load(), and
 * release() closes the shared Realm.
 */
package com.velvenia.Zolo.presenters.calls;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.call.CallDetailsActivity;
import com.velvenia.Zolo.activities.call.IncomingCallActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.fragments.home.CallsFragment;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.Presenter;
import com.velvenia.Zolo.models.calls.CallsInfoModel;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.users.Pusher;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class CallsPresenter implements Presenter {
    private int userId;
    private UsersService usersService;
    private Realm realm;
    /**
     * Only the screen field set by the chosen constructor is non-null, and load() uses that to
     * choose its branch.
     */
    private CallsFragment fragment;
    private IncomingCallActivity incomingActivity;
    private CallDetailsActivity detailsActivity;
    /**
     * Read from the details intent in load() and used later by deleteCall().
     */
    private int callId;

    public final Realm getRealm() {
        return this.realm;
    }

    public CallsPresenter(CallsFragment fragment) {
        this.fragment = fragment;
        // The Realm is fetched once per presenter and closed in release().
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public CallsPresenter(IncomingCallActivity activity, int userId) {
        this.incomingActivity = activity;
        this.userId = userId;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public CallsPresenter(CallDetailsActivity activity) {
        this.detailsActivity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public final void load() {
        if (this.incomingActivity != null) {
            // In this branch userId comes from the constructor, while the details branch reads it
            // from the intent.
            APIService apiService = APIService.with(this.incomingActivity);
            this.usersService = new UsersService(this.realm, this.incomingActivity, apiService);
            // The contact is fetched (and stored) and shown on the incoming call screen.
            this.usersService.getContactInfo(this.userId).subscribe(contactsModel -> {
                this.incomingActivity.showUserInfo(contactsModel);
            }, throwable -> {
                throwable.getMessage();
                AppHelper.logCat();
            });
        } else if (this.detailsActivity != null) {
            APIService apiService = APIService.with(this.detailsActivity);
            this.usersService = new UsersService(this.realm, this.detailsActivity, apiService);
            // A missing extra falls back to 0, which is then used as the call or user id.
            this.callId = detailsActivity.getIntent().getIntExtra("callID", 0);
            this.userId = detailsActivity.getIntent().getIntExtra("userID", 0);
            // Each request has its own subscription and error handler, so a failing contact lookup
            // does not stop the call details from being requested.
            this.usersService.getContactInfo(this.userId).subscribe(contactsModel -> this.detailsActivity.showUserInfo(contactsModel), throwable -> {
                throwable.getMessage();
                AppHelper.logCat();
            });
            this.usersService.getCallDetails(this.callId).subscribe(callsModel -> this.detailsActivity.showCallInfo(callsModel), throwable -> AppHelper.logError());
            // Only this subscription is wrapped in try/catch, so an exception thrown while
            // building or subscribing to it is logged instead of leaving load().
            try {
                this.usersService.getAllCallsDetails(this.callId).subscribe(callsInfo -> this.detailsActivity.showCallsInfo(callsInfo), throwable -> AppHelper.logError());
            } catch (Exception e) {
                new StringBuilder("calls presenter ").append(e.getMessage());
                AppHelper.logCat();
            }
        } else {
            // The guard is needed because greenrobot EventBus throws if the same subscriber
            // registers twice, which would happen if load() ran again.
            if (!EventBus.getDefault().isRegistered(this.fragment)) {
                EventBus.getDefault().register(this.fragment);
            }
            // The fragment's hosting activity supplies the context for the API client and the
            // service.
            APIService apiService = APIService.with(this.fragment.getActivity());
            this.usersService = new UsersService(this.realm, this.fragment.getActivity(), apiService);
            loadCalls();
        }
    }

    private final void loadCalls() {
        this.fragment.showLoading();
        try {
            Observable<RealmResults<CallsModel>> call = this.usersService.getAllCalls();
            // Each emission replaces the shown list and hides the loading indicator, so a result
            // set that emits again refreshes the list.
            Consumer<RealmResults<CallsModel>> onNext = calls -> {
                this.fragment.showCalls(calls);
                this.fragment.hideLoading();
            };
            // hideLoading runs on each emission and on completion, but on error only
            // onErrorLoading is called.
            call.subscribe(onNext, throwable -> this.fragment.onErrorLoading(), this.fragment::hideLoading);
        } catch (Exception e) {
            // Exceptions thrown synchronously by getAllCalls() or subscribe() are logged and not
            // rethrown.
            new StringBuilder("calls presenter ").append(e.getMessage());
            AppHelper.logCat();
        }
    }

    /**
     * The fragment is the only screen this presenter registers with EventBus, so it is the only
     * one unregistered.
     */
    public final void release() {
        if (this.fragment != null) {
            EventBus.getDefault().unregister(this.fragment);
        }
        this.realm.close();
    }


    /**
     * Opens its own Realm instance, which both async callbacks close, apart from the field that
     * release() closes.
     */
    public final void deleteCall() {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        AppHelper.showDialog(this.detailsActivity, this.detailsActivity.getString(R.string.please_wait));
        realm.executeTransactionAsync(transactionRealm -> {
            // If no call has this id, findFirst() returns null, the transaction fails and the
            // error callback runs.
            CallsModel callsModel = transactionRealm.where(CallsModel.class).equalTo("id", callId).findFirst();
            // The call's info rows are deleted first, because callsModel.getId() must be read
            // while the object is still valid, before deleteFromRealm().
            transactionRealm.where(CallsInfoModel.class).equalTo("callId", callsModel.getId()).findAll().deleteAllFromRealm();
            callsModel.deleteFromRealm();
        }, () -> {
            AppHelper.hideDialog();
            // Posts the deleted id to EventBus subscribers under "delete_call_row" before the
            // details screen is closed.
            EventBus.getDefault().post(new Pusher("delete_call_row", callId));
            detailsActivity.finish();
            realm.close();
        }, throwable -> {
            // On failure the dialog is hidden and the Realm closed, but the details screen stays
            // open.
            throwable.getMessage();
            AppHelper.logCat();
            AppHelper.hideDialog();
            realm.close();
        });
    }

    /**
     * Reuses the fragment path, so load() must first have run in fragment mode to set
     * usersService.
     */
    public final void refresh() {
        loadCalls();
    }
}
