/*
 * Copies the local Realm store to and from files of the Drive app folder, wipes it, and gives out
 * the next ids for conversations and messages. getBackups describes each child of the folder by
 * its file's modified time and byte length. restore overwrites the store's file at its own path.
 * Each method takes its own database instance and closes it before it returns.
 */
package com.velvenia.Zolo.helpers.Files.backup;

import android.content.Context;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.models.BackupDriveModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Backups of the local store in the app's Drive folder, restore, and the next free ids of the store.
 */
public class RealmBackupRestore {

    /**
     * Writes a copy of the whole store to a new file of the Drive folder.
     */
    public static void backup(Context context) {
        // The millisecond stamp keeps the names of successive backups apart.
        DriveFile file = DriveFolder.getAppFolder(context).createFile("backup_" + System.currentTimeMillis() + ".realm");
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        realm.writeCopyTo(file.getFile());
        realm.close();
    }

    public static List<BackupDriveModel> getBackups(Context context) {
        List<BackupDriveModel> backups = new ArrayList<>();
        for (DriveId driveId : DriveFolder.getAppFolder(context).listChildren()) {
            File file = driveId.asDriveFile().getFile();
            backups.add(new BackupDriveModel(driveId, new Date(file.lastModified()), file.length()));
        }
        return backups;
    }

    /**
     * Puts the backup in the place of the store's file; the store is read from it when next opened.
     */
    public static void restore(Context context, DriveFile driveFile) {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        // The path is read before close, because the instance may not be used afterwards. The copy
        // then replaces the file in place in 8 KB chunks. An IOException is only printed, so the
        // caller gets no sign that the restore failed.
        String path = realm.getPath();
        realm.close();
        try (InputStream in = new FileInputStream(driveFile.getFile()); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteData(Context context) {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    public static int getNextConversationId() {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        ConversationsModel last = realm.where(ConversationsModel.class).sort("id", Sort.DESCENDING).findFirst();
        // The result is the highest stored id plus one, or 1 for an empty table: ids 3 and 7 give
        // 8. The id is read out of the managed result before close, because close ends that
        // instance's access to it.
        int id = last == null ? 1 : last.getId() + 1;
        realm.close();
        return id;
    }

    public static int getNextMessageId() {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        MessagesModel last = realm.where(MessagesModel.class).sort("id", Sort.DESCENDING).findFirst();
        // This follows the same rule as conversations, over the messages table.
        int id = last == null ? 1 : last.getId() + 1;
        realm.close();
        return id;
    }
}
