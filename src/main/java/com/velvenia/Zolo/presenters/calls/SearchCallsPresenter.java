/*
 * Loads every stored call for the search screen. load() builds a UsersService over the presenter's
 * Realm and passes each emitted result set to the activity's showCalls. Errors go to
 * SearchCallsActivity's static onErrorLoading, and release() closes the Realm taken in the
 * constructor.
 */
package com.velvenia.Zolo.presenters.calls;

import com.velvenia.Zolo.activities.search.SearchCallsActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.interfaces.Presenter;
import com.velvenia.Zolo.models.calls.CallsModel;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;

public class SearchCallsPresenter implements Presenter {
    private Realm realm;
    private UsersService usersService;
    private SearchCallsActivity activity;


    public SearchCallsPresenter(SearchCallsActivity activity) {
        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public final void load() {
        APIService apiService = APIService.with(this.activity);
        this.usersService = new UsersService(this.realm, this.activity, apiService);
        Observable<RealmResults<CallsModel>> call = this.usersService.getAllCalls();
        Consumer<RealmResults<CallsModel>> onNext = this.activity::showCalls;
        // No completion handler is given, and the error handler is a static reference, so it gets
        // the throwable without an activity instance.
        call.subscribe(onNext, SearchCallsActivity::onErrorLoading);
    }

    public final void release() {
        // Closes the Realm that usersService was built over, so call it only once no more results
        // are needed.
        this.realm.close();
    }
}
