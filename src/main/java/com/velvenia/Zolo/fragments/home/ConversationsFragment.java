/*
 * Lists the conversations from Realm and reloads them when EventBus posts a related Pusher event.
 * The Realm instance and the EventBus registration both last from onCreateView to onDestroyView.
 */
package com.velvenia.Zolo.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.ConversationsAdapter;
import com.velvenia.Zolo.api.apiServices.ConversationsService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conversations tab: newest first, reloaded whenever a conversation or its messages change.
 */
public class ConversationsFragment extends Fragment {

    private Realm realm;
    private ConversationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationsAdapter(getActivity());
        list.setAdapter(adapter);
        // Opened here and closed in onDestroyView, and the same instance serves every reload while
        // the view exists.
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        EventBus.getDefault().register(this);
        loadConversations();
        return view;
    }

    private void loadConversations() {
        // A new service is built on each reload over the shared Realm. An error is only logged,
        // which leaves the list as it was.
        new ConversationsService(realm).getConversations()
                .subscribe(adapter::setConversations, throwable -> AppHelper.logCat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // Tags not listed here are ignored.
        switch (pusher.getTag()) {
            case "deleteConversation":
                // posted inside the transaction, before the delete has run: the row goes by the posted id
                adapter.removeConversation(pusher.getCode());
                break;
            // These four tags all fall through to one full reload.
            case "new_message_conversation_new_row":
            case "update_message_conversation":
            case "messages_read":
            case "MessagesCounter":
                loadConversations();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the Realm closes, so no event can start a load against a closed
        // instance.
        EventBus.getDefault().unregister(this);
        realm.close();
        super.onDestroyView();
    }
}
