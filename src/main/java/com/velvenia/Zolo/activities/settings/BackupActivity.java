package com.velvenia.Zolo.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.android.gms.drive.DriveFile;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.adapters.recyclerView.BackupAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;

/**
 * Backups from the settings: the button backs up the app's data, the list shows the backups and
 * opening one restores it.
 */
public class BackupActivity extends AppCompatActivity {

    private BackupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        RecyclerView backupsList = findViewById(R.id.backupsList);
        backupsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BackupAdapter(this, true);
        backupsList.setAdapter(adapter);
        adapter.setBackupDrives(RealmBackupRestore.getBackups(this));
        Button backup = findViewById(R.id.btnAction);
        backup.setText(R.string.backup_now);
        backup.setOnClickListener(v -> {
            RealmBackupRestore.backup(this);
            adapter.setBackupDrives(RealmBackupRestore.getBackups(this));
        });
    }

    /**
     * Called by the backup list's open button: restores that backup and goes on to a fresh main
     * screen (the one below would keep its old lists).
     */
    public void openBackupFile(DriveFile driveFile) {
        RealmBackupRestore.restore(this, driveFile);
        AppHelper.showToast(this, getString(R.string.backup_restored));
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
