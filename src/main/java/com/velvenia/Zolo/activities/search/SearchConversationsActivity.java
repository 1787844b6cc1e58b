/*
 * Shows a searchable list of conversations. The presenter loads them and hands them back through
 * showConversations, while each edit in the search box narrows the adapter's rows. The typed text
 * is trimmed, and an empty result is passed as null, which the adapter treats as no filter. The
 * adapter is built before the presenter starts loading, because showConversations writes into it.
 * onDestroy has the presenter close its Realm before the activity goes.
 */
package com.velvenia.Zolo.activities.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;
import com.velvenia.Zolo.adapters.recyclerView.ConversationsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.presenters.messages.SearchConversationsPresenter;

import io.realm.RealmResults;

/**
 * Lists the conversations and keeps those whose name holds what the user types.
 */
public class SearchConversationsActivity extends AppCompatActivity {

    private SearchConversationsPresenter presenter;
    private ConversationsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationsAdapter(this);
        list.setAdapter(adapter);
        EditText searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Whitespace-only input such as "  " trims to "" and becomes null, so every row
                // shows again, including conversations without a name, which any non-null filter
                // would drop.
                adapter.setFilter(text.isEmpty() ? null : text);
            }
        });
        // Created after the adapter and the text listener, so results delivered to
        // showConversations always find an adapter to fill.
        presenter = new SearchConversationsPresenter(this);
        presenter.loadConversations();
    }

    public void showConversations(RealmResults<ConversationsModel> conversations) {
        adapter.setConversations(conversations);
    }

    public static void showError(Throwable throwable) {
        AppHelper.logCat();
    }

    @Override
    protected void onDestroy() {
        presenter.closeRealm();
        super.onDestroy();
    }
}
