package com.velvenia.Zolo.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.android.gms.drive.DriveFile;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.BackupAdapter;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.models.BackupDriveModel;

import java.util.List;

/**
 * Opened by SMS verification for a registered user: lists the user's backups so one can be
 * restored, then goes on to the main screen. With no backup it goes straight on.
 */
public class PreMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<BackupDriveModel> backups = RealmBackupRestore.getBackups(this);
        if (backups.isEmpty()) {
            goToMain();
            return;
        }
        setContentView(R.layout.activity_backup);
        RecyclerView backupsList = findViewById(R.id.backupsList);
        backupsList.setLayoutManager(new LinearLayoutManager(this));
        BackupAdapter adapter = new BackupAdapter(this, false);
        backupsList.setAdapter(adapter);
        adapter.setBackupDrives(backups);
        Button skip = findViewById(R.id.btnAction);
        skip.setText(R.string.skip);
        skip.setOnClickListener(v -> goToMain());
    }

    /**
     * Called by the backup list's open button: restores that backup and goes on.
     */
    public void openBackupFile(DriveFile driveFile) {
        RealmBackupRestore.restore(this, driveFile);
        goToMain();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
