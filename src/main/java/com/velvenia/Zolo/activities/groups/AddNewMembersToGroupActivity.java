package com.velvenia.Zolo.activities.groups;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;
import com.velvenia.Zolo.adapters.recyclerView.groups.AddNewMembersToGroupAdapter;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.groups.AddNewMembersToGroupPresenter;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a member to the group "groupID": the contacts list, filtered by what the user types; the
 * adapter greys the members already in and adds a tapped contact on the server.
 */
public class AddNewMembersToGroupActivity extends AppCompatActivity {

    private AddNewMembersToGroupPresenter presenter;
    private AddNewMembersToGroupAdapter adapter;
    private RecyclerView list;
    private List<ContactsModel> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_members_to_group);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        EditText searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        presenter = new AddNewMembersToGroupPresenter(this);
        presenter.loadMembers();
    }

    public void showContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
        RealmList<ContactsModel> rows = new RealmList<>();
        rows.addAll(contacts);
        adapter = new AddNewMembersToGroupAdapter(this, rows, getIntent().getIntExtra("groupID", 0), APIService.with(this));
        list.setAdapter(adapter);
    }

    private void filter(String text) {
        if (adapter == null)
            return;
        List<ContactsModel> filtered = new ArrayList<>();
        for (ContactsModel contact : contacts) {
            String name = contact.getUsername() != null ? contact.getUsername() : contact.getPhone();
            if (name != null && name.toLowerCase().contains(text.toLowerCase()))
                filtered.add(contact);
        }
        adapter.setFilter(text.isEmpty() ? null : text);
        adapter.updateContacts(filtered);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
