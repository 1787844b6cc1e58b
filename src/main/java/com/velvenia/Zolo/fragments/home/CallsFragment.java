/*
 * Shows the call history in a list and leaves the loading to a CallsPresenter. It exposes
 * showLoading, showCalls, hideLoading and onErrorLoading for the presenter to call back. The
 * presenter is created and loaded with the view, refreshed on every resume and released when the
 * view goes.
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
import com.velvenia.Zolo.adapters.recyclerView.CallsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.presenters.calls.CallsPresenter;

import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Calls tab. The presenter registers this fragment on EventBus and feeds it the calls; a deleted
 * call reloads the list.
 */
public class CallsFragment extends Fragment {

    private CallsPresenter presenter;
    private CallsAdapter adapter;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        progress = view.findViewById(R.id.progress);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CallsAdapter(getActivity());
        list.setAdapter(adapter);
        // Created after the adapter and progress view exist, since load may call back into them.
        presenter = new CallsPresenter(this);
        presenter.load();
        return view;
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    public void showCalls(RealmResults<CallsModel> calls) {
        adapter.setCalls(calls);
    }

    /**
     * Hides the spinner so a failed load does not leave it showing.
     */
    public void onErrorLoading() {
        hideLoading();
        AppHelper.logCat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // Only this tag reloads the list, and any other Pusher event is ignored. Putting the
        // constant first makes a null tag simply not match.
        if ("delete_call_row".equals(pusher.getTag()))
            presenter.refresh();
    }

    /** Calls placed meanwhile (profile, call details) show on return. */
    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after the load in onCreateView, so the calls are
        // fetched twice.
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down; the next view creates a new presenter.
        presenter.release();
        super.onDestroyView();
    }
}
