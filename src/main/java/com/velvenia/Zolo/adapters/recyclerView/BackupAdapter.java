/*
 * Lists backup files, each held as a BackupDriveModel, in a RecyclerView, with each row showing
 * its modified date and size. Tapping a row opens a dialog with the same two values. The dialog's
 * open button hands that entry's Drive file to the hosting activity and closes the dialog, while
 * cancel only closes it. The fromSettings flag chooses whether the activity is cast to
 * BackupActivity or PreMainActivity, so it must match the activity passed in. The list is replaced
 * as a whole through setBackupDrives, and until that happens the adapter reports no items.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.drive.DriveId;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.PreMainActivity;
import com.velvenia.Zolo.activities.settings.BackupActivity;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.FormatDateTime;
import com.velvenia.Zolo.models.BackupDriveModel;

import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by the holders at tap time through their adapter field; null until setBackupDrives is
     * called.
     */
    List<BackupDriveModel> backupDrives;
    Activity activity;
    FormatDateTime dateFormatter;
    /**
     * True means the host is cast to BackupActivity, false to PreMainActivity; a host of the other
     * type makes the open button throw ClassCastException.
     */
    boolean fromSettings;

    public final void setBackupDrives(List<BackupDriveModel> backupDrives) {
        this.backupDrives = backupDrives;
        // Every row is redrawn, since swapping the whole list gives no per-item changes to report.
        this.notifyDataSetChanged();
    }

    public BackupAdapter(@NonNull Activity activity, boolean fromSettings) {
        this.activity = activity;
        this.dateFormatter = new FormatDateTime(activity);
        this.fromSettings = fromSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_backup, parent, false);
        return new BackupViewHolder(this, view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackupViewHolder backupHolder = (BackupViewHolder) holder;
        BackupDriveModel m = this.backupDrives.get(position);
        String date = this.dateFormatter.formatDate(m.getModifiedDate());
        // getSize is passed as a byte count, which formatFileSize turns into a short string with a
        // unit, the same text the tap dialog shows.
        String size = Formatter.formatFileSize(this.activity, m.getSize());
        backupHolder.modifiedTextView.setText(date);
        backupHolder.typeTextView.setText(size);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        if (backupDrives != null) {
            return (backupDrives.size());
        } else {
            return (0);
        }
    }

    public static class BackupViewHolder
            extends RecyclerView.ViewHolder {
        @BindView(R.id.modifiedAt)
        TextView modifiedTextView;
        @BindView(R.id.type)
        TextView typeTextView;
        final BackupAdapter adapter;

        /**
         * Used by the cancel button's listener to close the dialog.
         */
        static final void dismissDialog(Dialog dialog) {
            dialog.dismiss();
        }

        BackupViewHolder(BackupAdapter backupAdapter, View itemView) {
            super(itemView);
            this.adapter = backupAdapter;
            // Binding has to come first, because the typeface calls below would otherwise meet
            // null fields.
            ButterKnife.bind(this, itemView);
            this.modifiedTextView.setTypeface(AppHelper.getTypeface(backupAdapter.activity, "Futura"));
            this.typeTextView.setTypeface(AppHelper.getTypeface(backupAdapter.activity, "Futura"));
            // One listener is set per holder here rather than on each bind, so recycling a holder
            // does not replace it.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    final BackupViewHolder holder = BackupViewHolder.this;
                    // The position is read at tap time, so the entry follows later inserts or removals
                    // rather than the index it was bound at; while it is unknown, no entry is taken.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final BackupDriveModel m = holder.adapter.backupDrives
                            .get(holder.getAdapterPosition());
                    final DriveId driveId = m.getDriveId();
                    String date = holder.adapter.dateFormatter
                            .formatDate(m.getModifiedDate());
                    String size = Formatter.formatFileSize(holder.adapter.activity, m.getSize());
                    // A new Dialog is built on each tap from the dialog_open layout. The four
                    // views looked up in it must exist there, or the setText and
                    // setOnClickListener calls will throw.
                    final Dialog dialog = new Dialog(holder.adapter.activity);
                    dialog.setContentView(R.layout.dialog_open);
                    AppCompatTextView modifiedTextView = dialog.findViewById(R.id.dialogModifiedAt);
                    TextView typeTextView = dialog.findViewById(R.id.dialogType);
                    LinearLayout openLayout = dialog.findViewById(R.id.openLayout);
                    LinearLayout cancelLayout = dialog.findViewById(R.id.cancelLayout);
                    modifiedTextView.setText(date);
                    typeTextView.setText(size);
                    // driveId is captured when the dialog opens, so Open acts on the entry that
                    // was shown, even if the list changes before it is tapped.
                    openLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {
                            if (holder.adapter.fromSettings) {
                                ((BackupActivity) holder.adapter.activity)
                                        .openBackupFile(driveId.asDriveFile());
                                dialog.dismiss();
                            } else {
                                ((PreMainActivity) holder.adapter.activity).openBackupFile(driveId.asDriveFile());
                                dialog.dismiss();
                            }
                        }
                    });
                    cancelLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {
                            BackupViewHolder.dismissDialog(dialog);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
}
