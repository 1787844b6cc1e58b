/*
 * Wraps the user endpoints and the local Realm store. Server calls go through onMain, so each
 * request runs on an io thread and delivers on the main thread, and the map steps after it store
 * the reply in Realm there. Local lookups for contacts and calls query Realm directly and wrap the
 * results in Observables, so they run when called rather than on subscription.
 */
package com.velvenia.Zolo.api.apiServices;

import android.content.Context;

import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.APIUsers;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.NetworkModel;
import com.velvenia.Zolo.models.calls.CallsInfoModel;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.users.contacts.BlockResponse;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.models.users.contacts.SyncContacts;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.models.users.status.StatusModel;
import com.velvenia.Zolo.models.users.status.StatusResponse;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import retrofit2.Response;

/**
 * Users, contacts and calls: server requests answer on the main thread; contacts the server sends are kept in Realm.
 */
public class UsersService {

    private Realm realm;
    private Context context;
    private APIService apiService;
    private APIUsers apiUsers;

    public UsersService(Realm realm, Context context, APIService apiService) {
        this.realm = realm;
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Created on the first call and reused by every later call.
     */
    private APIUsers getApiUsers() {
        if (apiUsers == null) {
            apiUsers = APIService.createService(APIUsers.class, EndPoints.BASE_URL);
        }
        return apiUsers;
    }

    /**
     * The order matters: stages added after observeOn, such as the map steps that write to Realm,
     * run on the main thread; a Realm instance can only be used on the thread that opened it.
     */
    private <T> Observable<T> onMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the phone book and stores the contacts that use the app.
     */
    public final Observable<List<ContactsModel>> updateContacts(List contacts) {
        SyncContacts syncContacts = new SyncContacts();
        syncContacts.setContacts(contacts);
        return onMain(getApiUsers().sendContacts(syncContacts))
                .map(users -> {
                    // copyToRealmOrUpdate inserts new contacts and overwrites rows with the same
                    // primary key, so syncing twice does not duplicate them.
                    realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(users));
                    return users;
                });
    }

    /**
     * The stored contact at once when there is one, then the server's copy once stored.
     */
    public final Observable<ContactsModel> getContactInfo(int userId) {
        Observable<ContactsModel> primary = onMain(getApiUsers().getUser(userId))
                .map(contact -> {
                    realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(contact));
                    // Returns the managed copy read back from Realm rather than the server object
                    // just stored.
                    return realm.where(ContactsModel.class).equalTo("id", userId).findFirst();
                });
        ContactsModel localContact = realm.where(ContactsModel.class).equalTo("id", userId).findFirst();
        if (localContact != null) {
            // The stored contact is emitted synchronously on subscribe, while the server reply
            // arrives later on the main thread, so subscribers normally see the local copy first
            // and then get a second value.
            return primary.mergeWith(Observable.just(localContact));
        }
        return primary;
    }

    public final Observable<RealmResults<ContactsModel>> getAllContacts() {
        // Leaves out the signed-in user's own row and sorts by displayName ascending.
        return Observable.just(realm.where(ContactsModel.class)
                .notEqualTo("id", PreferenceManager.getUserId(context))
                .sort("displayName")
                .findAll());
    }

    public final int getContactsCount() {
        // Realm's count is a long; the cast keeps only its int value.
        return (int) realm.where(ContactsModel.class).notEqualTo("id", PreferenceManager.getUserId(context)).count();
    }

    public final Observable<StatusResponse> editUsername(String username) {
        return onMain(getApiUsers().editUsername(username));
    }

    public final Observable<StatusResponse> editStatus(String status, int statusId) {
        return onMain(getApiUsers().editStatus(status, statusId));
    }

    public final Observable<StatusResponse> deleteStatus(int statusId) {
        return onMain(getApiUsers().deleteStatus(statusId));
    }

    /**
     * The user's saved statuses, stored.
     */
    public final Observable<List<StatusModel>> getStatuses() {
        return onMain(getApiUsers().statuses())
                .map(statuses -> {
                    realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(statuses));
                    return statuses;
                });
    }

    public final Observable<BlockResponse> block(int userId) {
        return onMain(getApiUsers().block(userId));
    }

    public final Observable<BlockResponse> unblock(int userId) {
        return onMain(getApiUsers().unblock(userId));
    }

    public final Observable<Response<List<UsersBlockModel>>> getBlockedUsers() {
        return onMain(getApiUsers().blockedUsers());
    }

    /**
     * Asks the server to send a deletion code to the user's phone by SMS.
     */
    public final Observable<StatusResponse> deleteAccount() {
        return onMain(getApiUsers().deleteAccount());
    }

    /**
     * Sends the code the user received after deleteAccount, so the two calls are made in that
     * order.
     */
    public final Observable<StatusResponse> deleteAccountConfirmation(String code) {
        return onMain(getApiUsers().deleteAccountConfirmation(code));
    }

    public final Observable<NetworkModel> checkNetwork() {
        return onMain(getApiUsers().checkNetwork());
    }

    public final Observable<RealmResults<CallsModel>> getAllCalls() {
        // Calls with the same callDate are ordered by id, highest first.
        return Observable.just(realm.where(CallsModel.class).sort(new String[]{"callDate", "id"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING}).findAll()); // newest call first
    }

    public final Observable<CallsModel> getCallDetails(int callId) {
        return Observable.just(realm.where(CallsModel.class).equalTo("id", callId).findFirst());
    }

    public final Observable<RealmResults<CallsInfoModel>> getAllCallsDetails(int callId) {
        // All detail rows of one call, matched on their callId field.
        return Observable.just(realm.where(CallsInfoModel.class).equalTo("callId", callId).findAll());
    }
}
