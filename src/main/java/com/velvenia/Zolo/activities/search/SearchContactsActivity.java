/*
 * Contact search screen. SearchContactsPresenter loads the contacts into showContacts, the search
 * box filters ContactsAdapter as the user types, and a tapped contact opens its one-to-one chat.
 * The presenter's realm is closed in onDestroy.
 */
package com.velvenia.Zolo.activities.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.adapters.recyclerView.contacts.ContactsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.users.SearchContactsPresenter;

import java.util.List;

/**
 * Lists the contacts and keeps those whose name holds what the user types; a tap opens the chat.
 */
public class SearchContactsActivity extends AppCompatActivity {

    private SearchContactsPresenter presenter;
    private ContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A tap sends the contact's id as the recipient with isGroup false. finish() is not
        // called, so this screen stays on the back stack beneath the chat.
        adapter = new ContactsAdapter(this, contact -> {
            Intent intent = new Intent(this, MessagesActivity.class);
            intent.putExtra("recipientID", contact.getId());
            intent.putExtra("isGroup", false);
            startActivity(intent);
        });
        list.setAdapter(adapter);
        EditText searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Trimmed text that ends up empty, for example only spaces, is passed as null.
                adapter.setFilter(text.isEmpty() ? null : text);
            }
        });
        // Created after the adapter, because loaded contacts arrive through showContacts, which
        // fills that adapter.
        presenter = new SearchContactsPresenter(this);
        presenter.loadContacts();
    }

    public void showContacts(List<ContactsModel> contacts) {
        adapter.setContacts(contacts);
    }

    public static void onErrorLoading(Throwable throwable) {
        AppHelper.logCat();
    }

    @Override
    protected void onDestroy() {
        // Closes the presenter's realm before super.onDestroy.
        presenter.closeRealm();
        super.onDestroy();
    }
}
