/*
 * Search screen over the call history. SearchCallsPresenter loads the calls and hands them back
 * through showCalls, and each edit of the search box passes the typed text to CallsAdapter as its
 * filter. The presenter is released when the screen is destroyed.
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
import com.velvenia.Zolo.adapters.recyclerView.CallsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.presenters.calls.SearchCallsPresenter;

import io.realm.RealmResults;

/**
 * Lists the calls and keeps those whose contact name holds what the user types.
 */
public class SearchCallsActivity extends AppCompatActivity {

    private SearchCallsPresenter presenter;
    private CallsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CallsAdapter(this);
        list.setAdapter(adapter);
        EditText searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text is trimmed first, so blank input such as "   " is passed as null rather
                // than as an empty string.
                adapter.setFilter(text.isEmpty() ? null : text);
            }
        });
        // Created after the adapter, because the presenter delivers calls through showCalls, which
        // fills that adapter.
        presenter = new SearchCallsPresenter(this);
        presenter.load();
    }

    public void showCalls(RealmResults<CallsModel> calls) {
        adapter.setCalls(calls);
    }

    public static void onErrorLoading(Throwable throwable) {
        AppHelper.logCat();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before super.onDestroy.
        presenter.release();
        super.onDestroy();
    }
}
