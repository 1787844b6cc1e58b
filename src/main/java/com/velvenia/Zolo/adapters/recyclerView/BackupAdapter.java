package com.velvenia.Zolo.adapters.recyclerView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.Files.backup.FormatDateTime;
import com.velvenia.Zolo.models.BackupDriveModel;

import java.util.List;

/**
 * Lists backup entries. fromSettings decides which host activity a chosen backup is handed to.
 */
public class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<BackupDriveModel> backupDrives;
    Activity activity;
    FormatDateTime dateFormatter;
    boolean fromSettings;

    public final void setBackupDrives(List<BackupDriveModel> backupDrives) {
        this.backupDrives = backupDrives;
        this.notifyDataSetChanged();
    }

    /**
     * When fromSettings is true the activity must be a BackupActivity, otherwise a
     * PreMainActivity, because the holder casts it when a backup is opened.
     */
    public BackupAdapter(@NonNull Activity activity, boolean fromSettings) {
        this.activity = activity;
        this.dateFormatter = new FormatDateTime(activity);
        this.fromSettings = fromSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_backup, parent, false);
        return new BackupAdapter$BackupViewHolder(this, view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackupAdapter$BackupViewHolder backupHolder = (BackupAdapter$BackupViewHolder) holder;
        BackupDriveModel m = this.backupDrives.get(position);
        // The formatted date goes to the modified field and the platform's human-readable size
        // goes to the type field.
        String date = this.dateFormatter.formatDate(m.getModifiedDate());
        String size = Formatter.formatFileSize(this.activity, m.getSize());
        backupHolder.modifiedTextView.setText(date);
        backupHolder.typeTextView.setText(size);
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setBackupDrives supplies a list.
        if (backupDrives != null) {
            return (backupDrives.size());
        } else {
            return (0);
        }
    }


}
