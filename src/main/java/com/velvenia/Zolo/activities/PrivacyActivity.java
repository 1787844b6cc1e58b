package com.velvenia.Zolo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.contacts.BlockedContactsAdapter;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.presenters.users.ContactsPresenter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked contacts, loaded from the server; tapping one asks to unblock it (the adapter does that).
 */
public class PrivacyActivity extends AppCompatActivity {

    private Realm realm;
    private ContactsPresenter presenter;
    private BlockedContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlockedContactsAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        presenter = new ContactsPresenter(this);
        presenter.loadUsers();
    }

    /**
     * The rows are stored and the stored ones listed, since unblocking deletes the stored row.
     */
    public void showBlockedContacts(List<UsersBlockModel> blockedContacts) {
        realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(blockedContacts));
        adapter.setBlockedContacts(realm.where(UsersBlockModel.class).findAll());
    }

    @Override
    protected void onDestroy() {
        presenter.closeRealm();
        realm.close();
        super.onDestroy();
    }
}
