/*
 * Lists the user's saved statuses in a RecyclerView, drawing each message in an emoji-capable text
 * view. Tapping a row asks a StatusPresenter to make that message the current status. A long press
 * opens the StatusDelete screen with the row's status id. removeStatusById takes a row out of the
 * list in place. The adapter is built from a StatusActivity, which hosts the rows and is also
 * handed to the presenter.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.popups.StatusDelete;
import com.velvenia.Zolo.activities.status.StatusActivity;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.models.users.status.StatusModel;
import com.velvenia.Zolo.presenters.users.StatusPresenter;

import io.realm.RealmObject;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Null until setStatuses is called; getItemCount treats null as empty.
     */
    private List<StatusModel> statuses;


    public final void setStatuses(List<StatusModel> statuses) {
        this.statuses = statuses;
        this.notifyDataSetChanged();
    }

    private StatusPresenter presenter;

    public StatusAdapter(@NonNull StatusActivity statusActivity) {
        this.activity = statusActivity;
        this.presenter = new StatusPresenter(statusActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_status, parent, false);
        return new StatusViewHolder(this, view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StatusViewHolder v = (StatusViewHolder) holder;
        final StatusModel model = statuses.get(position);

        try {
            if (model.getMessage() != null) {
                // Messages are decoded only for display. A null message leaves the view's text as
                // it was, and a message that fails to decode is shown as stored.
                String status = UtilsString.unescape(model.getMessage());
                v.status.setText(status);
            }
        } catch (Exception e) {
            new StringBuilder().append(e.getMessage());
            AppHelper.logError();
            v.status.setText(model.getMessage());
        }

        // Listeners are created again on every bind so that they capture this row's model, and a
        // recycled holder gets listeners for its new model.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it is not also delivered as a click.
                return onStatusLongClick(model);
            }
        };
        v.itemView.setOnLongClickListener(longClickListener);


        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onStatusClick(model);
            }
        };
        v.itemView.setOnClickListener(clickListener);
    }

    final boolean onStatusLongClick(StatusModel model) {
        Intent i = new Intent(StatusAdapter.this.activity, StatusDelete.class);
        i.putExtra("statusID", model.getStatusId());
        StatusAdapter.this.activity.startActivity(i);
        return true;
    }

    final void onStatusClick(StatusModel model) {
        // Sends the message as stored, not the unescaped text shown in the row, together with its
        // id.
        presenter.updateCurrentStatus(model.getMessage(), model.getStatusId());
    }

    /**
     * Removes the first status with this id, but never the one at index 0. Entries that are no longer
     * valid (RealmObject.isValid) are skipped.
     */
    public final void removeStatusById(int statusId) {
        try {
            // The count is read only once. The loop breaks right after the single removal, so the
            // shortened list is never indexed with the old count.
            int statusCount = StatusAdapter.this.statuses.size();

            for (int i = 0; i < statusCount; i++) {
                StatusModel status = StatusAdapter.this.statuses.get(i);
                // Entries that are no longer valid Realm objects, such as deleted ones, are passed
                // over without their ids being compared.
                if (RealmObject.isValid(status)) {
                    if (statusId == status.getStatusId()) {
                        // If this isn't the top status, remove it.
                        if (i != 0) {
                            try {
                                StatusAdapter.this.statuses.remove(i);
                                StatusAdapter.this.notifyItemRemoved(i);
                            } catch (Exception e) {
                                AppHelper.logException();
                            }
                        }

                        // Stops at the first matching id even when it sits at index 0 and nothing
                        // is removed, so a later entry with the same id is left in place.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A null list ends up here: size() throws, and the exception is logged.
            AppHelper.logException();
        }

    }

    @Override
    public int getItemCount() {
        if (statuses != null) {
            return (statuses.size());
        } else {
            return (0);
        }
    }

    static class StatusViewHolder
            extends RecyclerView.ViewHolder {
        final StatusAdapter adapter;
        @BindView(R.id.status)
        EmojiconTextView status;

        StatusViewHolder(StatusAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // Binding comes before setSelected and setTypeface, which would otherwise meet a null
            // field.
            ButterKnife.bind(this, itemView);
            this.status.setSelected(true);
            this.status.setTypeface(AppHelper.getTypeface(adapter.activity, "Futura"));
        }
    }
}
