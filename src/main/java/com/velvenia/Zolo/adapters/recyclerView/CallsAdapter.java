/*
 * Backs a RecyclerView of calls with two lists. calls holds everything given by setCalls, and
 * shown holds the subset matching the current filter, which every RecyclerView callback reads.
 * setCalls reapplies the last filter, so new data keeps the user's search. A tap opens
 * CallDetailsActivity with the call id and the linked contact's id.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.call.CallDetailsActivity;
import com.velvenia.Zolo.models.calls.CallsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Call rows: contact name and date. A tap opens the call's details. setFilter keeps the rows whose
 * name holds the text (empty or null: all).
 */
public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.CallViewHolder> {

    private final Activity activity;
    private List<CallsModel> calls = new ArrayList<>();
    private List<CallsModel> shown = new ArrayList<>();
    private String filter;

    public CallsAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setCalls(List<CallsModel> calls) {
        this.calls = calls;
        setFilter(filter);
    }

    /**
     * Rebuilds shown from scratch with a case-insensitive substring match. For example, filter
     * "an" keeps "Anna" and "Dan" but not "Bob". A null filter keeps every call, including those
     * without a contact name, while any non-null filter drops nameless calls.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        shown = new ArrayList<>();
        for (CallsModel call : calls) {
            String name = call.getContactName();
            if (filter == null || (name != null && name.toLowerCase().contains(filter.toLowerCase())))
                shown.add(call);
        }
        // A full refresh, since the filtered list can change in any position.
        notifyDataSetChanged();
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, int position) {
        CallsModel call = shown.get(position);
        holder.username.setText(call.getContactName());
        holder.rowText.setText(call.getCallDate());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CallDetailsActivity.class);
            intent.putExtra("callID", call.getId());
            // A call without a linked contact sends 0 as the user id.
            intent.putExtra("userID", call.getContact() != null ? call.getContact().getId() : 0);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class CallViewHolder extends RecyclerView.ViewHolder {
        final TextView username;
        final TextView rowText;

        CallViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            rowText = itemView.findViewById(R.id.rowText);
            // The counter in the shared row layout has no use for calls, so it is hidden once per
            // holder.
            itemView.findViewById(R.id.rowCounter).setVisibility(View.GONE);
        }
    }
}
