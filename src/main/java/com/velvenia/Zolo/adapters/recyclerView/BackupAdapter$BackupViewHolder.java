package com.velvenia.Zolo.adapters.recyclerView;

import android.app.Dialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.drive.DriveId;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.PreMainActivity;
import com.velvenia.Zolo.activities.settings.BackupActivity;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.BackupDriveModel;

/**
 * Row holder for a backup. A tap opens a dialog showing the same date and size as the row, from
 * which the file is opened or the dialog cancelled.
 */
public class BackupAdapter$BackupViewHolder
        extends RecyclerView.ViewHolder {
    @BindView(R.id.modifiedAt)
    TextView modifiedTextView;
    @BindView(R.id.type)
    TextView typeTextView;
    final BackupAdapter adapter;

    static final void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    BackupAdapter$BackupViewHolder(BackupAdapter backupAdapter, View itemView) {
        super(itemView);
        this.adapter = backupAdapter;
        // Binding must come first, since the typeface calls below use the bound views.
        ButterKnife.bind(this, itemView);
        this.modifiedTextView.setTypeface(AppHelper.getTypeface(backupAdapter.activity, "Futura"));
        this.typeTextView.setTypeface(AppHelper.getTypeface(backupAdapter.activity, "Futura"));
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                final BackupAdapter$BackupViewHolder holder = BackupAdapter$BackupViewHolder.this;
                // The position is read at tap time, so the entry follows later inserts or removals
                // rather than the index it was bound at; while it is unknown, no entry is taken.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                final BackupDriveModel m = holder.adapter.backupDrives
                        .get(holder.getAdapterPosition());
                final DriveId driveId = m.getDriveId();
                String date = holder.adapter.dateFormatter
                        .formatDate(m.getModifiedDate());
                String size = Formatter.formatFileSize(holder.adapter.activity, m.getSize());
                final Dialog dialog = new Dialog(holder.adapter.activity);
                dialog.setContentView(R.layout.dialog_open);
                AppCompatTextView modifiedTextView = dialog.findViewById(R.id.dialogModifiedAt);
                TextView typeTextView = dialog.findViewById(R.id.dialogType);
                LinearLayout openLayout = dialog.findViewById(R.id.openLayout);
                LinearLayout cancelLayout = dialog.findViewById(R.id.cancelLayout);
                modifiedTextView.setText(date);
                typeTextView.setText(size);
                openLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // Both hosts get the same call. The cast must match what fromSettings
                        // promised to the adapter constructor.
                        if (holder.adapter.fromSettings) {
                            ((BackupActivity) holder.adapter.activity)
                                    .openBackupFile(driveId.asDriveFile());
                            // The dialog is dismissed only after the open call returns, in both
                            // branches.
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
                        BackupAdapter$BackupViewHolder.dismissDialog(dialog);
                    }
                });
                dialog.show();
            }
        });
    }
}
