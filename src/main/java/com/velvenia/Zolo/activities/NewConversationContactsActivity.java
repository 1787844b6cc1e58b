package com.velvenia.Zolo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.search.SearchContactsActivity;
import com.velvenia.Zolo.adapters.recyclerView.contacts.ContactsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.users.ContactsPresenter;

import java.util.List;

/**
 * Contacts who use the app; a tap opens the chat with that contact. The refresh menu item syncs
 * the phone's contacts with the server.
 */
public class NewConversationContactsActivity extends AppCompatActivity {

    private ContactsPresenter presenter;
    private ContactsAdapter adapter;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        progress = findViewById(R.id.progress);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this, contact -> {
            Intent intent = new Intent(this, MessagesActivity.class);
            intent.putExtra("recipientID", contact.getId());
            intent.putExtra("isGroup", false);
            startActivity(intent);
            finish();
        });
        list.setAdapter(adapter);
        presenter = new ContactsPresenter(this);
        presenter.loadUsers();
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    public void showContacts(List<ContactsModel> contacts) {
        adapter.setContacts(contacts);
    }

    public void onErrorLoading(Throwable throwable) {
        hideLoading();
        AppHelper.logCat();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync_contacts) {
            presenter.syncContacts();
            return true;
        }
        if (item.getItemId() == R.id.search_contacts) {
            startActivity(new Intent(this, SearchContactsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.closeRealm();
        super.onDestroy();
    }
}
