package com.velvenia.Zolo.activities.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.contacts.ContactsAdapter;
import com.velvenia.Zolo.adapters.recyclerView.groups.AddMembersToGroupSelectorAdapter;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.groups.AddMembersToGroupPresenter;

import java.util.List;

/**
 * Picks the members of a new group: a tapped contact joins the strip on top, tapping it there
 * takes it out again (the strip's adapter). Next opens the create-group screen with their ids.
 */
public class AddMembersToGroupActivity extends AppCompatActivity {

    private AddMembersToGroupPresenter presenter;
    private ContactsAdapter adapter;
    private AddMembersToGroupSelectorAdapter selectorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members_to_group);
        RecyclerView selectedList = findViewById(R.id.selectedList);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectorAdapter = new AddMembersToGroupSelectorAdapter(this);
        selectedList.setAdapter(selectorAdapter);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this, contact -> {
            if (!selectorAdapter.getContacts().contains(contact))
                selectorAdapter.addContact(contact);
        });
        list.setAdapter(adapter);
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            List<ContactsModel> members = selectorAdapter.getContacts();
            int[] membersIds = new int[members.size()];
            for (int i = 0; i < membersIds.length; i++)
                membersIds[i] = members.get(i).getId();
            startActivity(new Intent(this, CreateGroupActivity.class).putExtra("membersIds", membersIds));
        });
        presenter = new AddMembersToGroupPresenter(this);
        presenter.loadMembers();
    }

    public void showContacts(List<ContactsModel> contacts) {
        adapter.setContacts(contacts);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
